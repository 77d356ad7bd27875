package com.dratetia.aquila.media.audio.ui.widget.mojo

import com.dratetia.aquila.media.audio.AudioPlayer

/**
 * Has the player send its current session to the callbacks when run; used as a posted task.
 */
internal class PlaybackStarter(private val player: AudioPlayer) : Runnable {
    override fun run() {
        player.notifySessionChanged()
    }
}
