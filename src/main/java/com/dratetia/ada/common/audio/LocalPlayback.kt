/*
 * Plays one track at a time through an ExoPlayer instance and reports state, metadata, track end
 * and errors to a Callback2. play stores the track and its start position, then calls resume.
 * resume either unpauses the existing player or requests audio focus and builds a new player in
 * prepareAndPlay. Player events reach setPlaybackStateInternal through playerListener. Focus
 * changes, the becoming-noisy broadcast and a delayed handler drive pause, stop and release.
 * releaseResources is the shared teardown: it saves the position into seekPosition and drops the
 * player, focus, receiver and Wi-Fi lock, so a later resume can rebuild the player at that
 * position.
 */
package com.dratetia.ada.common.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.dratetia.ada.common.media.MediaSourceBuilder
import com.dratetia.ada.common.media.PlaybackEventAdapter
import java.lang.ref.WeakReference

open class LocalPlayback(private val context: Context, private val handleAudioFocus: Boolean = true) : Playback {
    private var player: SimpleExoPlayer? = null
    private var track: Track? = null
    private val bandwidthMeter by lazy { DefaultBandwidthMeter() }
    private val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    private val wifiLock by lazy {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
                .createWifiLock(1, "aquila_audio_lock")
    }
    private val noisyIntentFilter by lazy { IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY) }
    private var callback: Playback.Callback2? = null
    /**
     * Set only when a transient focus loss paused active playback, so that regaining focus resumes
     * in that case and no other.
     */
    private var pausedForFocusLoss = false
    private val delayedHandler by lazy { DelayedReleaseHandler(this) }
    /**
     * Holds PlaybackStateCompat codes and changes only through setPlaybackStateInternal;
     * isPlaying, pause, resume and stop all branch on it.
     */
    private var state: Int = PlaybackStateCompat.STATE_NONE
    private var position: Long = 0L

    private var receiverRegistered = false
    /**
     * C.TIME_UNSET means start from the beginning; any other value is a position in milliseconds
     * that prepareAndPlay seeks to and stop returns.
     */
    private var seekPosition: Long = C.TIME_UNSET

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // With handleAudioFocus false, regaining focus never restarts playback, but the
                // volume below is still restored.
                if (handleAudioFocus) {
                    if (pausedForFocusLoss) {
                        resume()
                    }
                }
                pausedForFocusLoss = false
                // Undoes the 0.2 duck applied on AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK.
                setPlayerVolume(1.0f)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                pausedForFocusLoss = false
                // stop releases the player, so playback after a permanent loss needs a new play or
                // resume call.
                stop()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying()) {
                    pausedForFocusLoss = true
                    // pause also schedules the 60-second delayed release, which resume cancels if
                    // focus comes back first.
                    pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                pausedForFocusLoss = false
                if (isPlaying()) {
                    // Lowers playback to 20% volume instead of pausing.
                    setPlayerVolume(0.2f)
                }
            }
        }
    }

    private fun buildMetadata(track: Track): MediaMetadataCompat {
        val metadata = MediaMetadataCompat.Builder()
        metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
        metadata.putString("ada.audio.SOURCE", track.uri?.toString())
        metadata.putLong("ada.audio.SPEED", 1L)
        metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())

        return metadata.build()
    }

    private fun unregisterNoisyReceiver() {
        // The flag keeps register and unregister from running twice in a row, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(noisyReceiver)
            } catch(e: Throwable) {
            }

            receiverRegistered = false
        }
    }

    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            try {
                context.registerReceiver(noisyReceiver, noisyIntentFilter)
            } catch(e: Throwable) {
                // ignore
            }
            receiverRegistered = true
        }
    }

    private fun requestAudioFocus(): Boolean {
        // Only a granted result returns true; a failed request leaves resume without a player.
        return if (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            true
        } else {
            false
        }
    }

    private fun setPlaybackStateInternal(newState: Int, notifyCallback: Boolean = true) {
        // Repeated states are dropped, so the callback hears only transitions. The reported
        // position falls back to seekPosition when no player exists.
        if (state != newState) {
            state = newState
            if (notifyCallback) {
                val builder = PlaybackStateCompat.Builder()
                builder.setState(newState, getCurrentStreamPosition(), 1.0f)
                val stateCompat = builder.build()
                callback?.onPlaybackStateChanged(stateCompat)
            }
        }
    }

    private fun setPlayerVolume(volume: Float) {
        player?.volume = volume
    }

    private fun prepareAndPlay() {
        // The player, its listener and its audio attributes are set up once per player lifetime,
        // and metadata is reported only when a new player is created.
        if (player == null) {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
            val trackSelector = DefaultTrackSelector(trackSelectionFactory)
            player = ExoPlayerFactory.newSimpleInstance(context.applicationContext, trackSelector)
            player?.let {
                it.setPlaybackParameters(PlaybackParameters(1.0f, 1.0f))
                it.addListener(playerListener)
                val attributesBuilder = AudioAttributes.Builder()
                attributesBuilder.setUsage(1)
                attributesBuilder.setContentType(2)
                val attributes = attributesBuilder.build()

                it.setAudioAttributes(attributes)
            }

            callback?.onMetadataChanged(track?.let { buildMetadata(it) })
        }

        // A fresh HTTP factory is built on every call, and its default request properties are
        // cleared and then refilled from the current track's tags.
        val httpDataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSourceFactory("Aquila/1.0", bandwidthMeter)
        httpDataSourceFactory.defaultRequestProperties.clear()
        // Track headers are sent with every HTTP request
        track?.tags?.forEach { httpDataSourceFactory.defaultRequestProperties.set(it.key, it.value) }
        val dataSourceFactory = DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)
        // Requires a track with a non-null uri; otherwise the !! throws NullPointerException.
        val mediaSource = MediaSourceBuilder.build(dataSourceFactory, track?.uri!!)
        // For example, seekPosition 30000 leads to seekTo(0, 30000) and then prepare with
        // resetPosition false, so the seek survives. With TIME_UNSET, prepare resets playback to
        // the start.
        val seeking = seekPosition != C.TIME_UNSET

        if (seeking) player?.seekTo(0, seekPosition)
        player?.playWhenReady = true

        player?.prepare(mediaSource, !seeking, false)
        // Acquired once per prepareAndPlay; releaseResources releases it, and resume always calls
        // releaseResources before prepareAndPlay.
        wifiLock.acquire()
    }

    private val playerListener = object : PlaybackEventAdapter() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // STATE_IDLE has no branch, so it leaves the reported state unchanged.
            when (playbackState) {
                Player.STATE_BUFFERING -> setPlaybackStateInternal(PlaybackStateCompat.STATE_BUFFERING)
                Player.STATE_READY -> {
                    position = player?.currentPosition ?: 0L
                    // pause only clears playWhenReady, so a paused player becomes visible as READY
                    // with playWhenReady false, mapped to STATE_PAUSED here.
                    if (playWhenReady) {
                        setPlaybackStateInternal(PlaybackStateCompat.STATE_PLAYING)
                    } else {
                        setPlaybackStateInternal(PlaybackStateCompat.STATE_PAUSED)
                    }
                }
                Player.STATE_ENDED -> {
                    setPlaybackStateInternal(PlaybackStateCompat.STATE_STOPPED)
                    // State is set first, then releaseResources stores the current position, and
                    // the next line discards it, so a later resume starts from the beginning.
                    releaseResources()
                    seekPosition = C.TIME_UNSET
                    callback?.onPlaybackEnded()
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException?) {
            // The player is released and STOPPED is reported before the callback receives the
            // error.
            stop()
            callback?.onError(error)
        }
    }

    open fun play(track: Track, autoPlay: Boolean, position: Long) {
        Log.d("LocalPlayback", "start: ${track.uri} - $position")
        // A different uri tears down the current player; the same uri keeps it.
        if (track.uri != this.track?.uri) {
            stop()
        }

        this.track = track
        callback?.onMetadataChanged(buildMetadata(track))

        // The caller's position overrides any position saved by the stop above; it takes effect
        // only when resume builds a new player.
        this.seekPosition = position

        resume()
        // The player is still prepared, but left READY and paused. If focus was denied there is no
        // player and this does nothing.
        if (!autoPlay) {
            player?.playWhenReady = false
        }
    }

    /**
     * Returns the last seekable position that releaseResources saved, or the requested start, or
     * C.TIME_UNSET. When already STOPPED it returns the stored value without touching the player.
     */
    open fun stop(): Long {
        if (state != PlaybackStateCompat.STATE_STOPPED) {
            releaseResources()
            setPlaybackStateInternal(PlaybackStateCompat.STATE_STOPPED)
        }

        // Runs even when already stopped, so any pending delayed release is cancelled.
        delayedHandler.removeCallbacksAndMessages(null)

        unregisterNoisyReceiver()

        return seekPosition
    }

    open fun getCurrentStreamPosition(): Long {
        // Without a player, this reports the saved or requested position, which may be
        // C.TIME_UNSET.
        return player?.currentPosition ?: seekPosition
    }

    open fun isPlaying(): Boolean {
        // Buffering counts as playing, so the focus listener, pause and the delayed handler all
        // treat it as active.
        return if (player != null && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING)) {
            true
        } else {
            false
        }
    }

    open fun pause() {
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            player?.playWhenReady = false
            // If playback stays paused for 60 seconds, DelayedReleaseHandler releases the player
            // and audio focus; resume removes this message.
            delayedHandler.sendEmptyMessageDelayed(0, 60000L)
        }
    }

    open fun resume() {
        // With an existing player, this only restores full volume and sets playWhenReady.
        if (player != null && (player?.playbackState == Player.STATE_READY
                && state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_BUFFERING)) {
            setPlayerVolume(1.0f)
            player?.playWhenReady = true
        }

        // Rebuild path: releaseResources first drops any leftover player, keeping its position in
        // seekPosition when that position is seekable.
        if (player == null || state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED) {
            releaseResources()
            if (requestAudioFocus()) {
                prepareAndPlay()
            }
        }

        registerNoisyReceiver()
        delayedHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Can run repeatedly: focus is abandoned, the receiver is checked by its flag, the player by
     * null and the lock by isHeld.
     */
    fun releaseResources() {
        audioManager.abandonAudioFocus(audioFocusListener)

        unregisterNoisyReceiver()

        delayedHandler.removeCallbacksAndMessages(null)

        player?.let { player ->
            seekPosition = if (player.isCurrentWindowSeekable)
                Math.max(0L, player.currentPosition)
            else
                C.TIME_UNSET

            // Detaches playerListener so that this player's events no longer reach
            // setPlaybackStateInternal.
            player.removeListener(playerListener)
            player.release()
        }

        player = null

        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    /**
     * May be null; every notification is made with a safe call.
     */
    open fun setCallback(callback: Playback.Callback2?) {
        this.callback = callback
    }

    // Releases the player after a pause unless playback is in use again
    private class DelayedReleaseHandler(private val playback: LocalPlayback) : Handler() {
        private val playbackRef = WeakReference(playback)

        override fun handleMessage(msg: Message) {
            if (playbackRef.get() != null) {
                // Playback that started again after the pause keeps its player.
                if (playback.isPlaying()) {
                    Log.d("LocalPlayback", "Ignoring delayed release since the player is in use.")
                    return
                }

                Log.d("LocalPlayback", "Releasing resources/audio focus with delay handler.")
                playback.releaseResources()
            }
        }
    }

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The broadcast arrives when audio is about to move to the speaker. Pausing, rather
            // than stopping, lets the 60-second delayed release apply.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == action) {
                Log.e("LocalPlayback", "Audio becoming noisy!")
                pause()
            }
        }
    }
}
