package com.dratetia.assessment.mediashare.videoquiz.widget

import android.content.Context
import android.util.AttributeSet

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.ui.TimeBar.OnScrubListener
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.assessment.mediashare.videoquiz.VideoSource

/**
 * Custom implementation of [DefaultTimeBar]
 */
class VideoPlayerTimeBar(context: Context, attrs: AttributeSet?) :
    DefaultTimeBar(context, attrs) {

    /**
     * VideoSource instance which gives current playing video details
     */
    var source: VideoSource? = null

    /**
     * HlsSource instance which gives current playing video details
     */
    var hlsSource: HlsSource? = null

    /**
     * Custom implementation of [TimeBar.OnScrubListener]
     * which applies the source's start offset to scrub positions
     */
    private inner class SourceOffsetScrubListener : OnScrubListener {
        private var delegate: OnScrubListener? = null

        /**
         * Scrub listener methods for handling various playback scrubs
         * and applying `offset` to the positions
         */
        override fun onScrubStart(timeBar: TimeBar?, position: Long) {
            // The offset comes from hlsSource first, then source, then 0, and is added so the
            // delegate gets positions in the full media timeline.
            val duration = hlsSource?.duration ?: source?.position ?: 0L
            delegate?.onScrubStart(timeBar, position+duration)
        }

        override fun onScrubStop(
            timeBar: TimeBar?,
            position: Long,
            canceled: Boolean
        ) {
            val duration = hlsSource?.duration ?: source?.position ?: 0L
            delegate?.onScrubStop(timeBar, position+duration, canceled)
        }

        override fun onScrubMove(timeBar: TimeBar?, position: Long) {
            val duration = hlsSource?.duration ?: source?.position ?: 0L
            delegate?.onScrubMove(timeBar, position+duration)
        }

        /**
         * Set custom delegate listener to listen for current playing video playback
         * scrubbing events
         */
        fun setDelegateListener(listener: OnScrubListener?) {
            delegate = listener
        }
    }

    /**
     * Custom implementation of [TimeBar.OnScrubListener]
     * which applies the source's start offset to scrub positions
     */
    private val scrubListener = SourceOffsetScrubListener()

    /**
     * Override parent implementation for [DefaultTimeBar.addListener]
     *
     * @param listener OnScrubListener
     */
    override fun addListener(listener: OnScrubListener?) {
        scrubListener.setDelegateListener(listener)
        // The parent only sees the wrapper, which forwards offset positions to the real listener.
        super.addListener(scrubListener)
    }

    /**
     * Update and override parent implementation for
     * [DefaultTimeBar.setDuration]
     * with correct value
     *
     * @param duration video duration
     */
    override fun setDuration(duration: Long) {
        // Same offset lookup as the scrub listener, so displayed and reported positions stay in
        // step.
        val startPosition = hlsSource?.duration ?: source?.position ?: 0L
        val endPosition = hlsSource?.endPosition ?: source?.endPosition
        val totalDuration: Long =
            endPosition?.takeIf {
                // An end position is used only when it is positive, known and within the media
                // duration; otherwise the full duration applies.
                it > 0 && it <= duration && it != C.TIME_UNSET
            } ?: duration
        // Shows only the clipped range, so an end of 60000 and a start of 10000 give a bar of
        // 50000.
        super.setDuration(totalDuration - startPosition)
    }

    /**
     * Update and override parent implementation for
     * [DefaultTimeBar.setPosition]
     * with correct value
     *
     * @param position
     */
    override fun setPosition(position: Long) {
        val startPosition = hlsSource?.duration ?: source?.position ?: 0L
        // Reverses the offset added during scrubbing so the bar shows positions relative to the
        // start.
        super.setPosition(position - startPosition)
    }
}
