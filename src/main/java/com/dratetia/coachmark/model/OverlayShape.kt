/*
 * Overlay shapes that CoachMarkInfo pairs with its target view.
 */
package com.dratetia.coachmark.model

enum class OverlayShape {
    CIRCLE,
    RECTANGLE,
    ROUNDED_RECTANGLE
}
