package com.dratetia.aquila.media.audio.impl

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.AudioPlayerView2.DisplayMode

/**
 * Forwards every callback to delegate when one is given. With no delegate each call does nothing,
 * so subclasses override only what they need and can still pass the rest through.
 */
open class AudioEventAdapter(private val delegate: AudioPlayerView2? = null) : AudioPlayerView2 {
    override fun onError(e: Throwable?) {
        delegate?.onError(e)
    }

    override fun onFinished() {
        delegate?.onFinished()
    }

    override fun pause() {
        delegate?.pause()
    }

    override fun play() {
        delegate?.play()
    }

    override fun onSessionChanged(
        metadata: MediaMetadataCompat?,
        playbackState: PlaybackStateCompat?
    ) {
        delegate?.onSessionChanged(metadata, playbackState)
    }

    /**
     * Without a delegate the touch is reported as not handled.
     */
    override fun onViewTouched(view: View): Boolean = delegate?.onViewTouched(view) ?: false

    override fun onSpeedSelected(newSpeed: PlaybackSpeed) {
        delegate?.onSpeedSelected(newSpeed)
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        delegate?.onMetadataChanged(metadata)
    }

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
        delegate?.onPlaybackStateChanged(playbackState)
    }

    override fun onPrepared() {
        delegate?.onPrepared()
    }

    override fun onBuffering() {
        delegate?.onBuffering()
    }

    override fun onSeekStarted() {
        delegate?.onSeekStarted()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean) {
        delegate?.onPlayWhenReadyChanged(playWhenReady)
    }

    override fun onSeekFinished() {
        delegate?.onSeekFinished()
    }

    override fun onTrackSelected(mediaId: String, position: Long) {
        delegate?.onTrackSelected(mediaId, position)
    }

    override fun onProgress(position: Long) {
        delegate?.onProgress(position)
    }

    override fun onAdvance() {
        delegate?.onAdvance()
    }

    override fun onRepeat() {
        delegate?.onRepeat()
    }

    override fun onShuffle() {
        delegate?.onShuffle()
    }

    override fun onTitleChanged(title: String?) {
        delegate?.onTitleChanged(title)
    }

    override fun onShowControls() {
        delegate?.onShowControls()
    }

    override fun onHideControls() {
        delegate?.onHideControls()
    }

    override fun onRelease() {
        delegate?.onRelease()
    }

    override fun onDisplayModeChanged(newState: DisplayMode) {
        delegate?.onDisplayModeChanged(newState)
    }

    override fun onTrackPositionChanged(mediaId: String, position: Long, duration: Long) {
        delegate?.onTrackPositionChanged(mediaId, position, duration)
    }
}
