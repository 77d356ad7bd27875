/*
 * Callbacks that hand over an AudioPlayer for playback or seek to an integer position.
 */
package com.dratetia.assessment.contract2

import com.dratetia.aquila.media.audio.impl.AudioPlayer

/**
 * Receives audio playback events.
 */
interface AudioPlaybackListener {
    fun playAudio(audioPlayer: AudioPlayer)
    fun seekTo(duration: Int)
}
