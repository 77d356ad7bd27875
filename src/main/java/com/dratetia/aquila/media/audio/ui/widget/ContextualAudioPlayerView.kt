/*
 * Shows a compact player card for an AudioPlayer handed in through setPlayBack, with a play/pause
 * button, a seek bar scaled 0 to 1000, and elapsed and remaining times. The player reports state
 * changes to playbackCallback, which stores them in currentPlaybackState, and that setter redraws
 * the button. States 3 and 6 restart the positionUpdater loop, which re-posts itself every 200 ms
 * while playing and moves the bar and times. Drags go through SeekListener, which previews times,
 * raises the seeking flag that blocks polling updates, and seeks on release. Button taps are
 * routed by the stored state to the player and eventListener.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter

class ContextualAudioPlayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val playPauseButton: ImageView
    private val progressBar: SeekBar
    private val playerCard: CardView
    private val elapsedText: TextView
    private val remainingText: TextView
    private var playBack: AudioPlayer? = null
    var eventListener: AudioPlayerView2? = null
    private var seeking = false
    var currentPlaybackState: Int = 0
        set(value) {
            field.let { old ->
                updateControls(value, old)
            }
            field = value
        }
    private val playbackCallback: PlaybackCallbackAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_player_contextual, this, true)
        playPauseButton = findViewById(R.id.play_pause_button)
        elapsedText = findViewById(R.id.time_elapsed_text)
        remainingText = findViewById(R.id.time_remaining_text)
        progressBar = findViewById(R.id.audio_progress)
        playerCard = findViewById(R.id.player_root)
        playbackCallback = object : PlaybackCallbackAdapter() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                if (state != null) {
                    val playbackState = state
                    val rawState = playbackState.state

                    if (rawState == 3 || rawState == 6) {
                        // Removing before posting keeps a single positionUpdater chain running
                        // when several such states arrive in a row.
                        removeCallbacks(positionUpdater)
                        post(positionUpdater)
                    }
                    currentPlaybackState = playbackState.state
                }
            }

            override fun onFinished() {
                eventListener?.onFinished()
            }
        }
        playPauseButton.setOnClickListener(this)
        val seekBar = progressBar
        if (Build.VERSION.SDK_INT >= 21) {
            seekBar.setSplitTrack(false)
        }
        // The bar works in thousandths of the duration, matching MAX_PROGRESS; for example,
        // progress 250 on a 200000 ms track means position 50000 ms.
        seekBar.setMax(1000)
        seekBar.setOnSeekBarChangeListener(SeekListener(seekBar, this))
    }

    inner class SeekListener(
            private val seekBar: SeekBar,
            private val parent: ContextualAudioPlayerView?
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Only user moves are handled, and they first preview the times: 400 of 1000 on a 60000 ms
         * track shows 24000 elapsed and -36000 remaining. The seek here happens only on API 21+
         * while the bar has accessibility focus. Ordinary touch drags therefore wait for
         * onStopTrackingTouch to seek.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                val playBack = parent?.playBack
                if (playBack != null) {
                    val duration = playBack.duration
                    val newPosition = ((progress / MAX_PROGRESS.toFloat()) * duration).toLong()
                    parent?.run {
                        setTimeText(elapsedText, newPosition, "")
                        setTimeText(remainingText, duration - newPosition, "-")
                    }

                    if (Build.VERSION.SDK_INT < 21 || !seekBar.isAccessibilityFocused) {
                        return
                    }
                    parent?.playBack?.seekTo(newPosition)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            parent?.seeking = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Polling updates stay blocked for 1200 ms after release; a zero or missing duration
            // skips the seek, though seeking is still cleared later.
            this.seekBar.postDelayed(object : Runnable {
                override fun run() {
                    parent?.seeking = false
                }
            }, 1200L)

            val duration = parent?.playBack?.duration ?: 0L
            if (duration > 0L) {
                val seek = ((seekBar.progress / MAX_PROGRESS.toFloat()) * duration).toLong()
                parent?.playBack?.seekTo(seek)
            }
        }
    }

    fun getPlayBack(): AudioPlayer? = playBack

    /**
     * Detaches the callback from the previous player before attaching it to the new one, so only
     * the current player drives this view; passing null just detaches.
     */
    fun setPlayBack(playBack: AudioPlayer?) {
        this.playBack?.setCallback(null)
        this.playBack = playBack
        playBack?.let {
            it.setCallback(playbackCallback)
            // Posted so notifySessionChanged() runs on the UI thread after the current layout pass.
            post(PlaybackRunnable(it))
        }
    }

    fun setCardElevation(elevation: Float) {
        val res = context.resources
        // The elevation argument is in dp and is converted to pixels with the display density.
        playerCard.setCardElevation(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                elevation,
                res.displayMetrics
            )
        )
    }

    fun setTotalDuration(duration: Long) {
        setTimeText(remainingText, duration, "")
    }

    fun resetProgress() {
        // Puts the bar at 0 and both times back to the default time string.
        progressBar.progress = 0
        elapsedText.text = resources.getString(R.string.audio_default_time)
        remainingText.text = resources.getString(R.string.audio_default_time)
    }

    override fun onAttachedToWindow() {
        // Reattaches the callback and starts one polling pass; onDetachedFromWindow removes
        // pending passes, so no updates run while detached.
        super.onAttachedToWindow()
        playBack?.setCallback(playbackCallback)
        post(positionUpdater)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(positionUpdater)
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(text: TextView, time: Long, prefix: String?) {
        val totalTime = resources.getString(R.string.audio_default_time)
        val result = TimeFormatter.formatDurationParts(context, time, totalTime)
        text.setText(prefix + result.first)
        text.setContentDescription(result.second)
    }

    /**
     * Each pass reads position and duration once. It re-posts itself only while playing, so the
     * loop ends on its own after a pause and restarts from onPlaybackStateChanged or
     * onAttachedToWindow.
     */
    private val positionUpdater: Runnable = object: Runnable {
        override fun run() {
            var playBack = playBack

            if (playBack != null) {
                // Keep polling while playback is running
                if (playBack.isPlaying) {
                    postDelayed(this, 200L)
                }
                val speed = playBack.speed
                // The speed multiplier is added to the position before it is shown, as in
                // AudioPlayerView.
                updateProgress(playBack.position + speed.multiplier.toLong(), playBack.duration)
            }
        }
    }

    private fun updateProgress(current: Long, total: Long) {
        // Skipped for an unknown duration, a zero position, a focused bar or an active drag.
        // Otherwise 30000 of 120000 ms gives progress 250, elapsed 30000 and remaining -90000.
        if (total > 0 && current > 0 && !progressBar.hasFocus() && !seeking) {
            progressBar.setProgress(((current.toFloat() / total) * MAX_PROGRESS).toInt())
            setTimeText(elapsedText, current, "")
            setTimeText(remainingText, total - current, "-")
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun updateControls(state: Int, previousState: Int) {
        var icon = R.drawable.ic_play_blue_48dp
        var description = R.string.audio_play
        var enabled = true
        when (state) {
            1 -> {
                icon = R.drawable.ic_play_blue_48dp
            }
            2 -> {
                icon = R.drawable.ic_play_blue_48dp
                description = R.string.audio_play
            }
            3 -> {
                icon = R.drawable.ic_pause_blue_24dp
                description = R.string.audio_pause
            }
            6 -> {
                enabled = false
            }
        }
        playPauseButton.setImageResource(icon)
        playPauseButton.setImageResource(icon)
        playPauseButton.setContentDescription(resources.getString(description))
        playPauseButton.setAlpha(if (enabled) 1.0f else 0.5f)
    }

    /**
     * Holds the player it was built with, so notifySessionChanged goes to that player even if
     * setPlayBack replaces it before the post runs.
     */
    class PlaybackRunnable(private val playBack: AudioPlayer) : Runnable {
        override fun run() {
            playBack.notifySessionChanged()
        }
    }

    /**
     * State 0 leaves starting to eventListener without touching the player, while state 3 pauses
     * the player first and then tells eventListener.
     */
    override fun onClick(view: View) {
        if (view == playPauseButton) {
            val state = currentPlaybackState
            // Buffering and other states ignore the tap; in the paused state 2 the button resumes
            // playback.
            when (state) {
                0 -> {
                    eventListener?.onPlay()
                }
                2 -> {
                    playBack?.startPlayback()
                    eventListener?.onStop()
                }
                3 -> {
                    playBack?.pause()
                    eventListener?.onPause()
                }
                else -> return
            }
        }
    }

    companion object {
        /**
         * Shared by the seek listener and updateProgress; it must equal the max set on the seek
         * bar in init for positions to map correctly.
         */
        private const val MAX_PROGRESS = 1000
    }
}
