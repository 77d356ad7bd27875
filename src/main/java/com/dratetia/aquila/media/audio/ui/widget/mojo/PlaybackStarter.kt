package com.dratetia.aquila.media.audio.ui.widget.mojo

import com.dratetia.aquila.media.audio.AudioPlayer

/**
 * Resumes the player when run; used as a posted task.
 */
internal class PlaybackStarter(private val player: AudioPlayer) : Runnable {
    override fun run() {
        player.resume()
    }
}
