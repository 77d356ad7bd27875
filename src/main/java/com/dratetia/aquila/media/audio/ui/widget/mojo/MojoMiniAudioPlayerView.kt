/*
 * A compact audio player row that mirrors an AudioPlayer's session as a scrolling title plus
 * play/pause and rewind buttons, and passes user actions back to the player and to a listener.
 * Assigning playBack moves the shared callback to the new player and posts notifySessionChanged,
 * so the callback's onSessionChanged feeds the metadata and state handlers. Every write to
 * currentPlaybackState goes through updatePlaybackState, which picks the icon, description and
 * enabled flags and ends in updateControls. applyTheme stores the theme flags and redraws with
 * colors. isPlaybackCompleted, set by onFinished, decides whether metadata may restore the title
 * and whether a play press asks the listener to start again.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter

class MojoMiniAudioPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle),
    View.OnClickListener {

    /**
     * The setter passes null to the previous player's setCallback before attaching
     * playBackCallback to the new one, so two players are not wired to this view through the
     * setter at once.
     */
    var playBack: AudioPlayer? = null
        set(value) {
            field?.setCallback(null)
            field = value
            value?.apply {
                setCallback(playBackCallback)
                // Seeds the button state from currentState rather than from a playback state
                // constant, so the controls match whatever that value maps to in
                // updatePlaybackState.
                currentPlaybackState = value.currentState

                // notifySessionChanged is posted to the view's message queue, so it runs after the setter
                // returns and after any pending layout work.
                post { value.notifySessionChanged() }
            }
        }
    /**
     * Each notification to this listener is a null-safe call, so the view runs with no listener
     * set.
     */
    var eventListener: AudioPlayerView2? = null
    /**
     * The setter writes the title directly and does not check isPlaybackCompleted the way
     * onMetadataChanged does.
     */
    var currentMediaTitle: String? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.trackTitle).text = value
        }
    /**
     * updatePlaybackState takes the new value as an argument, so redrawing before the field is
     * stored is harmless; assigning the same value again still redraws.
     */
    var currentPlaybackState: Int = 0
        set(value) {
            updatePlaybackState(value)
            field = value
        }

    /**
     * Set only in onFinished; onMetadataChanged clears it, and onClick reads it together with
     * STATE_STOPPED.
     */
    var isPlaybackCompleted: Boolean = false
    private var theme: PlayerTheme = PlayerTheme.LIGHT
    /**
     * Only applyTheme changes this and isMinimized; isExpanded picks the beta icons, and both
     * together pick the accent tint.
     */
    private var isExpanded: Boolean = false
    private var isMinimized: Boolean = false

    /**
     * The layout is attached to this view, so the findViewById lookups below find its children;
     * all three buttons share this view as click listener and onClick tells them apart.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_mini_audio_player, this, true)
        findViewById<ImageView>(R.id.playPauseButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.rewindButton).setOnClickListener(this)
        findViewById<ImageView>(R.id.collapsedMinimizeIcon).setOnClickListener(this)

        // A marquee only scrolls while the view is selected, which onPlaybackStateChanged toggles.
        findViewById<MathMlTextView>(R.id.trackTitle).ellipsize = TextUtils.TruncateAt.MARQUEE
        findViewById<MathMlTextView>(R.id.trackTitle).setHorizontallyScrolling(true)
    }

    private val playBackCallback: PlaybackCallbackAdapter = object : PlaybackCallbackAdapter() {
        // updateControls() with its defaults clears the title, disables rewind and enables
        // play/pause, but currentPlaybackState is left as it was, so the icon does not change
        // here.
        override fun onFinished() {
            isPlaybackCompleted = true
            eventListener?.onPlaybackCompleted()
            AudioService.requestShutdown(context)
            updateControls()
        }

        // The listener gets three calls per session change: onMetadataChanged and
        // onPlaybackStateChanged through the handlers below, then onPlaybackChanged.
        override fun onSessionChanged(metaData: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            onMetadataChanged(metaData)
            onPlaybackStateChanged(state)
            eventListener?.onPlaybackChanged(metaData, state)
        }

        override fun onMetadataChanged(metaData: MediaMetadataCompat?) {
            Log.d(
                "MojoMiniAudioPlayer",
                "onMetadataChanged: $metaData"
            )
            metaData?.let {
                val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // The completed flag is reset only when the player is not stopped, so after completion
                // a metadata update cannot restore the cleared title.
                if (playBack?.currentState != PlaybackStateCompat.STATE_STOPPED) isPlaybackCompleted = false
                // The title is written only when it differs and playback has not completed; a null
                // title over non-empty text sets the text to null.
                if (findViewById<AppCompatTextView>(R.id.trackTitle).text != title &&
                    !isPlaybackCompleted
                ) {
                    findViewById<TextView>(R.id.trackTitle).text = title
                }
            }
            eventListener?.onMetadataChanged(metaData)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            Log.d(
                "MojoMiniAudioPlayer",
                "onPlaybackStateChanged: $state"
            )
            state?.let {
                // Only playing and buffering select the title, so the marquee stops in every other
                // state.
                when (it.state) {
                    PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING ->
                        findViewById<TextView>(R.id.trackTitle).isSelected = true

                    else -> findViewById<TextView>(R.id.trackTitle).isSelected = false
                }

                // Assigning the property rather than the field runs the setter, which redraws the
                // controls.
                currentPlaybackState = it.state
            }
            eventListener?.onPlaybackStateChanged(state)
        }
    }

    /**
     * The defaults match the finished state; each disabled button is dimmed to half alpha as well
     * as disabled.
     */
    private fun updateControls(
        clearTitle: Boolean = true,
        rewindDisabled: Boolean = true,
        playPauseDisabled: Boolean = false
    ) {
        findViewById<ImageView>(R.id.rewindButton).run {
            isEnabled = !rewindDisabled
            alpha = if (rewindDisabled) 0.5f else 1f
        }

        findViewById<ImageView>(R.id.playPauseButton).run {
            isEnabled = !playPauseDisabled
            alpha = if (playPauseDisabled) 0.5f else 1f
        }

        if (clearTitle) {
            findViewById<MathMlTextView>(R.id.trackTitle).text = ""
        }
    }

    /**
     * Starts from defaults (play icon, rewind disabled, play/pause enabled, title kept) that each
     * case overrides; for example STATE_BUFFERING keeps the play icon but disables both buttons,
     * and any state not listed keeps all defaults.
     */
    private fun updatePlaybackState(state: Int, applyColors: Boolean = false) {
        var playPauseButtonImage = if (isExpanded) theme.playBetaIcon else theme.playIcon
        var playPauseButtonDescription = R.string.audio_play
        var disableRewindButton = true
        var disablePlayPauseButton = false
        var clearTitle = false

        when (state) {
            PlaybackStateCompat.STATE_NONE,
            PlaybackStateCompat.STATE_ERROR -> {
                clearTitle = true
            }
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_PAUSED -> {
                disableRewindButton = false
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                playPauseButtonImage = if (isExpanded) theme.pauseBetaIcon else theme.pauseIcon
                playPauseButtonDescription = R.string.audio_pause
                disableRewindButton = false
            }
            PlaybackStateCompat.STATE_BUFFERING -> {
                disablePlayPauseButton = true
            }
        }

        findViewById<ImageView>(R.id.playPauseButton).setImageResource(playPauseButtonImage)
        findViewById<ImageView>(R.id.playPauseButton).apply {
            contentDescription = resources.getString(playPauseButtonDescription)
        }

        // Colors are applied only when applyTheme calls with true; state updates leave them
        // unchanged.
        if (applyColors) {
            findViewById<LinearLayout>(R.id.miniPlayerContainer).background =
                ContextCompat.getDrawable(context, theme.miniPlayerBorder)
            findViewById<MathMlTextView>(R.id.trackTitle)
                .setTextColor(ContextCompat.getColor(context, theme.textColor))
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.rewindButton),
                ColorStateList.valueOf(ContextCompat.getColor(context, theme.iconColor))
            )
            // The minimize icon takes the accent color only when minimized and expanded are both
            // true.
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.collapsedMinimizeIcon),
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        if (isMinimized && isExpanded) theme.accentColor else theme.secondaryColor
                    )
                )
            )
        }

        updateControls(clearTitle, disableRewindButton, disablePlayPauseButton)
    }

    /**
     * The fields are stored before the redraw because updatePlaybackState reads theme, isExpanded
     * and isMinimized.
     */
    fun applyTheme(theme: PlayerTheme, isExpanded: Boolean, isMinimized: Boolean) {
        this.theme = theme
        this.isExpanded = isExpanded
        this.isMinimized = isMinimized
        updatePlaybackState(currentPlaybackState, true)
    }

    override fun onClick(v: View?) {
        when (v) {
            // STATE_NONE, or stopped after completion, is handed to the listener's onPlayRequested
            // instead of the player; playing pauses; any other state calls startPlayback.
            findViewById<ImageView>(R.id.playPauseButton) -> {
                //Restart
                if (currentPlaybackState == PlaybackStateCompat.STATE_NONE ||
                    (currentPlaybackState == PlaybackStateCompat.STATE_STOPPED && isPlaybackCompleted)
                ) {
                    eventListener?.onPlayRequested()
                } else if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                    playBack?.pause()
                    eventListener?.onPaused()
                } else {
                    playBack?.startPlayback()
                    eventListener?.onStopped()
                }
            }
            findViewById<ImageView>(R.id.rewindButton) -> {
                // Rewind skips back within the track, then tells the listener.
                playBack?.skipPrevious()
                eventListener?.onRewind()
            }
            // Minimizing only notifies the listener; the view changes nothing itself.
            findViewById<ImageView>(R.id.collapsedMinimizeIcon) -> {
                eventListener?.onMinimize()
            }
        }
    }
}
