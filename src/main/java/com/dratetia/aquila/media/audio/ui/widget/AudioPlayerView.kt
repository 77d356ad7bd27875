/*
 * Shows audio playback controls (title, seek bar, elapsed and remaining times, play/pause, skip,
 * speed and a transcript sheet) bound to an AudioPlayer, and passes user actions to both the
 * player and an optional event listener. Assigning playBack registers playBackListener, whose
 * session, metadata and state handlers feed currentPlaybackState; that property's setter runs
 * updateControls and then applyControlState to enable, dim or clear controls. While the player is
 * playing, progressUpdater reposts itself every 200 ms and writes the position into a seek bar
 * scaled to 0..1000. setExpansionProgress takes a 0..1 fraction and interpolates the layout
 * between a minimized strip and the full player, and tags stored under clickedItemKey let focus
 * return to the last clicked control afterwards. Only the expanded flag is saved and restored,
 * inside a Bundle that also wraps the superclass state.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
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

import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.PlaylistTracks
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter

/**
 * The view is the click listener for every interactive child and the dismiss listener of the
 * playlist sheet, so onClick tells the sources apart by reference identity with ===.
 */
class AudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Getter for AudioPlayer instance
     * Setter will init playback using [AudioPlayer] implementation
     */
    var playBack: AudioPlayer? = null
        set(value) {
            // Remove old listener
            field?.setCallback(null)
            // The old player's listener is cleared with setCallback(null) before the field is
            // replaced, so only the current player reports back to this view.
            field = value
            // If not null, add listener and have the player send its current session
            value?.apply {
                // Player events now go to playBackListener, which updates this view first and then
                // forwards each event to eventListener.
                setCallback(playBackListener)
                // notifySessionChanged is posted rather than called, so it runs on the view's message queue
                // after the setter returns. If the view is not yet attached, the Runnable waits in
                // the queue until it is.
                post(PlayRunnable(value))
            }
        }

    /**
     * Listener notified of playback and UI events
     */
    var eventListener: AudioPlayerView2? = null

    var allowSizeToggle: Boolean = false

    /**
     * The setter writes straight into trackTitle, but the field is not kept in sync afterwards:
     * metadata updates, setTrackTitle and applyControlState can all change or blank the visible
     * text without touching it.
     */
    var currentMediaTitle: String? = null
        set(value) {
            field = value
            trackTitle.text = value
        }

    private val rootView: ViewGroup
    private lateinit var trackTitle: MathMlTextView
    private val transcriptButton: ImageView
    private val elapsedTimeText: TextView
    private val remainingTimeText: TextView
    private val playbackSpeedText: TextView
    private val playPauseButton: ImageView
    private val rewindButton: ImageView
    private val forwardButton: ImageView
    private val progressBar: SeekBar
    private val minimizeButton: ImageView
    private val trackTitleLayout: LinearLayout
    private val progressBarLayout: FrameLayout
    private val playbackControlLayout: LinearLayout
    private val audioControlLayout: RelativeLayout
    private val dividerView: View

    /**
     * The backing field starts at 0 without running the setter, so the first updateControls call
     * happens when init assigns STATE_NONE. The setter passes the incoming value and the previous
     * field value before storing the new one.
     */
    var currentPlaybackState: Int = 0
        set(value) {
            updateControls(value, field)
            field = value
        }
    /**
     * This is true from onStartTrackingTouch until 1200 ms after onStopTrackingTouch. While it is
     * true, updateProgress ignores player ticks, so they cannot move the thumb under the user's
     * finger.
     */
    private var trackingTouch: Boolean = false
    /**
     * This is the base that PlaylistTracks.nextSpeed steps from when the speed label is clicked.
     * Every progress tick also overwrites it with the player's own speed.
     */
    private var currentPlaybackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL
    /**
     * The initializer says true, but init immediately calls setPlayerExpanded(false). Afterwards
     * only setExpansionProgress with exactly 1, togglePlayerExpanded or a state restore make it
     * true.
     */
    private var playerExpanded: Boolean = true
    /**
     * When true, applyControlState fills a disabled seek bar to 1000 instead of 0, and a root
     * click sends the seek bar's down-focus to the minimize button.
     */
    private var isContextual: Boolean = false
    /**
     * onFinished sets this. While it is true, isPlayable is false and metadata titles are not
     * written. A metadata update arriving while the player is not STATE_STOPPED clears it.
     */
    var playbackCompleted: Boolean = false

    /**
     * This is built once in init and reused by every transcript click; this view is its dismiss
     * listener.
     */
    private var playlistDialog: BottomSheetDialog? = null

    /**
     * The flag is also read by updateControls (play or pause icons, speed text color) and by
     * setExpansionProgress (root background). This setter only restyles the controls for the
     * current moment and always sets a play icon, whatever the playback state.
     */
    var amazonPollyEnabled: Boolean = false
        set(enabled) {
            field = enabled

            // Amazon Polly (beta) mode: purple play icon and beta seek bar styling
            if (enabled) {
                playPauseButton.setImageResource(R.drawable.ic_play_purple_48dp)
                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.audio_player_seekbar_progress_beta_light)
                progressBar.thumb = ContextCompat.getDrawable(context, R.drawable.ic_audio_seekbar_thumb_beta_light_15dp)
                // INVISIBLE hides the minimize button but keeps its layout space.
                minimizeButton.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
                elapsedTimeText.setTextSize(if (enabled) 12f else 15f)
                remainingTimeText.setTextSize(if (enabled) 12f else 15f)
                elapsedTimeText
                    .setTextColor(ContextCompat.getColor(context,
                        if (enabled)
                            R.color.beta_audio_player_elapsed_time
                        else
                            R.color.audio_player_elapsed_time
                    ))
                remainingTimeText
                    .setTextColor(ContextCompat.getColor(context,
                        if (enabled)
                            R.color.beta_audio_player_elapsed_time
                        else
                            R.color.audio_player_elapsed_time
                    ))
            }
            // Normal mode: blue play icon and default seek bar styling
            else {
                playPauseButton.setImageResource(R.drawable.ic_play_blue_48dp)

                progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.audio_player_seekbar_progress_light)
                progressBar.thumb = ContextCompat.getDrawable(context, R.drawable.ic_audio_seekbar_thumb_light_15dp)
                minimizeButton.visibility = if (enabled) View.INVISIBLE else View.VISIBLE
                elapsedTimeText.setTextSize(if (enabled) 12f else 15f)
                remainingTimeText.setTextSize(if (!enabled) 15f else 12f)
                elapsedTimeText
                    .setTextColor(ContextCompat.getColor(context,
                        if (enabled)
                            R.color.beta_audio_player_elapsed_time
                        else
                            R.color.audio_player_elapsed_time
                    ))
                remainingTimeText
                    .setTextColor(ContextCompat.getColor(context,
                        if (enabled)
                            R.color.beta_audio_player_elapsed_time
                        else
                            R.color.audio_player_elapsed_time
                    ))
            }
        }

    /**
     * Each handler updates the view before it calls eventListener. The exception is onFinished,
     * which notifies the listener before it requests the service shutdown and resets the controls.
     */
    private val playBackListener: PlaybackCallbackAdapter = object : PlaybackCallbackAdapter() {
        override fun onError(throwable: Throwable?) {
            eventListener?.onError(throwable)
        }

        override fun onFinished() {
            // This is set first so that isPlayable is already false when the listener reacts; a
            // later play click then reaches onPlayUnavailable.
            playbackCompleted = true
            eventListener?.onFinished()
            AudioService.requestShutdown(context)

            // This disables and resets the seek bar, blanks the title and both times, hides the
            // transcript button and dims skip and speed. Play/pause stays enabled, and a click on
            // it reports unavailability.
            applyControlState(true, invert = true, seekLocked = false)
        }

        override fun onSessionChanged(
            mediaMetadata: MediaMetadataCompat?,
            playbackState: PlaybackStateCompat?
        ) {
            // A full session snapshot reuses the two single-event handlers in this order.
            // eventListener therefore receives onMetadataChanged and onPlaybackStateChanged first,
            // then onSessionChanged with the same arguments.
            onMetadataChanged(mediaMetadata)
            onPlaybackStateChanged(playbackState)
            eventListener?.onSessionChanged(mediaMetadata, playbackState)
        }

        override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
            Log.d("AudioPlayer", "onMetadataChanged: $mediaMetadata")

            mediaMetadata?.also {
                val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // The title is written only when it differs, and never after completion, so the
                // text blanked by onFinished stays empty.
                if (trackTitle.text != title && !playbackCompleted) {
                    trackTitle.text = title
                }

                // New metadata from a player that is not stopped makes the view playable again
                // after a completed track.
                if (playBack?.currentState != PlaybackStateCompat.STATE_STOPPED) {
                    playbackCompleted = false
                }

                // Removing before posting keeps a single chain alive. progressUpdater reposts
                // itself, so two queued copies would double the tick rate.
                removeCallbacks(progressUpdater)
                post(progressUpdater)
            }

            eventListener?.onMetadataChanged(mediaMetadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Log.d("AudioPlayer", "onPlaybackStateChanged: $state")
            state?.also {
                when (it.state) {
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                        // Trigger progress updates
                        removeCallbacks(progressUpdater)
                        post(progressUpdater)
                        // If playing, start title marquee
                        trackTitle.isSelected = true
                    }

                    else -> {
                        // If not playing, stop title marquee
                        trackTitle.isSelected = false
                    }
                }

                // Assigning the property runs updateControls through its setter. This happens
                // after the marquee change and before the listener is notified.
                currentPlaybackState = it.state
            }
            eventListener?.onPlaybackStateChanged(state)
        }
    }

    /**
     * Runnable implementation to update the seek bar and add handler to re-queue
     * every 200ms
     */
    private val progressUpdater = object : Runnable {
        // The next tick is queued only while the player reports isPlaying, so the chain ends by
        // itself on pause or stop. The current tick still refreshes the speed label and the
        // progress.
        override fun run() {
            val updater = this
            playBack?.apply {
                // If current state is playing, queue next tick to update progress
                if (isPlaying) {
                    postDelayed(updater, 200)
                }
                val speed = speed
                setCurrentPlaybackSpeed(speed)
                // The position is advanced by the speed multiplier converted to Long.
                // updateProgress drops the update if the resulting time or the duration is not
                // positive.
                updateProgress(position + speed.multiplier.toLong(), duration)
            }
        }
    }

    /**
     * The view is playable when a session state exists (anything but STATE_NONE) and the last
     * track has not finished.
     */
    private val isPlayable: Boolean
        get() = currentPlaybackState != PlaybackStateCompat.STATE_NONE && !playbackCompleted

    /**
     * The order matters. Every child view must be assigned before the currentPlaybackState
     * assignment near the end, because its setter reaches updateControls and applyControlState,
     * which touch most of them.
     */
    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_audio_player, this, true)

        rootView = findViewById<ViewGroup>(R.id.root).also {
            it.setOnClickListener(this)
        }

        trackTitle = findViewById<MathMlTextView>(R.id.track_title).also {
            // The marquee scrolls only while the view is selected, and onPlaybackStateChanged
            // toggles isSelected for the playing and buffering states.
            it.ellipsize = TextUtils.TruncateAt.MARQUEE
            it.setHorizontallyScrolling(true)
        }

        transcriptButton = findViewById<ImageView>(R.id.transcript).also {
            it.setOnClickListener(this)
        }

        // createPlaylistDialog dismisses any existing dialog first; at this point playlistDialog
        // is still null, so that step does nothing.
        playlistDialog = createPlaylistDialog()

        elapsedTimeText = findViewById(R.id.time_elapsed_text)
        remainingTimeText = findViewById(R.id.time_remaining_text)
        playbackSpeedText = findViewById<TextView>(R.id.playback_speed).also {
            it.setOnClickListener(this)
        }

        playPauseButton = findViewById<ImageView>(R.id.play_pause_button)
            .also {
                it.setOnClickListener(this)
            }

        rewindButton = findViewById<ImageView>(R.id.rewind_button)
            .also {
                it.setOnClickListener(this)
            }

        forwardButton = findViewById<ImageView>(R.id.forward_button)
            .also {
                it.setOnClickListener(this)
            }

        progressBar = findViewById<SeekBar>(R.id.audio_progress_bar).also {

            // Allows for drawing the thumb for the progress track
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.splitTrack = false
            }

            // Provides granularity on progress change
            it.max = 1000

            // Change listener will update visual for progress changes
            // and apply new progress settings to player implementation
            it.setOnSeekBarChangeListener(ProgressChangeListener(it, this))

            // Focus listener will update button tags to allow for correct related button
            // focus during onClick implementation
            it.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // When the seek bar gains focus after a click on another control, the tags
                    // reset to play/pause. An absent (null) tag is left alone.
                    val clicked = playPauseButton.getTag(clickedItemKey) as? Boolean
                    if (clicked == false) {
                        setControlTags(true, false, false, false)
                    }
                }
            }
        }

        minimizeButton = findViewById<ImageView>(R.id.minimize_player).also {
            it.setOnClickListener(this)
        }
        trackTitleLayout = findViewById(R.id.track_title_layout)
        progressBarLayout = findViewById(R.id.progress_bar_layout)
        playbackControlLayout = findViewById(R.id.playback_control_layout)
        audioControlLayout = findViewById(R.id.audio_control_layout)
        dividerView = findViewById(R.id.divider_view)

        // Set default tag to be play pause clicked
        setControlTags(true, false, false, false)

        // Set initial playback state
        currentPlaybackState = PlaybackStateCompat.STATE_NONE
        // Set expanded state
        setPlayerExpanded(false)
        // Sets the speed label and its content description before any player reports its own
        // speed.
        setCurrentPlaybackSpeed(PlaybackSpeed.NORMAL)
    }

    /**
     * Updates UI button images and control states for a playback state
     * @param newState new playback state
     * @param oldState previous playback state
     */
    private fun updateControls(newState: Int, oldState: Int) {

        var buttonDrawableId = if (amazonPollyEnabled) {
            R.drawable.ic_play_purple_48dp
        } else {
            R.drawable.ic_play_blue_48dp
        }
        var playPauseStringId = R.string.audio_play
        // Defaults stand for a disabled seek bar with enabled skip, speed and play controls. The
        // cases then override them: NONE and ERROR disable and dim; STOPPED and PAUSED enable
        // seeking; PLAYING also swaps in the pause icon; BUFFERING enables seeking but dims and
        // locks play/pause; any other state enables seeking and dims.
        var disableSeekBar = true
        var invert = false
        var disablePlayPause = false
        // Update UI
        when (newState) {
            PlaybackStateCompat.STATE_NONE -> {
                invert = true
            }

            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_PAUSED -> {
                disableSeekBar = false
            }

            PlaybackStateCompat.STATE_PLAYING -> {

                // If Amazon Polly (beta) mode is being used, set buttonDrawableId to ic_pause_purple_48dp.
                // Otherwise, set buttonDrawableId to the blue pause icon.
                buttonDrawableId = if (amazonPollyEnabled) {
                    R.drawable.ic_pause_purple_48dp
                } else {
                    R.drawable.ic_pause_blue_48dp
                }
                playPauseStringId = R.string.audio_pause
                disableSeekBar = false
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                disableSeekBar = false
                invert = true
                disablePlayPause = true
            }

            PlaybackStateCompat.STATE_ERROR -> {
                invert = true
            }

            else -> {
                disableSeekBar = false
                invert = true
            }
        }

        playPauseButton.setImageResource(buttonDrawableId)
        // The content description follows the icon, so accessibility services announce play or
        // pause to match what is shown.
        playPauseButton.setContentDescription(resources.getString(playPauseStringId))
        val colorID = if (amazonPollyEnabled) {
            R.color.audio_player_playback_speed_purple_text
        } else {
            R.color.audio_player_playback_speed_text
        }
        playbackSpeedText.setTextColor(ContextCompat.getColor(context, colorID))

        // For NONE and ERROR, disableSeekBar is true, so the title, times and transcript button
        // are cleared as well.
        applyControlState(disableSeekBar, invert, disablePlayPause)
    }

    /**
     * Switch state of expanded flag
     *
     */
    private fun togglePlayerExpanded() {
        // Only the flag, the root's content description and the listener change here. Layout sizes
        // change only through setExpansionProgress.
        setPlayerExpanded(!playerExpanded)
        val mode = if (playerExpanded) {
            AudioPlayerView2.DisplayMode.EXPANDED
        } else {
            AudioPlayerView2.DisplayMode.MINIMIZED
        }
        eventListener?.onDisplayModeChanged(mode)
    }

    /**
     * Request Focus for the last player control selected
     */
    private fun requestControlFocus() {
        // Missing or non-Boolean tags count as false. The check order is forward, rewind, speed,
        // then play/pause. After a root or minimize click every tag is false and no focus is
        // requested.
        val forwardButtonTag = forwardButton.getTag(clickedItemKey) as? Boolean ?: false
        val rewindButtonTag = rewindButton.getTag(clickedItemKey) as? Boolean ?: false
        val playbackSpeedTag = playbackSpeedText.getTag(clickedItemKey) as? Boolean ?: false
        val playPauseButtonTag = playPauseButton.getTag(clickedItemKey) as? Boolean ?: false

        if (forwardButtonTag) {
            forwardButton.requestFocus()
        } else if (rewindButtonTag) {
            rewindButton.requestFocus()
        } else if (playbackSpeedTag) {
            playbackSpeedText.requestFocus()
        } else if (playPauseButtonTag) {
            playPauseButton.requestFocus()
        }
    }

    /**
     * Toggles the different button tags for actions that call for a focus change
     * @param playPause
     * @param playbackSpeed
     * @param rewind
     * @param forward
     */
    private fun setControlTags(
        playPause: Boolean, playbackSpeed: Boolean,
        rewind: Boolean, forward: Boolean
    ) {
        // setControlTags callers pass at most one true value, which marks the control
        // requestControlFocus should focus next. View.setTag with a key requires an application
        // resource ID, which clickedItemKey is.
        playPauseButton.setTag(clickedItemKey, playPause)
        playbackSpeedText.setTag(clickedItemKey, playbackSpeed)
        rewindButton.setTag(clickedItemKey, rewind)
        forwardButton.setTag(clickedItemKey, forward)
    }

    /**
     * Updates the text view provided with prefix and time
     * @param tv TextView to update
     * @param time time in milliseconds
     * @param prefix prefix to prepend to time
     */
    @SuppressLint("SetTextI18n")
    private fun setTimeText(tv: TextView, time: Long, prefix: String) {
        // The formatter's first value is shown with the prefix added. Its second value becomes the
        // content description without the prefix, so the "-" of the remaining time is not part of
        // it.
        val defaultTime = resources.getString(R.string.audio_default_time)
        val timePair = TimeFormatter.formatDurationParts(context, time, defaultTime)
        tv.text = prefix + timePair.first
        tv.contentDescription = timePair.second
    }

    /**
     * The stored speed is the base for the next speed click. The format string wraps the label for
     * accessibility.
     */
    private fun setCurrentPlaybackSpeed(playbackSpeed: PlaybackSpeed) {
        this.currentPlaybackSpeed = playbackSpeed
        playbackSpeedText.text = playbackSpeed.label
        playbackSpeedText.contentDescription = String.format(
            resources.getString(R.string.audio_playback_speed_format),
            playbackSpeed.label)
    }

    /**
     * When minimized, the root announces that it can be expanded; otherwise it announces the
     * player itself.
     */
    private fun setPlayerExpanded(expanded: Boolean) {
        this.playerExpanded = expanded
        rootView.contentDescription = resources.getString(
            if (!expanded) R.string.a11y_expand_audio else R.string.a11y_audio_player_view)
    }

    private fun createPlaylistDialog(): BottomSheetDialog {
        playlistDialog?.dismiss()

        val dialogContext = context
        val inflater = LayoutInflater.from(dialogContext)
        // The content view is inflated without a parent; setContentView then places it inside the
        // bottom sheet container.
        val playlistDialogView = inflater.inflate(R.layout.dialog_audio_playlist_info, null, false)
        val mDialog = BottomSheetDialog(dialogContext).apply {
            setContentView(playlistDialogView)
        }

        // This must come after setContentView, because only then does the content view have a
        // parent, and that parent carries the sheet behavior; before that, the cast of a null
        // parent would fail.
        val bottomSheetBehavior = BottomSheetBehavior.from(playlistDialogView.parent as View)
        // On show, the peek height is set to the content's measured height, so the sheet opens
        // showing all of its content.
        mDialog.setOnShowListener(SheetShowListener(bottomSheetBehavior, playlistDialogView))

        mDialog.setCancelable(true)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.setOnDismissListener(this)
        return mDialog
    }

    /**
     * Enables or disables the player controls
     * @param disableSeekBar disables and resets the seek bar and clears the texts
     * @param invert disables the skip and speed controls
     * @param seekLocked disables the play pause button
     */
    private fun applyControlState(
        disableSeekBar: Boolean,
        invert: Boolean,
        seekLocked: Boolean
    ) {
        // invert enables or dims the skip and speed controls. seekLocked affects only play/pause.
        // disableSeekBar resets, disables and hides the thumb of the seek bar, and also blanks the
        // title, both times and the transcript button.
        val controls = arrayOf<(View)>(forwardButton, rewindButton, playbackSpeedText)
        for (control in controls) {
            control.isEnabled = !invert
            control.alpha = if (invert) 0.5f else 1f
        }

        playPauseButton.isEnabled = !seekLocked
        playPauseButton.alpha = if (!seekLocked) 1f else 0.5f

        progressBar.run {
            if (disableSeekBar) {
                // Example: with isContextual true a reset bar shows 1000, meaning full; otherwise
                // it shows 0.
                progress = if (isContextual) 1000 else 0
            }
            isEnabled = !disableSeekBar
            // mutate() gives this seek bar its own thumb drawable state, so changing alpha does
            // not affect other views sharing that drawable. An alpha of 0 hides the thumb while
            // the bar is disabled.
            thumb.mutate().alpha = if (!disableSeekBar) 255 else 0
            if (disableSeekBar) {
                // The currentMediaTitle field is not cleared here, so the field and the visible
                // title can differ afterwards.
                trackTitle.text = ""
                elapsedTimeText.text = ""
                remainingTimeText.text = ""
                transcriptButton.visibility = View.GONE
            }
        }
    }

    /**
     * The update is skipped for non-positive time or duration, while the bar has focus, and while
     * the user is dragging. Example: time 30000 and duration 120000 give progress 250, and the
     * remaining text is built from 90000 with a "-" prefix.
     */
    fun updateProgress(time: Long, duration: Long) {
        if ((duration > 0)
            && time > 0
            && !progressBar.hasFocus()
            && !trackingTouch
        ) {
            // Determine progress in thousandths from time and duration (assumed to be in milliseconds)
            val percent = (time.toFloat() / duration * 1000).toInt()
            progressBar.progress = percent
            setTimeText(elapsedTimeText, time, "")
            setTimeText(remainingTimeText, duration - time, "-")
            // In STATE_NONE, applyControlState has hidden the thumb. A known position makes the
            // thumb visible again but leaves the bar disabled, so the position shows but cannot be
            // dragged.
            if (time > 0 && duration > 0 && currentPlaybackState == PlaybackStateCompat.STATE_NONE) {
                progressBar.isEnabled = false
                progressBar.thumb.mutate().alpha = 255
            }
        }
    }

    /**
     * The expansion fraction is expected between 0 (minimized) and 1 (expanded). The root height
     * goes from 60 dp to 220 dp, for example 140 dp at 0.5, and the minimize button height goes
     * from 0 to 40 dp. Below 1, the progress row and the speed label are invisible.
     */
    fun setExpansionProgress(expansion: Float) {
        // Since expansion occurs during animation of sheet, don't set expanded until finished
        setPlayerExpanded(expansion == 1F)

        // Adjust root view height
        rootView.layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (60 + 160 * expansion), context.resources.displayMetrics).toInt()

        minimizeButton.layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (40 * expansion), context.resources.displayMetrics).toInt()

        val visibility = if (expansion < 1F)
            View.INVISIBLE
        else
            View.VISIBLE
        progressBarLayout.visibility = visibility
        playbackSpeedText.visibility = visibility

        // This is posted so the layout width is measured. The shift uses the screen width from
        // system metrics. Example: screen 1080 px and controls 400 px give itemCenter 340, so
        // translationX is -340 at 0, -170 at 0.5 and 0 at 1.
        playbackControlLayout.post {
            val dm = Resources.getSystem().displayMetrics
            val itemCenter = dm.widthPixels / 2 - playbackControlLayout.width / 2
            playbackControlLayout.translationX = -(itemCenter * (1 - expansion))
        }

        // Change size of the play button
        val playButtonWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (40 + 10 * expansion), context.resources.displayMetrics).toInt()

        val playButtonHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, context.resources.displayMetrics).toInt()

        val newParam = LinearLayout.LayoutParams(playButtonWidth, playButtonHeight)
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (8 * expansion), context.resources.displayMetrics).toInt()

        newParam.setMargins(margin, 0, margin, 0)
        playPauseButton.layoutParams = newParam

        playPauseButton.setPadding(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (10 * (1 - expansion)), context.resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (10 * (1 - expansion)), context.resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (10 * (1 - expansion)), context.resources.displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (10 * (1 - expansion)), context.resources.displayMetrics).toInt()
        )


        // The skip buttons take the play button's width. Their padding below goes from 9 dp at 0
        // to 7 dp at 1.
        rewindButton.layoutParams.width = playButtonWidth
        forwardButton.layoutParams.width = playButtonWidth

        val skipButtonPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (2 * (1 - expansion) + 7), context.resources.displayMetrics).toInt()

        rewindButton.setPadding(skipButtonPadding, skipButtonPadding, skipButtonPadding, skipButtonPadding)
        forwardButton.setPadding(skipButtonPadding, skipButtonPadding, skipButtonPadding, skipButtonPadding)

        // This runs after the rest of the method, once the title and controls are measured. For
        // any expansion below 1 with amazonPollyEnabled, the background resource set here is
        // applied after the branches below have set the background to null.
        trackTitle.post {
            if (expansion == 1F) {
                trackTitle.translationX = 0f
            } else {
                val dm = Resources.getSystem().displayMetrics
                //update the title position to maximum playback control outer layout width
                trackTitle.translationX = ((playbackControlLayout.width - (dm.widthPixels - trackTitle.width) / 2) * (1 - expansion))

                //Amazon Polly mode uses its own audio view background
                if (amazonPollyEnabled) {
                    rootView.setBackgroundResource(R.drawable.audio_player_view_bg)
                }
            }
            // Left padding goes from 8 dp to 16 dp. Right padding is 16 dp plus the control layout
            // width scaled by (1 - expansion), so while minimized the title stays clear of the
            // controls beside it.
            trackTitle.setPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (16 * expansion + 8 * (1 - expansion)), context.resources.displayMetrics).toInt(), trackTitle.paddingTop,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (16f), context.resources.displayMetrics).toInt() + (playbackControlLayout.width * (1 - expansion)).toInt(),
                trackTitle.paddingBottom)
        }


        //padding top dynamic based on expansion ratio
        var padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 * (1 - expansion), context.resources.displayMetrics).toInt()
        val bottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (16f), context.resources.displayMetrics).toInt()
        // There are three bands, and at exactly 0.23 the first one applies. Example at 0.1: title
        // top padding is 14.4 dp, bottom 16 dp, and control top padding 17 dp. At 0.5: title top 8
        // dp, bottom 25 dp, control top 25 dp. Every dp value is truncated to whole pixels.
        if (expansion >= 0f && expansion <= 0.23f) {
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 * expansion, context.resources.displayMetrics).toInt()
            trackTitleLayout.setPadding(padding,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 * (1 - expansion), context.resources.displayMetrics).toInt(),
                0,
                bottomPadding)

            playbackControlLayout.setPadding(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170 * expansion, context.resources.displayMetrics).toInt(), 0, 0)

        } else if (expansion >= 0.23f && expansion <= 0.9f) {
            trackTitleLayout.setPadding(0, padding, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 * (1 - expansion), context.resources.displayMetrics).toInt())
            playbackControlLayout.setPadding(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50 * (1 - expansion), context.resources.displayMetrics).toInt(), 0, 0)
            rootView.background = null
        } else {
            trackTitleLayout.setPadding(0, padding, 0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6 * expansion, context.resources.displayMetrics).toInt())
            playbackControlLayout.setPadding(bottomPadding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6 * expansion, context.resources.displayMetrics).toInt(), bottomPadding, 0)
            rootView.background = null
        }

        // This runs on every animation step, so focus returns to the last clicked control after
        // each relayout.
        requestControlFocus()
    }

    /**
     * This only sets the contextual flag and hides the minimize button and the divider;
     * applyCompactLayout also changes margins.
     */
    fun enterContextualMode() {
        isContextual = true
        minimizeButton.visibility = View.GONE
        dividerView.visibility = View.GONE
    }

    fun applyCompactLayout() {
        isContextual = true
        minimizeButton.visibility = View.GONE
        dividerView.visibility = View.GONE

        (progressBarLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0

        (playbackSpeedText.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics).toInt()

        (audioControlLayout.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, 0)
    }

    /**
     * This re-registers the callback and starts a progress chain on attach; onDetachedFromWindow
     * stops the chain.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        playBack?.setCallback(playBackListener)
        post(progressUpdater)
    }

    override fun onClick(v: View) {
        if (v === rootView) {
            if (!playerExpanded) {
                // The view toggles only when the listener exists and returns false. With no
                // listener the result is null and nothing toggles. A root click while expanded
                // does nothing.
                if (eventListener?.handleViewClick(rootView) == false) {
                    // If the listener did not handle the click, toggle the player size
                    togglePlayerExpanded()
                }
                if (isContextual) {
                    // In contextual mode, moving focus down from the seek bar goes to the minimize
                    // button.
                    progressBar.nextFocusDownId = R.id.minimize_player
                }
                setControlTags(false, false, false, false)
            }
        } else if (v === minimizeButton) {
            if (eventListener?.handleViewClick(minimizeButton) == false) {
                // If the listener did not handle the click, toggle the player size
                togglePlayerExpanded()
            }
            setControlTags(false, false, false, false)
        } else if (v === playPauseButton) {
            setControlTags(true, false, false, false)
            // Only PLAYING leads to pause. Every other playable state calls startPlayback, and
            // unplayable states go to onPlayUnavailable without touching the player.
            if (isPlayable) {
                if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                    playBack?.pause()
                    eventListener?.onPauseClicked()
                } else {
                    playBack?.run {
                        startPlayback()
                    }
                    eventListener?.onPlayClicked()
                }
            } else {
                eventListener?.onPlayUnavailable()
            }
        } else if (v === forwardButton) {
            setControlTags(false, false, false, true)
            playBack?.skipNext()
            eventListener?.onForwardClicked()
        } else if (v === rewindButton) {
            setControlTags(false, false, true, false)
            playBack?.skipPrevious()
            eventListener?.onRewindClicked()
        } else if (v === playbackSpeedText) {
            // The next speed is derived from the stored speed. The order is accessibility
            // announcement, player, listener, label and finally tags.
            val newPlaybackSpeed = PlaylistTracks.nextSpeed(currentPlaybackSpeed)

            val value = resources.getString(R.string.a11y_audio_playback_speed_changed)
            val a11yMessage = String.format(value, newPlaybackSpeed.label)
            context?.apply {
                val accessMgr = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // The announcement event is built and sent only when accessibility is enabled.
                if (accessMgr.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(a11yMessage)
                    accessMgr.sendAccessibilityEvent(event)
                }
            }

            playBack?.apply {
                setDefaultSpeed(newPlaybackSpeed)
            }

            eventListener?.onPlaybackSpeedChanged(newPlaybackSpeed)
            setCurrentPlaybackSpeed(newPlaybackSpeed)
            setControlTags(false, true, false, false)
        } else if (v === transcriptButton) {
            // A sheet that is already showing is not shown again.
            playlistDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops the self-reposting progress chain, so no ticks run while the view is
        // detached.
        removeCallbacks(progressUpdater)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Load the state.
            val stateBundle = state
            // The superclass must get its own saved state or EMPTY_STATE: View rejects arbitrary
            // Parcelables such as this Bundle.
            val parcelable = state.getParcelable<Parcelable>(STATE_SUPER_CLASS)
            super.onRestoreInstanceState(
                parcelable ?: BaseSavedState.EMPTY_STATE
            )
            // Only the flag and the root description are restored. Sizes and offsets keep their
            // values until setExpansionProgress runs again.
            setPlayerExpanded(stateBundle.getBoolean(STATE_IS_EXPANDED, false))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val stateBundle = Bundle()
        // The result is a Bundle that holds the superclass state and the expanded flag under the
        // companion keys onRestoreInstanceState reads.
        stateBundle.putParcelable(STATE_SUPER_CLASS, super.onSaveInstanceState())
        stateBundle.putBoolean(STATE_IS_EXPANDED, playerExpanded)
        return stateBundle
    }

    /**
     * This changes only the flag; the minimize button and the divider keep their visibility.
     */
    fun setIsContextual(contextual: Boolean) {
        isContextual = contextual
    }

    /**
     * Shows or hides the skip buttons
     */
    fun setSkipButtonsVisible(visible: Boolean) {
        forwardButton.visibility = if (visible) View.VISIBLE else View.GONE
        rewindButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the title bar
     */
    fun setTrackTitleLayoutVisible(visible: Boolean) {
        trackTitleLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the playback speed
     */
    fun setPlaybackSpeedVisible(visible: Boolean) {
        playbackSpeedText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Sets the seek bar as disabled with full or empty progress
     */
    fun setSeekBarProgressFull(isFull: Boolean) {
        // The thumb alpha is not changed here. A later updateControls or updateProgress can
        // overwrite this progress.
        progressBar.progress = if (isFull) 1000 else 0
        progressBar.isEnabled = false
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognized string. The
     * amazonPollyEnabled setter overwrites these colors.
     */
    fun setPlaybackTimercolor(colorCode: String) {
        elapsedTimeText.setTextColor(Color.parseColor(colorCode))
        remainingTimeText.setTextColor(Color.parseColor(colorCode))
    }

    /**
     * Unlike currentMediaTitle, this leaves that field unchanged.
     */
    fun setTrackTitle(title: String) {
        trackTitle.text = title
    }

    /**
     * This keeps the player it was created with, so even if playBack is replaced before it runs,
     * it still notifies that earlier player.
     */
    class PlayRunnable(private val player: AudioPlayer) : Runnable {
        override fun run() {
            player.notifySessionChanged()
        }
    }

    class SheetShowListener(
        private val behavior: BottomSheetBehavior<*>,
        private val view: View
    ) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            // view.height is read when the dialog shows, after the content has been laid out.
            behavior.setPeekHeight(view.height)
        }
    }

    private class ProgressChangeListener(
        private val progressBar: SeekBar,
        private val playerView: AudioPlayerView
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                playerView.playBack?.also { playerManager: AudioPlayer ->
                    val duration = playerManager.duration
                    // Update elapsed and remaining time texts
                    val calculatedTime = (progress / 1000f * duration).toLong()
                    playerView.setTimeText(playerView.elapsedTimeText, calculatedTime, "")
                    playerView.setTimeText(playerView.remainingTimeText, duration - calculatedTime, "-")
                    // Seek directly while the seek bar has accessibility focus
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // During accessibility adjustment each change seeks at once, rather than
                        // waiting for a touch to end in onStopTrackingTouch.
                        if (seekBar.isAccessibilityFocused) {
                            playerView.playBack?.seekTo(calculatedTime)
                        }
                    }
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            playerView.trackingTouch = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // The flag stays set for 1.2 s after release, so ticks still carrying the old position
            // cannot pull the thumb back.
            progressBar.postDelayed({ playerView.trackingTouch = false }, 1200)
            var duration: Long = 0
            playerView.playBack?.also { duration = it.duration }
            // A zero duration, or no player at all, means no seek and no onSeek event.
            if (duration > 0) {
                val playbackPosition = (seekBar.progress / 1000f * duration).toLong()
                playerView.playBack?.seekTo(playbackPosition)
                if (playerView.playBack != null) {
                    // onSeek fires only when the current metadata has a media ID.
                    val mediaId = playerView.playBack?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    if (mediaId != null) {
                        playerView.eventListener?.onSeek(
                            playerView
                                .playBack
                                ?.metadata
                                ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!, playbackPosition, duration
                        )
                    }
                }
            }
        }
    }

    /**
     * Dismissing the sheet needs no cleanup: the same dialog instance is shown again on the next
     * transcript click.
     */
    override fun onDismiss(dialog: DialogInterface) {

    }

    companion object {
        private const val STATE_SUPER_CLASS = "audioPlayer.PARENT_STATE"
        private const val STATE_IS_EXPANDED = "audioPlayer.IS_UI_EXPANDED"
        /**
         * Because this is a resource ID, it is valid as a View tag key for the clicked-control
         * flags.
         */
        private val clickedItemKey = R.integer.aquila_audio_clicked_item_key
    }
}
