package com.dratetia.aquila.media.audio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dratetia.aquila.media.PlaybackSpeed

/**
 * Audio playback contract.
 */
interface AudioPlayer {

  /**
   * An empty companion, so members can be attached to AudioPlayer from elsewhere.
   */
  companion object Singleton

  /**
   * The PlaybackStateCompat state code of the player.
   */
  val currentState: Int

  val speed: PlaybackSpeed

  /**
   * Current playback position in milliseconds.
   */
  val position: Long

  /**
   * Length of the current track in milliseconds.
   */
  val duration: Long

  val metadata: MediaMetadataCompat?

  val isPlaying: Boolean

  fun setCallback(callback: PlayerCallback?)

  fun setSecondaryCallback(callback: PlayerCallback?)

  /**
   * Plays the track from startPosition.
   */
  fun play(track: Track, playWhenReady: Boolean, startPosition: Long)

  /**
   * Plays the track, continuing from the pending position when it is the current one.
   */
  fun load(track: Track, playWhenReady: Boolean)

  /**
   * Starts or resumes playback of the current track.
   */
  fun startPlayback()

  fun pause()

  /**
   * Sends the current metadata and playback state to the callbacks.
   */
  fun notifySessionChanged()

  fun seekTo(positionMs: Long)

  /**
   * Skips forward within the current track.
   */
  fun skipNext()

  /**
   * Skips back within the current track.
   */
  fun skipPrevious()

  fun setDefaultSpeed(newSpeed: PlaybackSpeed)

  /**
   * Unlike startPlayback, this returns a Long to the caller.
   */
  fun stop(): Long

  /** Callbacks pushed up from the player. */
  interface PlayerCallback {
    fun onMetadataChanged(metadata: MediaMetadataCompat?)
    fun onPlaybackStateChanged(state: PlaybackStateCompat?)
    /**
     * Metadata may be null here, so handlers must cope with a session that has no metadata.
     */
    fun onSessionChanged(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?)
    fun onError(t: Throwable?)
    fun onFinished()
  }

}
