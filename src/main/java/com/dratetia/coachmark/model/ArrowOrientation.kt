/*
 * Arrow directions for a coach mark; CoachMark uses DEFAULT unless another is given.
 */
package com.dratetia.coachmark.model

enum class ArrowOrientation {
    DEFAULT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
