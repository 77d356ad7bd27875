/*
 * IllegalArgumentException with no constructor arguments whose message getter always returns one
 * fixed text.
 */
package com.dratetia.aries.mathlib.latex.exception

internal class UnSupportedSymbolFormatException : IllegalArgumentException() {
    override val message: String?
        get() {
            return "Unsupported input equivalent, error in retrieving data"
        }
}
