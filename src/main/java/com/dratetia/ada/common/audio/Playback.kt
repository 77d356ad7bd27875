/*
 * Declares the listener contract through which a playback reports errors, track end, metadata
 * changes and playback-state changes.
 */
package com.dratetia.ada.common.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

interface Playback {

    interface Callback2 {

        fun onError(e: Throwable?)

        fun onPlaybackEnded()

        fun onMetadataChanged(metadata: MediaMetadataCompat?)

        fun onPlaybackStateChanged(state: PlaybackStateCompat?)
    }

    companion object
}
