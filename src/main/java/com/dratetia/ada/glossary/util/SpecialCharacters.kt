/*
 * Holds integer constants named for ligature and slashed letters, read through the companion
 * object.
 */
package com.dratetia.ada.glossary.util

class SpecialCharacters {
    companion object {
        val capitalOeLigature = 338
        val smallOeLigature = 339
        val capitalAeLigature = 198
        val smallAeLigature = 230
        val capitalOSlash = 216
        val smallOSlash = 248
    }
}
