/*
 * Enumerates the three highlight colours a highlight can take: green, yellow, pink.
 */
package com.dratetia.ada.annotationpopover.colors

enum class HighlightColor {
    GREEN,
    YELLOW,
    PINK
}
