package com.dratetia.aquila.media.audio

/**
 * Colour scheme of the audio player views and playlist.
 */
enum class AudioTheme {
    LIGHT,
    DARK
}
