package com.dratetia.aquila.common.ui.widget.transition

/**
 * How a tooltip comes in: scale and alpha from the start value to 1 with the given overshoot
 * (0 for none).
 */
enum class PageTransition(val fromScale: Float, val fromAlpha: Float, val overshoot: Float, val durationMs: Long) {
    NONE(1f, 1f, 0f, 0L),
    FADE(1f, 0f, 0f, 200L),
    ELASTIC(0f, 0f, 2f, 300L)
}
