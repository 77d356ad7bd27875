/*
 * Format-conversion exception that keeps the character and argument class in its superclass but
 * always reports one fixed message.
 */
package com.dratetia.aries.mathlib.latex.exception

import java.util.IllegalFormatConversionException

internal class InvalidLatexFormatException(ch: Char, arg: Class<*>) :
    IllegalFormatConversionException(ch, arg) {
    override val message: String?
        get() {
            return "Unable to render the character, error in format conversion"
        }
}
