/*
 * Implements every PlayerCallback method with an empty body, so a subclass overrides only the
 * events it needs. With no overrides, every callback from the player is silently ignored.
 */
package com.dratetia.aquila.media.audio.impl

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

open class PlaybackCallbackAdapter : com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback {
    override fun onSessionChanged(
        metadata: MediaMetadataCompat?,
        playbackState: PlaybackStateCompat?
    ) {

    }

    override fun onError(e: Throwable?) {

    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {

    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {

    }

    override fun onFinished() {

    }
}
