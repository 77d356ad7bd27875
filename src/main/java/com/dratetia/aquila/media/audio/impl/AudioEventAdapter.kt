/*
 * Forwards every AudioPlayerView2 callback to an optional delegate, so a subclass can override
 * only the events it needs while the rest pass through unchanged. When the delegate is null, each
 * forwarding method does nothing, and the two Boolean handlers return false. A subclass that
 * overrides a forwarding method without calling super keeps that event from the delegate. The open
 * methods at the end have no delegate counterpart, and their defaults do nothing.
 */
package com.dratetia.aquila.media.audio.impl

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.AudioPlayerView2.DisplayMode

/**
 * The delegate defaults to null, so an adapter built with no arguments ignores every event.
 */
open class AudioEventAdapter(private val delegate: AudioPlayerView2? = null) : AudioPlayerView2 {
    override fun onError(t: Throwable?) {
        delegate?.onError(t)
    }

    override fun onFinished() {
        delegate?.onFinished()
    }

    override fun onSessionChanged(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
        delegate?.onSessionChanged(metadata, state)
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        delegate?.onMetadataChanged(metadata)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        delegate?.onPlaybackStateChanged(state)
    }

    /**
     * Returns the delegate's answer. The elvis fallback to false applies only when there is no
     * delegate.
     */
    override fun handleViewClick(view: View): Boolean = delegate?.handleViewClick(view) ?: false

    /**
     * Follows the same pattern as handleViewClick: the delegate's result, or false when the
     * delegate is null.
     */
    override fun onLongClick(view: View): Boolean = delegate?.onLongClick(view) ?: false

    override fun onDisplayModeChanged(newState: DisplayMode) {
        delegate?.onDisplayModeChanged(newState)
    }

    override fun onPlayClicked() {
        delegate?.onPlayClicked()
    }

    override fun onPauseClicked() {
        delegate?.onPauseClicked()
    }

    override fun onPlayUnavailable() {
        delegate?.onPlayUnavailable()
    }

    override fun onForwardClicked() {
        delegate?.onForwardClicked()
    }

    override fun onRewindClicked() {
        delegate?.onRewindClicked()
    }

    override fun onPlaybackSpeedChanged(newSpeed: PlaybackSpeed) {
        delegate?.onPlaybackSpeedChanged(newSpeed)
    }

    override fun onSpeedChanged(speed: PlaybackSpeed) {
        delegate?.onSpeedChanged(speed)
    }

    /**
     * The two onSeek overloads are forwarded separately, so overriding one leaves the other still
     * passing through.
     */
    override fun onSeek(mediaId: String, position: Long, duration: Long) {
        delegate?.onSeek(mediaId, position, duration)
    }

    override fun onSeek(timeMs: Long) {
        delegate?.onSeek(timeMs)
    }

    /**
     * Forwards the same three arguments as onSeek in the same order, position before duration.
     */
    override fun onSeekCommitted(mediaId: String, position: Long, duration: Long) {
        delegate?.onSeekCommitted(mediaId, position, duration)
    }

    override fun onSeekFinished(position: Long) {
        delegate?.onSeekFinished(position)
    }

    override fun onPlaybackPositionChanged(position: Long) {
        delegate?.onPlaybackPositionChanged(position)
    }

    override fun onStartPlaybackRequested() {
        delegate?.onStartPlaybackRequested()
    }

    override fun onPlayRequested() {
        delegate?.onPlayRequested()
    }

    override fun onPaused() {
        delegate?.onPaused()
    }

    override fun onStopped() {
        delegate?.onStopped()
    }

    override fun onRewind() {
        delegate?.onRewind()
    }

    override fun onMinimize() {
        delegate?.onMinimize()
    }

    override fun onControlsHidden() {
        delegate?.onControlsHidden()
    }

    override fun onMinimisedTouched() {
        delegate?.onMinimisedTouched()
    }

    override fun onPlaybackCompleted() {
        delegate?.onPlaybackCompleted()
    }

    override fun onPlaybackChanged(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
        delegate?.onPlaybackChanged(metadata, state)
    }

    override fun onPlay() {
        delegate?.onPlay()
    }

    override fun onPause() {
        delegate?.onPause()
    }

    override fun onStop() {
        delegate?.onStop()
    }

    override fun onResume() {
        delegate?.onResume()
    }

    override fun onSkipNext() {
        delegate?.onSkipNext()
    }

    /**
     * The order here is duration then position, the reverse of onSeek. Arguments pass through in
     * the order received, so a caller that swaps them reaches the delegate swapped.
     */
    override fun onProgress(mediaId: String, duration: Long, position: Long) {
        delegate?.onProgress(mediaId, duration, position)
    }

    override fun onTrackSelected(mediaId: String, position: Long) {
        delegate?.onTrackSelected(mediaId, position)
    }

    override fun onMediaRequested(mediaId: String, position: Long) {
        delegate?.onMediaRequested(mediaId, position)
    }

    /**
     * A null activeId is passed on as null and is not replaced.
     */
    override fun onActiveIdChanged(activeId: String?) {
        delegate?.onActiveIdChanged(activeId)
    }

    override fun onWaiting() {
        delegate?.onWaiting()
    }

    /**
     * The duration arrives as a String here, unlike the Long values elsewhere, and is forwarded
     * unchanged.
     */
    override fun onDurationChanged(duration: String) {
        delegate?.onDurationChanged(duration)
    }

    override fun onPlayerClick() {
        delegate?.onPlayerClick()
    }

    override fun onMinimisedChanged(minimised: Boolean) {
        delegate?.onMinimisedChanged(minimised)
    }

    override fun onCloseClick() {
        delegate?.onCloseClick()
    }

    override fun onBetaClick() {
        delegate?.onBetaClick()
    }

    override fun onMinimiseClick() {
        delegate?.onMinimiseClick()
    }

    /** Callbacks of the mojo player views that a subclass may handle; no delegate method stands for them. */
    open fun onIconClick(view: View): Boolean = false

    /**
     * Does nothing by default, so overrides need not call super.
     */
    open fun onFullScreenChanged(isFullScreen: Boolean) = Unit

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun onSeekProgress() = Unit

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun onSeekEnd() = Unit

    /**
     * Does nothing unless a subclass overrides it. None of these extra methods reaches the
     * delegate.
     */
    open fun onScrollToPlaying() = Unit
}
