package com.dratetia.aquila.media.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.dratetia.aquila.media.PlaybackSpeed

/**
 * Events the audio player views report to their listener: the player callbacks they pass on, and
 * what the user does with their controls.
 */
interface AudioPlayerView2 : AudioPlayer.PlayerCallback {
  /**
   * MINIMIZED and EXPANDED are the only two layouts a player view takes.
   */
  enum class DisplayMode {
    MINIMIZED,
    EXPANDED
  }

  /**
   * A click on the player body; true when the listener handled it, so the player does not toggle its size.
   */
  fun handleViewClick(view: View): Boolean
  /**
   * A long click on a player view; true when handled.
   */
  fun onLongClick(view: View): Boolean
  fun onDisplayModeChanged(newState: DisplayMode)
  fun onPlayClicked()
  fun onPauseClicked()
  fun onPlayUnavailable()
  fun onForwardClicked()
  fun onRewindClicked()
  fun onPlaybackSpeedChanged(newSpeed: PlaybackSpeed)
  fun onSpeedChanged(speed: PlaybackSpeed)
  fun onSeek(mediaId: String, position: Long, duration: Long)
  /**
   * The position, in milliseconds, the user moved playback to.
   */
  fun onSeek(timeMs: Long)
  fun onSeekCommitted(mediaId: String, position: Long, duration: Long)
  fun onSeekFinished(position: Long)
  fun onPlaybackPositionChanged(position: Long)
  fun onStartPlaybackRequested()
  fun onPlayRequested()
  fun onPaused()
  fun onStopped()
  fun onRewind()
  fun onMinimize()
  fun onControlsHidden()
  fun onMinimisedTouched()
  fun onPlaybackCompleted()
  fun onPlaybackChanged(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?)
  fun onPlay()
  fun onPause()
  fun onStop()
  fun onResume()
  fun onSkipNext()
  fun onProgress(mediaId: String, duration: Long, position: Long)
  fun onTrackSelected(mediaId: String, position: Long)
  fun onMediaRequested(mediaId: String, position: Long)
  fun onActiveIdChanged(activeId: String?)
  fun onWaiting()
  fun onDurationChanged(duration: String)
  fun onPlayerClick()
  fun onMinimisedChanged(minimised: Boolean)
  fun onCloseClick()
  fun onBetaClick()
  fun onMinimiseClick()
}
