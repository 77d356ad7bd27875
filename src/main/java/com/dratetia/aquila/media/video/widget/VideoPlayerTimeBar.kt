/*
 * Narrows an ExoPlayer DefaultTimeBar to a window of the media, starting at the source's duration
 * (used as an offset) and ending at its end position. Incoming positions and durations are shifted
 * down by that offset before the base class draws them. ScrubProxy shifts scrub positions back up
 * before passing them to both the addListener listener and the ScrubListener.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.util.AttributeSet

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.media.video.VideoSource

/**
 * Allows to move the scrub bar within a subregion of the player.
 */
class VideoPlayerTimeBar(context: Context, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {

    /**
     * When null, there is no offset and no trimmed end.
     */
    var source: VideoSource? = null

    private val scrubProxy = ScrubProxy()

    /**
     * Window length as an Int, read by VideoPlayerSeekBar for pixel mapping.
     */
    var duration: Int = 0

    private var scrubListener: ScrubListener? = null

    /**
     * Each call replaces the proxy's delegate, so only the latest listener gets events.
     */
    override fun addListener(listener: TimeBar.OnScrubListener?) {
        scrubProxy.setDelegate(listener)
        super.addListener(scrubProxy)
    }

    override fun setPosition(position: Long) {
        // With offset 10000, a player position of 25000 is shown as 15000.
        super.setPosition(position - (source?.duration ?: 0L))
    }

    override fun setDuration(duration: Long) {
        val offset = source?.duration ?: 0L

        val sourceEnd = source?.endPosition ?: duration
        // Out-of-range ends fall back to the player's duration. With duration 60000, end 45000 and
        // offset 10000, the bar gets 35000; with end 0 or 90000, it gets 50000.
        val endPosition = when {
            sourceEnd <= 0 -> duration
            sourceEnd > duration -> duration
            sourceEnd == C.TIME_UNSET -> duration
            else -> sourceEnd
        }

        val newDuration: Long = endPosition - offset

        this.duration = newDuration.toInt()

        super.setDuration(newDuration)
    }

    interface ScrubListener {
        fun onScrubStart(timeBar: TimeBar, position: Long)
        fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean)
        fun onScrubMove(timeBar: TimeBar, position: Long)
    }

    fun setTimeBarChangeListener(timeBarChangeListener: ScrubListener) {
        scrubListener = timeBarChangeListener
    }

    /**
     * Being inner, it reads the current source's offset on each event.
     */
    private inner class ScrubProxy : TimeBar.OnScrubListener {

        private var delegate: TimeBar.OnScrubListener? = null

        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            val offset = source?.duration ?: 0L
            delegate?.onScrubStart(timeBar, position + offset)
            scrubListener?.onScrubStart(timeBar, position + offset)
        }

        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            val offset = source?.duration ?: 0L
            delegate?.onScrubStop(timeBar, position + offset, canceled)
            scrubListener?.onScrubStop(timeBar, position + offset, canceled)
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            val offset = source?.duration ?: 0L
            delegate?.onScrubMove(timeBar, position + offset)
            scrubListener?.onScrubMove(timeBar, position + offset)
        }

        fun setDelegate(listener: TimeBar.OnScrubListener?) {
            delegate = listener
        }

    }

}
