/*
 * Plain Exception subclass that only forwards the caller's message to its superclass.
 */
package com.dratetia.aries.mathlib.eqlabel.exception

class UnsupportedEqLabelFormatException constructor(message: String) : Exception(message) {
}
