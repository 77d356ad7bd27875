/*
 * A vertical seek bar with a play/pause button and elapsed and remaining time labels, kept in step
 * with an AudioPlayer and reported to an AudioPlayerView2 listener. Assigning playBack registers
 * playbackCallback, whose metadata and state events restart positionUpdater; while the player is
 * playing, positionUpdater polls every 200 ms and pushes position and duration into
 * updateProgress. Each state change runs updatePlaybackUi, which picks the button icon and enables
 * or blanks the seek bar. SeekBarListener turns drags on the 0..1000 scale into seekTo calls, and
 * the seeking and touching flags stop polling and drags from overwriting each other.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.common.ui.widget.VerticalSeekBar
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter
import kotlin.math.abs

class MojoAudioVerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set from outside; while true, updateProgress and user drags report onMinimisedTouched, but
     * only while touching is also true.
     */
    private var playerMinimised = false
    /**
     * Set when a track finishes; while true, a button click asks the listener to start playback
     * instead of toggling the player.
     */
    private var loading = false
    /**
     * True from the start of a drag until 1200 ms after release; while set, updateProgress leaves
     * the bar and labels alone.
     */
    private var seeking = false
    /**
     * Set on touch down or move; a delayed runnable from scheduleHideControls clears it after 2000
     * ms.
     */
    private var touching = false
    private var isControlsVisible = false

    /**
     * Refreshed from player.speed on every poll; its multiplier is added to the polled position.
     */
    private var timeMode: PlaybackSpeed = PlaybackSpeed.NORMAL
    private var darkMode = false
    private var alternateTint = false
    var currentPlaybackState = PlaybackStateCompat.STATE_NONE
        set(state) {
            // Runs before the field is assigned, so code reached from updatePlaybackUi still reads
            // the previous state.
            updatePlaybackUi(state)
            field = state
        }
    private var theme: PlayerTheme = PlayerTheme.LIGHT

    private lateinit var elapsedView: TextView
    private lateinit var remainingView: TextView

    var eventListener: AudioPlayerView2? = null

    /**
     * The old player gets setCallback(null) before it is replaced. A non-null new player gets the
     * callback and a posted PlaybackRunnable, so notifySessionChanged() runs on a later pass of the UI loop, not
     * inside this setter.
     */
    var playBack: AudioPlayer? = null
        set(mediaPlayer) {
            field?.setCallback(null)
            field = mediaPlayer
            if (mediaPlayer != null) {
                mediaPlayer.setCallback(playbackCallback)
                // The runnable captures this player, so it is the one notified even if playBack is
                // replaced before the runnable runs.
                post(PlaybackRunnable(mediaPlayer))
            }
        }

    private val playbackCallback = object : PlaybackCallbackAdapter() {
        override fun onFinished() {
            // Leaves loading set, so the next button click goes to onPlayRequested rather than to
            // the finished player.
            loading = true
            eventListener?.onFinished()
            AudioService.requestShutdown(context)
            // With playing = true, updateControlState puts the bar back to 0, disables it, hides
            // its thumb and hides both time labels.
            updateControlState(playing = true, loadingExit = false)
        }

        override fun onSessionChanged(track: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            onMetadataChanged(track)
            onPlaybackStateChanged(state)
            eventListener?.onSessionChanged(track, state)
        }

        override fun onMetadataChanged(track: MediaMetadataCompat?) {
            if (track != null) {
                // loading is cleared on new metadata only when the player is not stopped.
                if (playBack?.currentState != PlaybackStateCompat.STATE_STOPPED) {
                    loading = false
                }
                // Removing before posting keeps a single polling chain, so repeated metadata
                // events do not start parallel 200 ms loops.
                removeCallbacks(positionUpdater)
                post(positionUpdater)
            }
            eventListener?.onMetadataChanged(track)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state != null) {
                val playstate = state.state
                // Polling restarts only for playing or buffering; in other states positionUpdater
                // stops on its own at its next run.
                if (playstate == PlaybackStateCompat.STATE_PLAYING
                    || playstate == PlaybackStateCompat.STATE_BUFFERING
                ) {
                    removeCallbacks(positionUpdater)
                    post(positionUpdater)
                }
                currentPlaybackState = state.state
            }
            eventListener?.onPlaybackStateChanged(state)
        }
    }

    private val positionUpdater = object : Runnable {
        override fun run() {
            val player = playBack
            if (player != null) {
                val delay = 200L
                // Reposts only while the player reports playing, so the loop ends after one last
                // update once playback pauses or stops.
                if (player.isPlaying) {
                    postDelayed(this, delay)
                }
                timeMode = player.speed
                val position: Long = player.position + timeMode.multiplier.toLong()
                updateProgress(position, player.duration)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_vertical_seekbar, this, true)

        elapsedView = findViewById(R.id.timeElapsed)
        remainingView = findViewById(R.id.timeRemaining)

        findViewById<ImageView>(R.id.verticalPlayPauseBtn).setOnClickListener(this)

        val seekBar = findViewById<VerticalSeekBar>(R.id.verticalSeekBar)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setSplitTrack(false)
        }
        // The bar works in thousandths of the track, so progress 250 means a quarter of the
        // duration.
        seekBar.max = 1000
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this))
        seekBar.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v.performClick()
                        touching = true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        v.performClick()
                        touching = true
                    }
                    MotionEvent.ACTION_UP -> {
                        v.performClick()
                        scheduleHideControls()
                    }
                }
                // Returning false lets the seek bar still handle the touch, so SeekBarListener
                // keeps getting its callbacks.
                return false
            }
        })
    }

    private fun scheduleHideControls() {
        // Runs only if touching is set; each call posts its own 2000 ms runnable, which clears
        // touching and isControlsVisible and then calls onControlsHidden.
        val handler = Handler(Looper.getMainLooper())
        if (touching) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    touching = false
                    isControlsVisible = false
                    eventListener?.onControlsHidden()
                }
            }, 2000)
        }
    }

    private fun dispatchMinimisedTouch() {
        if (touching && playerMinimised) {
            eventListener?.onMinimisedTouched()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTimeText(textView: TextView, millis: Long, prefix: String) {
        val emptyTime = resources.getString(R.string.audio_default_time)
        // The pair's first part becomes the visible text and its second the content description;
        // emptyTime is passed to the formatter with the millis.
        val timePair = TimeFormatter.formatDurationParts(context, millis, emptyTime)
        textView.text = prefix + timePair.first
        textView.contentDescription = timePair.second
    }

    private fun updateControlState(playing: Boolean, loadingExit: Boolean) {
        val playPauseBtn = findViewById<ImageView>(R.id.verticalPlayPauseBtn)
        // While loadingExit is true the button is disabled and drawn at half opacity.
        playPauseBtn.isEnabled = !loadingExit
        playPauseBtn.alpha = if (loadingExit) 0.5f else 1.0f

        val seekBar = findViewById<VerticalSeekBar>(R.id.verticalSeekBar)
        if (playing) {
            seekBar.progress = 0
        }
        seekBar.isEnabled = !playing
        // mutate() makes the alpha change apply to this bar's own thumb drawable; the thumb is
        // hidden while playing is true.
        seekBar.thumb.mutate().alpha = if (playing) 0 else 255

        if (playing) {
            elapsedView.visibility = View.INVISIBLE
            remainingView.visibility = View.INVISIBLE
        }
    }

    /**
     * Maps a PlaybackStateCompat code to the button icon and its content description, then
     * restyles the mini layout when isMini is set, or else updates the control state.
     */
    private fun updatePlaybackUi(state: Int, isMini: Boolean = false) {
        var playIcon = if (!darkMode) theme.playIcon else theme.playBetaIcon
        var playPauseContentDesc = R.string.audio_play
        var playing = false
        var loadingExit = true

        // NONE and ERROR keep the play icon with loadingExit true; PLAYING shows the pause icon;
        // BUFFERING sets playing; every other state keeps the play icon with both flags false.
        when (state) {
            PlaybackStateCompat.STATE_NONE,
            PlaybackStateCompat.STATE_ERROR -> {
                // leave defaults
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                playIcon = if (!darkMode) theme.pauseIcon else theme.pauseBetaIcon
                playPauseContentDesc = R.string.audio_pause
                loadingExit = false
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                playing = true
                loadingExit = false
            }
            else -> {
                loadingExit = false
            }
        }

        val playPauseBtn = findViewById<ImageView>(R.id.verticalPlayPauseBtn)
        playPauseBtn.setImageResource(playIcon)
        playPauseBtn.contentDescription = resources.getString(playPauseContentDesc)

        // Only applyTheme passes true here, so theme colours and drawables are reloaded only when
        // the theme changes, not on every state change.
        if (isMini) {
            findViewById<LinearLayout>(R.id.miniTabletPlayerContainer)
                .setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))

            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.seekBarExpandIcon),
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.iconColor))
            )

            elapsedView.setTextColor(ContextCompat.getColor(context, theme.textColor))
            remainingView.setTextColor(ContextCompat.getColor(context, theme.textColor))

            val seekBar = findViewById<VerticalSeekBar>(R.id.verticalSeekBar)
            // The light theme uses seekbarProgress; dark mode uses seekbarProgressBeta, or
            // seekbarProgressGlobalBeta when alternateTint is also set.
            seekBar.progressDrawable = ContextCompat.getDrawable(
                seekBar.context,
                when {
                    !darkMode -> theme.seekbarProgress
                    !alternateTint -> theme.seekbarProgressBeta
                    else -> theme.seekbarProgressGlobalBeta
                }
            )
            seekBar.thumb = ContextCompat.getDrawable(seekBar.context, theme.tabletSeekbarThumb)
            seekBar.thumbOffset = 0

            val currentSeekBar = seekBar.findViewById<SeekBar>(R.id.verticalSeekBar)
            seekBar.progress = currentSeekBar.progress
        } else {
            updateControlState(loadingExit, playing)
        }
    }

    val elapsedTime: String
        get() = elapsedView.text as String

    val verticalSeekBar: VerticalSeekBar
        get() = findViewById(R.id.verticalSeekBar)

    val verticalSeekBarY: Int
        get() {
            val seekBar = findViewById<SeekBar>(R.id.verticalSeekBar)
            return seekBar.thumb.bounds.centerX()
        }

    /**
     * The theme and both flags are stored before the refresh, because updatePlaybackUi reads them
     * from the fields.
     */
    fun applyTheme(theme: PlayerTheme, darkMode: Boolean, alternateTint: Boolean) {
        this.theme = theme
        this.darkMode = darkMode
        this.alternateTint = alternateTint
        updatePlaybackUi(currentPlaybackState, true)
    }

    /**
     * Registers the callback again and restarts polling when the view returns to a window;
     * onDetachedFromWindow stops polling, but it leaves the callback registered.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.setCallback(playbackCallback)
        post(positionUpdater)
    }

    fun setIsPlayerMinimised(isMinimised: Boolean) {
        playerMinimised = isMinimised
    }

    fun setPlayerMinimised(isMinimised: Boolean) {
        playerMinimised = isMinimised
    }

    override fun onClick(v: View) {
        // Checked in order: no state or a finished track asks the listener for playback, playing
        // pauses, and any other state calls startPlayback.
        if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || loading) {
            eventListener?.onPlayRequested()
        } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
            playBack?.pause()
            eventListener?.onPaused()
        } else {
            playBack?.startPlayback()
            eventListener?.onStopped()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(positionUpdater)
    }

    fun updateProgress(position: Long, duration: Long) {
        // Skipped while position or duration is zero, while the bar has focus, or during a drag
        // and its 1200 ms tail, so a stale poll cannot move the thumb from under the user.
        if (position > 0 && duration > 0
            && !findViewById<VerticalSeekBar>(R.id.verticalSeekBar).hasFocus()
            && !seeking
        ) {
            val seekBar = findViewById<VerticalSeekBar>(R.id.verticalSeekBar)
            // Example: position 30000 and duration 120000 give 0.25 × 1000 = 250.
            seekBar.progress = (position.toFloat() / duration.toFloat() * 1000).toInt()
            elapsedView.visibility = View.VISIBLE
            remainingView.visibility = View.VISIBLE
            setTimeText(elapsedView, position, "")
            setTimeText(remainingView, duration - position, "-")

            // Here position and duration are already known to be positive, so only the STATE_NONE
            // check matters; the bar is disabled but its thumb shown at full opacity.
            if (position > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                findViewById<VerticalSeekBar>(R.id.verticalSeekBar).isEnabled = false
                findViewById<VerticalSeekBar>(R.id.verticalSeekBar).thumb.mutate().alpha = 255
            }
        }
        // Runs even when the update was skipped, so a touch on the minimised player is still
        // reported.
        dispatchMinimisedTouch()
    }

    private class SeekBarListener(private val owner: MojoAudioVerticalSeekBar) :
        SeekBar.OnSeekBarChangeListener {

        /**
         * A release within 3 of the 1000 progress steps from where the drag began counts as a tap
         * rather than a seek.
         */
        private val touchSlop = 3
        private var lastProgress: Int = 0

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                val player = owner.playBack
                if (player != null) {
                    val duration: Long = player.duration
                    // Example: progress 250 and duration 120000 give 30000 ms, which becomes the
                    // elapsed label, with -90000 ms as the remaining label.
                    val position: Long = (progress / 1000.0f * duration).toLong()
                    owner.elapsedView.visibility = View.VISIBLE
                    owner.remainingView.visibility = View.VISIBLE
                    owner.setTimeText(owner.elapsedView, position, "")
                    owner.setTimeText(owner.remainingView, duration - position, "-")
                    // The labels follow the finger on every change; a seek during the drag happens
                    // only when the bar has accessibility focus, and touch drags seek on release.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && seekBar.isAccessibilityFocused
                    ) {
                        owner.playBack?.seekTo(position)
                    }
                    owner.dispatchMinimisedTouch()
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            owner.seeking = true
            lastProgress = seekBar.progress
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // Example: a drag from 500 to 502 differs by 2, so it counts as a tap, sets touching
            // and schedules the controls to hide.
            if (abs(lastProgress - seekBar.progress) <= touchSlop) {
                owner.touching = true
                owner.scheduleHideControls()
            }
            // The 1200 ms delay keeps updateProgress from writing over the new thumb position
            // before the seek takes effect in later polls.
            seekBar.postDelayed(object : Runnable {
                override fun run() {
                    owner.seeking = false
                }
            }, 1200L)

            val duration: Long = owner.playBack?.duration ?: 0
            // With no player, or a duration of zero, a release only updates the flags and nothing
            // is sought or reported.
            if (duration > 0) {
                val position = (seekBar.progress / 1000.0f * duration).toLong()
                owner.playBack?.seekTo(position)

                if (owner.playBack != null) {
                    val mediaId = owner.playBack?.metadata?.getString(
                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                    )
                    // Both listener calls need a media id in the player's metadata; without one
                    // the seek still happens, but the listener is not told.
                    if (mediaId != null) {
                        val listener = owner.eventListener
                        if (listener != null) {
                            listener.onSeekCommitted(
                                owner.playBack?.metadata?.getString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                                )!!,
                                position,
                                duration
                            )
                        }
                        owner.eventListener?.onSeekFinished(position)
                    }
                }
            }
        }
    }

    /** Resumes the given player when run. */
    private class PlaybackRunnable(private val player: AudioPlayer) : Runnable {
        /**
         * Calls notifySessionChanged on the player it was built with, whether or not that player
         * is still playBack when this runs.
         */
        override fun run() {
            player.notifySessionChanged()
        }
    }
}
