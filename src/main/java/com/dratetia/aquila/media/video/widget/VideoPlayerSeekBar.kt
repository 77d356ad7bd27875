/*
 * Inflates one layout holding a time bar, a pixel-width progress fill and a chapter marker group,
 * and converts playback positions into pixels for the fill and the markers. Scrub events arrive
 * from the time bar with the source offset added. They are shifted back, drawn into the fill and
 * passed to a single SeekListener together with the duration last given to showChapters. Marker
 * placement needs the fill's laid-out width, so showChapters waits for layout when that width is
 * not yet known.
 */
package com.dratetia.aquila.media.video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnNextLayout

import com.google.android.exoplayer2.ui.TimeBar
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.media.R

import kotlinx.android.synthetic.main.video_seek_bar.view.*

class VideoPlayerSeekBar(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs),
    VideoPlayerTimeBar.ScrubListener {

    // Holds the duration from the last showChapters run and is sent with every SeekListener
    // callback; it stays 0 until then.
    private var chapterDuration: Long = 0

    // Intrinsic width of the scrubber drawable. Every position-to-pixel mapping here scales over
    // the fill width minus this value.
    var scrubberWidth: Int = 0

    private var scrubListener: SeekListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.video_seek_bar, this, true)
        val scrubber =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_timebar_scrubber, null)!!
        scrubberWidth = scrubber.intrinsicWidth
        // Registers through the time bar's own listener slot. Its ScrubProxy calls that slot only
        // after something has passed a listener to the time bar's addListener.
        exo_progress.setTimeBarChangeListener(this)
    }

    interface SeekListener {
        fun onScrubStop(position: Long, duration: Long)
        fun onScrubMove(position: Long, duration: Long)
    }

    fun setTimeBarChangeListener(timeBarChangeListener: SeekListener) {
        scrubListener = timeBarChangeListener
    }

    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        // The time bar adds the source's duration as an offset before calling here, so subtracting
        // it restores the on-bar position. With an offset of 10000 and a scrub to 5000, 15000
        // arrives and 5000 is used. The source and its duration must be set, or the !! throws.
        updateProgress(position - (exo_progress.source?.duration!!))
        // A scrub start is reported to the listener as a move.
        scrubListener?.onScrubMove(position - (exo_progress.source?.duration!!), chapterDuration)
    }

    // Moves are ignored, so the fill and the listener update only when a scrub starts or stops.
    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        // do nothing
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        updateProgress(position - (exo_progress.source?.duration!!))
        // The canceled flag is dropped, so the listener gets a stop either way.
        scrubListener?.onScrubStop(position - (exo_progress.source?.duration!!), chapterDuration)
    }

    fun addMarker(text: String, time: Long, fraction: Float) =
        videoChapterMarkerGroup.showTooltip(text, time, fraction)

    // Maps a position onto the fill. Take a 1000 px fill, a 40 px scrubber, exo_progress.duration
    // 60000 and position 30000: (960 * 30000) / 60000 = 480, and 480 + 20 = 500 px is drawn.
    // Nothing changes while the time bar's duration is 0, which avoids dividing by zero.
    fun updateProgress(position: Long) {
        if (exo_progress.duration != 0) {
            val updatePixel =
                (((videoPlayerProgressBar.width - scrubberWidth) * position) / exo_progress.duration)
            // Adding half the scrubber centres the fill's end under it. The cap keeps that end at
            // least half a scrubber from the right edge, which is 980 px in the example.
            updateProgress(minOf((updatePixel + scrubberWidth / 2).toFloat(), (videoPlayerProgressBar.width - scrubberWidth / 2).toFloat()))
        }
    }

    private fun updateProgress(value: Float) {
        videoPlayerProgressBar.progress = value
    }

    // Empties the fill completely, whereas updateProgress(0L) still fills half a scrubber width.
    fun resetProgress() = updateProgress(0f)

    fun showChapters(videoChapter: VideoChapter, duration: Long) {
        // The widths read below are only meaningful once the view is laid out with no layout
        // pending; otherwise the work is deferred.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            chapterDuration = duration
            videoChapterMarkerGroup.run {
                setVideoChaptering(videoChapter)
                clearMarkers()
                layoutParams.width = (this@VideoPlayerSeekBar.videoPlayerProgressBar.width) - (scrubberWidth / 2)
                // With no navigation or a zero duration, the group keeps the new chapter data but
                // gets no markers. The zero check also guards the divisions below.
                videoChapter.navigation?.let { it ->
                    if (duration != 0L) {
                        // Each section timestamp is scaled as in updateProgress but without the
                        // half-scrubber shift. For example, a timestamp parsing to 30000, with
                        // duration 60000, a 1000 px fill and a 40 px scrubber, lands at 480.
                        it.sections?.forEach { section ->
                            section.timeStamps?.forEachIndexed { index, currentTimeStamp ->
                                val updatePixel =
                                    ((((this@VideoPlayerSeekBar.videoPlayerProgressBar.width - scrubberWidth) * TimeFormatter.parseTime(
                                        currentTimeStamp
                                    )) / duration))
                                // The first timestamp of each section is passed 2 and later ones
                                // are passed 3, each with its parsed time and the scrubber width.
                                if (index > 0) {
                                    addMarker(
                                        updatePixel.toFloat(),
                                        3,
                                        TimeFormatter.parseTime(
                                            currentTimeStamp
                                        ),
                                        scrubberWidth
                                    )
                                } else {
                                    addMarker(
                                        updatePixel.toFloat(),
                                        2,
                                        TimeFormatter.parseTime(
                                            currentTimeStamp
                                        ),
                                        scrubberWidth
                                    )
                                }
                            }
                        }
                        // Unlike section timestamps, concept-check start times have the source's
                        // duration subtracted before scaling. They are passed 0 and no time.
                        it.conceptChecks?.let {
                            it.forEach {
                                val updatePixel =
                                    ((this@VideoPlayerSeekBar.videoPlayerProgressBar.width - scrubberWidth) * (TimeFormatter.parseTime(
                                        it.startTime
                                    ) - this@VideoPlayerSeekBar.exo_progress.source?.duration!!)) / duration
                                addMarker(
                                    updatePixel.toFloat(),
                                    0,
                                    width = scrubberWidth
                                )
                            }
                        }
                    }
                }

            }
        } else { // Not laid out yet: add the markers after the next layout pass
            // Repeats the steps above once, after the next layout, with this call's chapter and
            // duration. If several calls are waiting, each clears the markers before adding its
            // own, so the last call's markers remain.
            doOnNextLayout {
                        chapterDuration = duration
                        videoChapterMarkerGroup.run {
                            setVideoChaptering(videoChapter)
                            clearMarkers()
                            layoutParams.width = (this@VideoPlayerSeekBar.videoPlayerProgressBar.width) - (scrubberWidth / 2)
                            videoChapter.navigation?.let { it ->
                                if (duration != 0L) {
                                    it.sections?.forEach { section ->
                                        section.timeStamps?.forEachIndexed { index, currentTimeStamp ->
                                            val updatePixel =
                                                ((((this@VideoPlayerSeekBar.videoPlayerProgressBar.width - scrubberWidth) * TimeFormatter.parseTime(
                                                    currentTimeStamp
                                                )) / duration))
                                            if (index > 0) {
                                                addMarker(
                                                    updatePixel.toFloat(),
                                                    3,
                                                    TimeFormatter.parseTime(
                                                        currentTimeStamp
                                                    ),
                                                    scrubberWidth
                                                )
                                            } else {
                                                addMarker(
                                                    updatePixel.toFloat(),
                                                    2,
                                                    TimeFormatter.parseTime(
                                                        currentTimeStamp
                                                    ),
                                                    scrubberWidth
                                                )
                                            }
                                        }
                                    }
                                    it.conceptChecks?.let {
                                        it.forEach {
                                            val updatePixel =
                                                ((this@VideoPlayerSeekBar.videoPlayerProgressBar.width - scrubberWidth) * (TimeFormatter.parseTime(
                                                    it.startTime
                                                ) - this@VideoPlayerSeekBar.exo_progress.source?.duration!!)) / duration
                                            addMarker(
                                                updatePixel.toFloat(),
                                                0,
                                                width = scrubberWidth
                                            )
                                        }
                                    }
                                }
                            }

                        }
                    }
        }
    }
}
