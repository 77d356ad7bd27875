/*
 * A compact audio player control that inflates a layout with a title, seek bar, elapsed and
 * remaining times, and play/pause, rewind, forward and speed buttons, and binds them to an
 * AudioPlayer. Assigning playBack attaches a callback adapter and posts a request for the player's
 * current session. Session, metadata and state callbacks then drive the title, a 200 ms progress
 * poll, and the enabled state of the controls through currentPlaybackState and applyPlaybackState.
 * Clicks send commands to the player and report events to eventListener. Separately,
 * updateSlidePosition moves the play/pause container and resizes the panel as it collapses, using
 * the start position and height that showWithAnimation records, so showWithAnimation must run
 * first.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.PlaylistTracks
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter

class MojoAudioPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle), View.OnClickListener {

    /**
     * The play/pause container's centred position, recorded by showWithAnimation.
     * updateSlidePosition uses it as the expanded end of the slide and as the clamp bound.
     */
    private var initialY = 0f
    private var initialX = 0f
    /**
     * Full height of mojoAudioPlayerContainer, captured once by showWithAnimation while it is
     * still 0. It is the upper bound for the panel height while sliding.
     */
    var initialHeight = 0
        private set
    /**
     * Set by applyTheme. When true, icons use the Beta variants and the seek bar drawable also
     * depends on isHighContrast.
     */
    private var isDarkTheme = false
    private var isHighContrast = false
    private var theme = PlayerTheme.LIGHT
    /**
     * Set by onFinished. While true, the play button asks eventListener to start playback instead
     * of resuming, and incoming metadata titles are not written.
     */
    var isPlaybackCompleted: Boolean = false
    private lateinit var playPauseContainer: LinearLayout
    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL
    private val playBackListener: PlaybackCallbackAdapter
    /**
     * The old player's callback is cleared before the new one is attached, so only the current
     * player drives this view.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.setCallback(null)
            field = value
            if (value != null) {
                value.setCallback(playBackListener)
                // Posted rather than called so notifySessionChanged runs after the current frame, once the
                // listener is in place.
                post(PlaybackStarter(value))
            }
        }

    /**
     * The UI is refreshed on every assignment, including a repeat of the same state, before the
     * field is stored.
     */
    var currentPlaybackState: Int = 0
        set(newState) {
            applyPlaybackState(newState, false)
            field = newState
        }

    /**
     * Receives forwarded player callbacks and UI events. Every call is null-safe, so the view
     * works without a listener.
     */
    var eventListener: AudioPlayerView2? = null

    /**
     * When true, updateSeekBarVisibility leaves the horizontal seek bar container as it is.
     */
    private var isTabletPortrait = false
    /**
     * True while the user drags the seek bar and for 1200 ms after release. updateProgress skips
     * updates meanwhile, so polling cannot move the thumb under the finger.
     */
    private var isTrackingTouch = false
    private lateinit var timeElapsedView: TextView
    private lateinit var timeRemainingView: TextView

    var currentMediaTitle: String? = null
        set(mediaTitle) {
            field = mediaTitle
            findViewById<MathMlTextView>(R.id.trackTitle).text = mediaTitle
        }

    /**
     * Reads the live view height, which is 0 before the first layout pass.
     */
    val titleHeight: Int
        get() = findViewById<MathMlTextView>(R.id.trackTitle).height

    /**
     * Reschedules itself every 200 ms only while the player reports isPlaying; otherwise it runs
     * once and stops. Callers remove pending runs before posting, so only one chain exists at a
     * time.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            playBack?.let {
                if (it.isPlaying) {
                    postDelayed(this, 200)
                }

                val multiplier = it.speed
                // Keeps the speed button in step with the player's actual speed on each tick.
                setCurrentPlaybackSpeed(multiplier)
                // Passes the player position plus the speed's multiplier converted to Long.
                // updateProgress ignores the call unless both values are positive.
                updateProgress(it.position + multiplier.multiplier.toLong(), it.duration)
            }
        }
    }

    init {
        // Attaches the layout to this view, so the findViewById calls below search its children.
        LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_audio_player, this, true).also {
                // These lateinit views must be set before the STATE_NONE assignment below, because
                // that path clears the time texts.
                playPauseContainer = findViewById(R.id.playPauseContainer)
                timeElapsedView = findViewById(R.id.timeElapsed)
                timeRemainingView = findViewById(R.id.timeRemaining)

                // All four buttons route to onClick, which tells them apart by comparing views.
                findViewById<TextView>(R.id.playbackSpeedButton).setOnClickListener(this)
                findViewById<ImageView>(R.id.playPauseButton).setOnClickListener(this)
                findViewById<ImageView>(R.id.rewindButton).setOnClickListener(this)
                findViewById<ImageView>(R.id.forwardButton).setOnClickListener(this)

                // A marquee scrolls only while the view is selected. onPlaybackStateChanged later
                // toggles isSelected to match playing or buffering.
                findViewById<MathMlTextView>(R.id.trackTitle).also {
                    it.ellipsize = TextUtils.TruncateAt.MARQUEE
                    it.setHorizontallyScrolling(true)
                    it.isSelected = true
                }

                val progressBar = findViewById<SeekBar>(R.id.progressBar)
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.splitTrack = false
                }
                // Progress is in thousandths of the duration. For example, 30 s into 120 s is 250.
                progressBar.max = 1000
                progressBar.setOnSeekBarChangeListener(ProgressSeekListener(progressBar, this))

                // STATE_NONE starts the view idle: skip and speed buttons disabled, seek bar reset
                // and disabled, title and times cleared.
                currentPlaybackState = PlaybackStateCompat.STATE_NONE
                setCurrentPlaybackSpeed(PlaybackSpeed.NORMAL)
            }

        playBackListener = object : PlaybackCallbackAdapter() {
            override fun onError(e: Throwable?) {
                eventListener?.onError(e)
            }

            // After notifying the listener and asking AudioService to shut down, the controls are
            // reset 100 ms later with updateControlsEnabled's defaults. That disables skips, speed
            // and seek and clears the texts, while play stays enabled.
            override fun onFinished() {
                isPlaybackCompleted = true
                eventListener?.onFinished()

                AudioService.requestShutdown(context)
                Handler().postDelayed({ updateControlsEnabled() }, 100)
            }

            // Runs when PlaybackStarter asks the player for its session. It applies metadata
            // first, then state, then forwards both.
            override fun onSessionChanged(mediaMetadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
                onMetadataChanged(mediaMetadata)
                onPlaybackStateChanged(playbackState)

                eventListener?.onSessionChanged(mediaMetadata, playbackState)
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                Log.d("MojoAudioPlayer", "onMetadataChanged: $metadata")

                metadata?.let {
                    val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

                    // The title is written only if it changed and playback has not completed, so a
                    // title cleared after finishing stays empty.
                    if (findViewById<MathMlTextView>(R.id.trackTitle).text != title && isPlaybackCompleted.not()) {
                        findViewById<MathMlTextView>(R.id.trackTitle).text = title
                    }

                    eventListener?.let {
                        // Computed only when a listener exists. The first part of the formatted
                        // duration is the display text.
                        val time = TimeFormatter.formatDurationParts(
                            context, playBack?.duration!!, resources.getString(R.string.audio_default_time)
                        ).first
                        it.onDurationChanged(time)
                    }

                    // The completed flag is kept only while the player is stopped; otherwise
                    // new metadata clears it.
                    if (playBack == null || playBack?.currentState != PlaybackStateCompat.STATE_STOPPED) {
                        isPlaybackCompleted = false
                    }
                    // Restarts polling once so the new item's position and duration show
                    // immediately, even while paused.
                    removeCallbacks(progressUpdater)
                    post(progressUpdater)
                }

                eventListener?.onMetadataChanged(metadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                Log.d("MojoAudioPlayer", "onPlaybackStateChanged: $state")

                state?.let {
                    when (it.state) {
                        // Buffering and playing restart polling and scroll the title. Every other
                        // state stops the marquee, and polling then ends itself through the
                        // isPlaying check.
                        PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING -> {
                            removeCallbacks(progressUpdater)
                            post(progressUpdater)

                            findViewById<MathMlTextView>(R.id.trackTitle).isSelected = true
                        }
                        else -> findViewById<MathMlTextView>(R.id.trackTitle).isSelected = false
                    }

                    // Triggers applyPlaybackState through the setter.
                    currentPlaybackState = it.state
                }

                eventListener?.onPlaybackStateChanged(state)
            }
        }
    }

    /**
     * The inner class reaches playBack and eventListener directly, and the outer view through
     * view.
     */
    private inner class ProgressSeekListener(private val bar: SeekBar, private val view: MojoAudioPlayerView) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                val duration = playBack?.duration ?: return
                // For example, progress 250 with a duration of 120000 ms gives 30000 ms.
                val elapsedMillis = (progress / 1000f * duration).toLong()

                // Time labels follow the thumb during a drag, before any seek.
                view.formatTimeText(view.timeElapsedView, elapsedMillis, "")
                view.formatTimeText(view.timeRemainingView, duration - elapsedMillis, "-")

                // A seek during a change happens only when the bar has accessibility focus, on API
                // 21 and above. Touch drags seek once, in onStopTrackingTouch.
                if (Build.VERSION.SDK_INT >= 21 && seekBar.isAccessibilityFocused) {
                    playBack?.seekTo(elapsedMillis)
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            view.isTrackingTouch = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            bar.postDelayed({ view.isTrackingTouch = false }, 1200)

            // With no player or a zero duration, no seek happens and no events are sent.
            val duration = playBack?.duration ?: 0L
            if (duration > 0) {
                val elapsedMillis = (seekBar.progress / 1000f * duration).toLong()
                playBack?.seekTo(elapsedMillis)

                // Seek events go out only when the metadata carries a media ID.
                playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let {
                    eventListener?.onSeek(
                        playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: throw NullPointerException(),
                        elapsedMillis,
                        duration
                    )

                    eventListener?.onPlaybackPositionChanged(elapsedMillis)
                }
            }
        }
    }

    private fun moveContainer(x: Float, y: Float) {
        // Coordinates are relative to the container's parent.
        playPauseContainer.x = x
        playPauseContainer.y = y
    }

    /**
     * The speed button is grouped with the skip buttons. When shouldEnableSeek is true, the seek
     * bar is reset to 0 and disabled, its thumb is hidden, and the title and time texts are
     * cleared. When false, the bar is enabled with an opaque thumb.
     */
    private fun updateControlsEnabled(shouldEnableSeek: Boolean = true, shouldDisableSkips: Boolean = true, shouldDisablePlay: Boolean = false) {
        listOf(findViewById<ImageView>(R.id.forwardButton), findViewById<ImageView>(R.id.rewindButton), findViewById<TextView>(R.id.playbackSpeedButton)).forEach {
            it.isEnabled = !shouldDisableSkips
            it.alpha = if (shouldDisableSkips) 0.5f else 1.0f
        }

        findViewById<ImageView>(R.id.playPauseButton).also {
            it.isEnabled = !shouldDisablePlay
            it.alpha = if (shouldDisablePlay) 0.5f else 1.0f
        }

        findViewById<SeekBar>(R.id.progressBar).also {
            if (shouldEnableSeek) {
                it.progress = 0
            }
            it.isEnabled = !shouldEnableSeek
            // mutate() stops the alpha change from reaching other drawables that share the same
            // constant state.
            val thumb = it.thumb.mutate()
            thumb.alpha = if (shouldEnableSeek) 0 else 255
        }

        if (shouldEnableSeek) {
            // Reset TextViews
            findViewById<MathMlTextView>(R.id.trackTitle).text = ""
            timeElapsedView.text = ""
            timeRemainingView.text = ""
        }
    }

    /**
     * Maps a playback state to an icon, a description and three control flags. Paused and stopped
     * show play; playing shows pause; none and error reset to idle; buffering disables the skip
     * and play buttons; other states disable skips. When shouldDisableInteraction is true, which
     * happens only from applyTheme, theme colours are applied instead and enablement is left
     * unchanged.
     */
    private fun applyPlaybackState(state: Int, shouldDisableInteraction: Boolean) {
        @DrawableRes val playPauseId: Int
        @StringRes val playPauseDescriptionStringId: Int
        val shouldEnableSeek: Boolean
        val shouldDisableSkips: Boolean
        val shouldDisablePlay: Boolean

        when (state) {
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                // isDarkTheme selects the Beta icon variants.
                playPauseId = if (isDarkTheme.not()) theme.playIcon else theme.playBetaIcon
                playPauseDescriptionStringId = R.string.audio_play
                shouldEnableSeek = false
                shouldDisableSkips = false
                shouldDisablePlay = false
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                playPauseId = if (isDarkTheme.not()) theme.pauseIcon else theme.pauseBetaIcon
                playPauseDescriptionStringId = R.string.audio_pause
                shouldEnableSeek = false
                shouldDisableSkips = false
                shouldDisablePlay = false
            }
            PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.STATE_ERROR -> {
                playPauseId = if (isDarkTheme.not()) theme.playIcon else theme.playBetaIcon
                playPauseDescriptionStringId = R.string.audio_play
                shouldEnableSeek = true
                shouldDisableSkips = true
                shouldDisablePlay = false
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                playPauseId = if (isDarkTheme.not()) theme.playIcon else theme.playBetaIcon
                playPauseDescriptionStringId = R.string.audio_play
                shouldEnableSeek = false
                shouldDisableSkips = true
                shouldDisablePlay = true
            }
            else -> {
                playPauseId = if (isDarkTheme.not()) theme.playIcon else theme.playBetaIcon
                playPauseDescriptionStringId = R.string.audio_play
                shouldEnableSeek = false
                shouldDisableSkips = true
                shouldDisablePlay = false
            }
        }

        // The icon and description are updated on both paths, so a theme change also refreshes the
        // icon for the current state.
        findViewById<ImageView>(R.id.playPauseButton).setImageResource(playPauseId)
        findViewById<ImageView>(R.id.playPauseButton).contentDescription = resources.getString(playPauseDescriptionStringId)

        // Apply updated theme styles
        if (shouldDisableInteraction) {
            findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).also {
                it.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            }

            findViewById<MathMlTextView>(R.id.trackTitle).also {
                it.setTextColor(ContextCompat.getColor(context, theme.textColor))
            }

            ImageViewCompat.setImageTintList(
                findViewById(R.id.rewindButton),
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.iconColor))
            )

            ImageViewCompat.setImageTintList(
                findViewById(R.id.forwardButton),
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.iconColor))
            )

            findViewById<TextView>(R.id.playbackSpeedButton).also {
                it.setTextColor(ContextCompat.getColor(it.context, theme.textColor))
                it.background = ContextCompat.getDrawable(it.context, theme.speedBackground)
            }

            timeElapsedView.setTextColor(ContextCompat.getColor(context, theme.textColor))
            timeRemainingView.setTextColor(ContextCompat.getColor(context, theme.textColor))

            findViewById<SeekBar>(R.id.progressBar).also {
                // A light theme uses seekbarProgress. A dark theme uses seekbarProgressBeta, or
                // seekbarProgressGlobalBeta when high contrast is on.
                it.progressDrawable = ContextCompat.getDrawable(
                    it.context,
                    if (!isDarkTheme) theme.seekbarProgress else {
                        if (!isHighContrast) theme.seekbarProgressBeta else theme.seekbarProgressGlobalBeta
                    }
                )
                it.thumb = ContextCompat.getDrawable(it.context, theme.seekbarThumb)
            }
        } else {
            updateControlsEnabled(shouldEnableSeek, shouldDisableSkips, shouldDisablePlay)
        }
    }

    /**
     * The first formatted part, with its prefix, is the visible text. The second part becomes the
     * spoken content description. The audio_default_time string is passed to the formatter along
     * with the time.
     */
    @SuppressLint("SetTextI18n")
    private fun formatTimeText(timeTextView: TextView, timeInMillis: Long, prefix: String) {
        val time = TimeFormatter.formatDurationParts(
            context, timeInMillis,
            resources.getString(R.string.audio_default_time)
        )

        timeTextView.text = prefix + time.first
        timeTextView.contentDescription = time.second
    }

    /**
     * The stored speed is the starting point for the next press of the speed button.
     */
    private fun setCurrentPlaybackSpeed(multiplier: PlaybackSpeed) {
        this.playbackSpeed = multiplier
        findViewById<TextView>(R.id.playbackSpeedButton).also {
            it.text = multiplier.label
            it.contentDescription = String.format(resources.getString(R.string.audio_playback_speed_format), multiplier.label)
        }
    }

    override fun onClick(view: View) {
        if (view == findViewById<ImageView>(R.id.playPauseButton)) {
            // Starting from idle or after completion is left to eventListener. When playing, the
            // view pauses. Any other state, such as paused, stopped or buffering, calls
            // startPlayback.
            if (currentPlaybackState == PlaybackStateCompat.STATE_NONE || isPlaybackCompleted) {
                eventListener?.onStartPlaybackRequested()
            } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                playBack?.pause()

                eventListener?.onPauseClicked()
            } else {
                playBack?.startPlayback()

                eventListener?.onPlayClicked()
            }
        } else if (view == findViewById<ImageView>(R.id.forwardButton)) {
            playBack?.skipNext()

            eventListener?.onForwardClicked()
        } else if (view == findViewById<ImageView>(R.id.rewindButton)) {
            playBack?.skipPrevious()

            eventListener?.onRewindClicked()
        } else if (view == findViewById<TextView>(R.id.playbackSpeedButton)) {
            // The speed cycles through PlaylistTracks.nextSpeed. The change is announced to
            // accessibility services if enabled, applied to the player, reported, and finally
            // shown on the button.
            val multiplier = PlaylistTracks.nextSpeed(playbackSpeed)
            val text = String.format(resources.getString(
                R.string.a11y_audio_playback_speed_changed), multiplier.label)
            context?.let {
                val manager = it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (manager.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(text)
                    manager.sendAccessibilityEvent(event)
                }
            }
            playBack?.setDefaultSpeed(multiplier)

            eventListener?.onPlaybackSpeedChanged(multiplier)

            setCurrentPlaybackSpeed(multiplier)
        }
    }

    /**
     * INVISIBLE keeps the views' layout space, so the layout does not jump while sliding.
     */
    private fun updateSeekBarVisibility(isExpanded: Boolean) {
        if (!isTabletPortrait) {
            findViewById<FrameLayout>(R.id.horizontalSeekBarContainer).also {
                it.visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE
            }
        }

        findViewById<TextView>(R.id.playbackSpeedButton).also {
            it.visibility = if (isExpanded) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Skipped for non-positive values, while the bar has focus, or during a touch drag. For
     * example, 45000 of 180000 ms sets progress 250, shows 45000 as elapsed and 135000 with "-" as
     * remaining.
     */
    fun updateProgress(elapsedMillis: Long, duration: Long) {
        if (elapsedMillis > 0 && duration > 0 && !findViewById<SeekBar>(R.id.progressBar).hasFocus() && !isTrackingTouch) {
            findViewById<SeekBar>(R.id.progressBar).progress = (elapsedMillis / duration.toFloat() * 1000f).toInt()

            formatTimeText(timeElapsedView, elapsedMillis, "")
            formatTimeText(timeRemainingView, duration - elapsedMillis, "-")

            // In the idle state, the bar stays disabled but its thumb is made visible.
            if (currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                findViewById<SeekBar>(R.id.progressBar).also {
                    it.isEnabled = false
                    val thumb = it.thumb.mutate()
                    thumb.alpha = 255
                }
            }
        }
    }

    /**
     * With slideDelta 0, slideOffset sets the panel height absolutely. Otherwise the height and
     * container move step by slideDelta. The work is posted so sizes are read after layout.
     */
    fun updateSlidePosition(slideOffset: Int, slideDelta: Int) {
        if (initialX == 0f) {
            initialX = playPauseContainer.x
        }

        findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).post {
            val y = playPauseContainer.y
            val x = playPauseContainer.x

            // The collapsed target centres the container vertically on the title and places it 16
            // px inside this view's right edge.
            val destinationY: Float = (findViewById<MathMlTextView>(R.id.trackTitle).height / 2 - playPauseContainer.height / 2).toFloat()
            val destinationX: Float = (right - 16 - playPauseContainer.width).toFloat()

            // deltaY is positive when the target is above the start. For example, x from 200 to
            // 500 and y from 300 to 20 gives a slope of 300/280, about 1.07.
            val deltaX = destinationX - initialX
            val deltaY = initialY - destinationY

            // Horizontal movement of the container per pixel of vertical slide
            val slope = deltaX / deltaY

            if (slideDelta == 0) {
                // Absolute mode: the panel height is the title height plus the offset.
                findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight + slideOffset)

                // Between collapsed and expanded, the container moves from its current position by
                // the offset. y is clamped to [destinationY, initialY] and x to [initialX,
                // destinationX].
                if (slideOffset > 0 && slideOffset < initialHeight - titleHeight) {
                    val newY = y + slideOffset
                    val newX = x - slideOffset * slope

                    val currentY = if (newY > initialY) initialY else if (newY < destinationY) destinationY else newY
                    val currentX = if (newX > destinationX) destinationX else if (newX < initialX) initialX else newX

                    moveContainer(currentX, currentY)
                    updateSeekBarVisibility(false)
                } else if (slideOffset == 0) {
                    moveContainer(destinationX, destinationY)
                    updateSeekBarVisibility(false)
                } else {
                    moveContainer(initialX, initialY)
                    updateSeekBarVisibility(true)
                }
            } else {
                // A positive slideDelta shrinks the panel. The height is clamped to [titleHeight,
                // initialHeight], and the seek bar shows only at full height. For example, 400
                // minus 50 gives 350, which is hidden when initialHeight is 400.
                var mojoAudioPlayerHeight = findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).height - slideDelta
                if (mojoAudioPlayerHeight < titleHeight) {
                    mojoAudioPlayerHeight = titleHeight

                    updateSeekBarVisibility(false)
                } else if (mojoAudioPlayerHeight < initialHeight && slideOffset < initialHeight - titleHeight) {
                    updateSeekBarVisibility(false)
                } else {
                    mojoAudioPlayerHeight = initialHeight

                    updateSeekBarVisibility(true)
                }

                findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mojoAudioPlayerHeight)

                // The container moves up by slideDelta and right by slideDelta times slope, within
                // the same clamps as above.
                val newY = y - slideDelta
                val newX = x + slideDelta * slope

                val currentY = if (newY > initialY) initialY else if (newY < destinationY) destinationY else newY
                val currentX = if (newX > destinationX) destinationX else if (newX < initialX) initialX else newX

                moveContainer(currentX, currentY)
            }

            // Expand title width to full track width if the title is centered on the progress bar
            if (playPauseContainer.y > 0 && playPauseContainer.y.toDouble() < findViewById<MathMlTextView>(R.id.trackTitle).height / 1.5) {
                // While the container sits above zero and within two thirds of the title height,
                // the title is narrowed by the container width. At y of 0 or less, neither branch
                // changes the title.
                findViewById<MathMlTextView>(R.id.trackTitle).layoutParams = RelativeLayout.LayoutParams(width - playPauseContainer.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else if (playPauseContainer.y.toDouble() >= findViewById<MathMlTextView>(R.id.trackTitle).height / 1.5) {
                // Lower positions give the title the full width of this view.
                findViewById<MathMlTextView>(R.id.trackTitle).layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Centres the container vertically on the speed button. For example, a button top of 120,
     * button height 40 and container height 60 give y = 120 + 20 - 30 = 110.
     */
    fun alignPlayPauseContainer() {
        playPauseContainer.y = getTopRelativeTo(
            findViewById(R.id.playbackSpeedButton),
            findViewById(R.id.mojoAudioPlayerContainer))
            .toFloat() + findViewById<TextView>(R.id.playbackSpeedButton).height / 2 - playPauseContainer.height / 2
    }

    /**
     * Sums each view's top while climbing parents, so view must lie inside ancestor.
     */
    private fun getTopRelativeTo(view: View, ancestor: View): Int {
        return if (view.parent == ancestor) {
            view.top
        } else {
            view.top + getTopRelativeTo(view.parent as View, ancestor)
        }
    }

    /**
     * Zeroes progress and returns the controls to the idle layout.
     */
    fun resetPlayback() {
        findViewById<SeekBar>(R.id.progressBar).progress = 0
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        applyPlaybackState(currentPlaybackState, false)
    }

    /**
     * Posted so widths and heights are measured. The container fades in over 300 ms and is
     * centred, and that position is recorded as the slide start; alignment must run before
     * initialY is read. It then restores the full panel height, the full-width title and the
     * visible seek bar and speed button.
     */
    fun showWithAnimation() {
        post {
            playPauseContainer.alpha = 0.0f
            alignPlayPauseContainer()
            playPauseContainer.animate().alpha(1.0f).apply {
                duration = 300
            }

            // For example, a width of 1000 and a container of 120 give x = 440.
            playPauseContainer.x = (width / 2 - playPauseContainer.width / 2).toFloat()
            initialY = playPauseContainer.y
            initialX = playPauseContainer.x

            if (initialHeight == 0) {
                initialHeight = findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).height
            }
            if (initialHeight != 0) {
                findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).also {
                    it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        initialHeight)
                }
            }

            findViewById<MathMlTextView>(R.id.trackTitle).also {
                it.layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            findViewById<FrameLayout>(R.id.horizontalSeekBarContainer).also {
                it.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.playbackSpeedButton).also {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The theme values are stored before the styling pass, because applyPlaybackState reads them.
     * Control enablement is left unchanged.
     */
    fun applyTheme(audioTheme: PlayerTheme, isDarkTheme: Boolean, isHighContrast: Boolean) {
        this.isDarkTheme = isDarkTheme
        this.theme = audioTheme
        this.isHighContrast = isHighContrast

        applyPlaybackState(currentPlaybackState, true)
    }

    /**
     * Only updateSeekBarVisibility reads this flag.
     */
    fun setTablet(isTablet: Boolean) {
        isTabletPortrait = isTablet
    }
}
