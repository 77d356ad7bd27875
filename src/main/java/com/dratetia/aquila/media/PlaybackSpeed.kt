/*
 * Lists the seven supported playback rates, each pairing an integer code with a rate multiplier
 * and a display label.
 */
package com.dratetia.aquila.media

enum class PlaybackSpeed(val value: Int, val multiplier: Float, val label: String) {

    HALF(0, 0.5f, "0.5x"),
    CUSTOM_0_75x(1, 0.75f, "0.75x"),
    NORMAL(2, 1.0f, "1x"),
    CUSTOM_1_25x(3, 1.25f, "1.25x"),
    CUSTOM_1_5x(4, 1.5f, "1.5x"),
    DOUBLE(5, 2.0f, "2x"),
    TRIPLE(6, 3.0f, "3x");
    companion object Lookup {
        fun fromValue(n: Int): PlaybackSpeed {
            // Any code that matches no entry falls back to NORMAL.
            return values().find { it.value == n } ?: NORMAL
        }
    }
}
