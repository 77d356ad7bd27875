package com.dratetia.aquila.media.audio

import android.view.View
import com.dratetia.aquila.media.PlaybackSpeed

/**
 *
 * interface for controlling the visible view methods of the audio player
 *
 */
interface AudioPlayerView2 :AudioPlayer.PlayerCallback{
  /**
   * MINIMIZED and EXPANDED are the only two layouts setDisplayMode accepts.
   */
  enum class DisplayMode {
    MINIMIZED,
    EXPANDED
  }


  fun showPlayButton()
  fun showPauseButton()
  fun showBuffering()



  /**
   * Returns true when the view should consume the touch instead of letting it pass through.
   */
  fun shouldIntercept(view: View): Boolean

  fun setSpeedLabel(speed: PlaybackSpeed)
  fun toggleSpeedMenu()
  fun setExpanded(expanded: Boolean)


  /**
   * Takes a track id and a start position; updateTrack takes the title and duration once they are
   * known.
   */
  fun setTrack(trackId: String,position: Long)
  fun updateTrack(title: String,position: Long, duration: Long)
  fun setTitle(title: String)
  fun setPosition(position: Long)
  /**
   * Clears the current track; showEmptyState is the separate call for the empty layout.
   */
  fun clearTrack()
  fun release()
  fun onPlayPauseClicked()
  fun onNextClicked()
  fun onPreviousClicked()
  fun showControls()

  fun setDisplayMode(mode: DisplayMode)

  fun showEmptyState()
  fun hide()
}
