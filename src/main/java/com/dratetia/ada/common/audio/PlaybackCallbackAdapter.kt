/*
 * Implements all four Callback2 methods as no-ops, so a listener can subclass it and override only
 * the events it needs.
 */
package com.dratetia.ada.common.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

open class PlaybackCallbackAdapter : Playback.Callback2 {
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { }
    override fun onPlaybackEnded() { }
    override fun onError(e: Throwable?) { }
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) { }
}
