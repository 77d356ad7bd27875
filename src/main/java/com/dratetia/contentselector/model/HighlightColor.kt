/*
 * Lists three highlight colors, plus NOCOLOR for the uncolored case.
 */
package com.dratetia.contentselector.model

enum class HighlightColor {
    GREEN,
    YELLOW,
    PINK,
    NOCOLOR
}
