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

  fun addCallback(callback: PlayerCallback)

  fun removeCallback(callback: PlayerCallback)

  fun play()

  fun pause()

  fun stopPlayback()

  fun seekTo(positionMs: Long)

  fun applySpeed(speed: PlaybackSpeed)

  fun isPlaying(): Boolean

  val currentIndex: Int

  fun getSpeed():PlaybackSpeed

  fun getMetadata(): MediaMetadataCompat
  fun skipNext()

  fun getPosition(): Long
  fun getDuration(): Long
  /**
   * Unlike stopPlayback, this returns a Long to the caller.
   */
  fun stop(): Long

  fun release()

  /**
   * The default body does nothing, so an implementation that doesn't override it ignores the
   * track, autoPlay and position.
   */
  fun prepareTrackAt(track: Track, autoPlay: Boolean, position: Long) {
  }

  /**
   * The default body is empty too; only overriding implementations load anything.
   */
  fun prepareTrack(track: Track, autoPlay: Boolean) {
  }

  /** Callbacks pushed up from the player. */
  interface PlayerCallback {
    fun onMetadataChanged(metadata: MediaMetadataCompat)
    fun onPlaybackStateChanged(state: PlaybackStateCompat)
    /**
     * Metadata may be null here while the state never is, so handlers must cope with a session
     * that has no metadata.
     */
    fun onSessionChanged(metadata: MediaMetadataCompat?, state: PlaybackStateCompat)
    fun onError(t: Throwable)
    fun onFinished()
  }

}
