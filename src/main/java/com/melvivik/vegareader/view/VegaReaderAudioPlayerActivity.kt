/*
 * Plays one audio track whose URL and title arrive as intent extras, which createIntent builds.
 * onCreate locks phones to portrait, wires the close button, sets up the AudioPlayerView, creates
 * an AudioPlayer and starts loading the track. Listener callbacks report play, pause and seek to
 * analytics and restart the track on demand, and playback is stopped whenever the activity stops
 * or is closed.
 */
package com.melvivik.vegareader.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.impl.AudioPlayer
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView
import java.util.HashMap

class VegaReaderAudioPlayerActivity : BaseReaderActivity() {

    private var audioUrl: String = ""
    private var audioTitle: String = ""
    private var cancelImage: ImageView? = null
    private var playBack: AudioPlayer? = null
    private var audioPlayerView: AudioPlayerView? = null

    override fun getLayoutResId(): Int {
        return R.layout.vegareader_audio_player
    }

    override fun getToolbarTitle(): String {
        return ""
    }

    override fun getContainerLayout(): FrameLayout? {
        return null
    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only devices whose is_tablet resource is false are locked to portrait.
        if (resources.getBoolean(R.bool.is_tablet).not()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Missing extras become empty strings instead of null.
        audioTitle = intent.getStringExtra("custombasket_audio_title") ?: ""
        audioUrl = intent.getStringExtra("custombasket_audio_url") ?: ""
        cancelImage = findViewById<ImageView>(R.id.imgCancel)?.apply {
            setOnClickListener {
                stopPlayer()
                finish()
            }
        }
        audioPlayerView = findViewById<AudioPlayerView>(R.id.audioPlayerView)
        audioPlayerView?.apply {
            setExpansionProgress(1f)
            setSkipButtonsVisible(true)
            // Reads a color resource through getString; the ResourceType lint suppression on
            // onCreate covers this call.
            val timerColor = this@VegaReaderAudioPlayerActivity.resources.getString(R.color.black)
            setPlaybackTimercolor(timerColor)
            enterContextualMode()
            eventListener = createEventListener()
            // The player is built on the application context. It is stored both in the activity
            // field and in the view's playBack property, and startPlayback assigns it to the view
            // again.
            val player = applicationContext?.let { AudioPlayer(it, true) }
            this@VegaReaderAudioPlayerActivity.playBack = player
            playBack = player
            startPlayback()
        }
    }

    private fun createEventListener(): AudioEventAdapter = object : AudioEventAdapter() {

        // At the end of the track the audio service is asked to shut down and the view's playback
        // state is reset to 0.
        override fun onFinished() {
            applicationContext?.let {
                AudioService.requestShutdown(it)
                audioPlayerView?.currentPlaybackState = 0
            }
        }

        override fun onPlayClicked() {
            super.onPlayClicked()
            AnalyticsTracker2.trackEmbeddedAudio(AnalyticsTracker2.AudioAction.PLAY, audioTitle)
        }

        override fun onPause() {
            super.onPause()
            AnalyticsTracker2.trackEmbeddedAudio(AnalyticsTracker2.AudioAction.PAUSE, audioTitle)
        }

        override fun onPlay() {
            super.onPlay()
            AnalyticsTracker2.trackEmbeddedAudio(AnalyticsTracker2.AudioAction.PLAY, audioTitle)
        }

        // Seek events carry the position as their label and do not pass the title.
        override fun onSeek(mediaId: String, position: Long, duration: Long) {
            super.onSeek(mediaId, position, duration)
            AnalyticsTracker2.trackEmbeddedAudio(AnalyticsTracker2.AudioAction.SEEK_AUDIO, seekLabel = position.toString())
        }

        // A play tap while the track cannot play (not loaded yet, or finished) sets the title and
        // loads and starts the track again.
        override fun onPlayUnavailable() {
            audioPlayerView?.currentMediaTitle = audioTitle
            startPlayback()
        }
    }

    /**
     * Builds a Track that uses the URL both as its first argument and as its Uri, with the title
     * as its display name, then loads it. If no player was created, nothing is loaded.
     */
    private fun startPlayback() {
        audioPlayerView?.playBack = playBack
        val track = Track.create(audioUrl, 1, null, audioTitle, null, Uri.parse(audioUrl))
        playBack?.load(track, true)
    }

    private fun stopPlayer() {
        // Stops through the view's player reference, so it does nothing if the view or its player
        // is absent.
        audioPlayerView?.playBack?.stop()
    }

    /**
     * Playback stops each time the activity leaves the foreground, and because no onStart is
     * overridden, returning does not restart it.
     */
    override fun onStop() {
        super.onStop()
        stopPlayer()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Same lazy id-to-view cache as in ToolLayoutView, with the same repeat lookup for ids that
     * are not found.
     */
    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }

    companion object {
        /**
         * The extra keys must match the ones onCreate reads.
         */
        fun createIntent(ctx: Context, url: String, title: String): Intent {
            return Intent(ctx, VegaReaderAudioPlayerActivity::class.java).apply {
                putExtra("custombasket_audio_url", url)
                putExtra("custombasket_audio_title", title)
            }
        }
    }
}
