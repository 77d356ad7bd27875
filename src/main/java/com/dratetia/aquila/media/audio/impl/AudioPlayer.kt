package com.dratetia.aquila.media.audio.impl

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
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.playback.MediaSourceBuilder
import com.dratetia.aquila.media.playback.PlaybackEventAdapter
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * Plays one track at a time through a player created on demand. The state, position and pending
 * seek outlive each player instance, so the next prepare can continue from them. playOnFocusGain
 * decides whether regaining focus after a transient loss calls startPlayback().
 */
open class AudioPlayer(private val context: Context, private val playOnFocusGain: Boolean = true) :
    com.dratetia.aquila.media.audio.AudioPlayer {
    private val bandwidthMeter by lazy { DefaultBandwidthMeter() }

    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Uses the application context for WifiManager so the service is not tied to a shorter-lived
     * context. The lock is acquired in prepareSource and released in releaseResources.
     */
    private val wifiLock: WifiManager.WifiLock by lazy {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "aquila_audio_lock")
    }

    private val noisyFilter: IntentFilter by lazy {
        IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    }

    /**
     * Releases the player's resources a while after playback was paused.
     */
    private val handler: DelayedReleaseHandler by lazy {
        DelayedReleaseHandler(this)
    }

    /**
     * Returns the PlaybackStateCompat code held in state.
     */
    override val currentState: Int
        get() = state

    final override var speed: PlaybackSpeed = PlaybackSpeed.NORMAL
        private set

    /**
     * Reads from the live player when there is one and stores the value in the backing field.
     * After the player is released, the last value read is returned.
     */
    final override var duration: Long = 0L
        get() {
            val p = exoPlayer?.duration ?: field
            field = p
            return p
        }
        private set

    private var exoPlayer: SimpleExoPlayer? = null
    private var callback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback? = null
    private var secondaryCallback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback? =
        null
    private var currentTrack: Track? = null

    private var state: Int = PlaybackStateCompat.STATE_NONE
    /**
     * Set only when a transient loss paused active playback. Every other focus change clears it,
     * so a later gain calls startPlayback() only after a focus-caused pause.
     */
    private var pausedForFocusLoss: Boolean = false
    private var receiverRegistered: Boolean = false
    /**
     * Start position applied when the next player is prepared; TIME_UNSET means none.
     * releaseResources stores the player's value here before releasing it.
     */
    private var pendingSeekPosition: Long = TIME_UNSET

    /**
     * Get the current [MediaMetadataCompat]. Can return `null`.
     */
    override val metadata: MediaMetadataCompat?
        get() = currentTrack?.let { buildMetadata(it) }

    /**
     * The value of [SimpleExoPlayer.getCurrentPosition] if the player has been initialized, otherwise the pending seek
     * position.
     */
    override val position: Long
        get() = exoPlayer?.currentPosition ?: pendingSeekPosition

    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (playOnFocusGain && pausedForFocusLoss) {
                    startPlayback()
                }
                pausedForFocusLoss = false
                setVolumeInternal(1.0f)
            }
            // A permanent loss stops and releases the player and clears the flag, so a later gain
            // does not restart playback.
            AudioManager.AUDIOFOCUS_LOSS -> {
                pausedForFocusLoss = false
                stop()
            }
            // Flagged only if something was playing; otherwise a later gain would start playback
            // that was not running.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (isPlaying) {
                    pausedForFocusLoss = true
                    pause()
                }
            }
            // Ducking lowers the volume to 20% instead of pausing; the GAIN branch restores 1.0.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                pausedForFocusLoss = false
                if (isPlaying) {
                    setVolumeInternal(0.2f)
                }
            }
        }
    }

    /**
     * Pauses when output is about to move to the speaker, for example when headphones are
     * unplugged.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Log.e(TAG, "Audio becoming noisy!")
                pause()
            }
        }
    }

    /**
     * True only when focus is granted. startPlayback skips prepareSource otherwise, so nothing
     * plays without focus.
     */
    private fun requestAudioFocus() =
        audioManager.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    /**
     * Start the playback.
     */
    private fun prepareSource() {
        // The player is only created if none exists yet.
        if (exoPlayer == null) {
            val trackSelector =
                DefaultTrackSelector(AdaptiveTrackSelection.Factory(bandwidthMeter))
            exoPlayer = ExoPlayerFactory.newSimpleInstance(
                context.applicationContext,
                trackSelector
            )
                .apply {
                    playbackParameters = PlaybackParameters(speed.multiplier, PITCH)
                    addListener(playerListener)
                    val audioAttributesBuilder = AudioAttributes.Builder()
                    audioAttributesBuilder.setUsage(1)
                    audioAttributesBuilder.setContentType(2)
                    setAudioAttributes(audioAttributesBuilder.build())
                }
            // Callbacks get the metadata again whenever a new player instance is created.
            callback?.onMetadataChanged(currentTrack?.let { buildMetadata(it) })
            secondaryCallback?.onMetadataChanged(currentTrack?.let { buildMetadata(it) })
        }

        val dataSourceFactory: HttpDataSource.Factory = DefaultHttpDataSourceFactory(
            USER_AGENT,
            bandwidthMeter,
            8000,
            8000,
            true
        )
        dataSourceFactory.defaultRequestProperties.clear()
        currentTrack?.extras?.let { extras ->
            extras.entries.forEach { entry ->
                dataSourceFactory.defaultRequestProperties.set(entry.key, entry.value)
            }
        }
        val source = DefaultDataSourceFactory(
            context, bandwidthMeter, dataSourceFactory
        )
        // The non-null assertion throws when currentTrack or its uri is null. play() assigns
        // currentTrack before reaching startPlayback().
        val mediaSource = MediaSourceBuilder.buildAudioSource(source, currentTrack?.uri!!)

        // hasSeek decides whether the seek below runs and also the second argument passed with the
        // media source.
        val hasSeek = pendingSeekPosition != TIME_UNSET

        if (hasSeek) {
            exoPlayer?.seekTo(0, pendingSeekPosition)
        }

        exoPlayer?.playWhenReady = true
        exoPlayer?.prepare(mediaSource, !hasSeek, false)
        // Released only in releaseResources.
        wifiLock.acquire()
    }

    /**
     * The flag prevents a second registration. A failed register is swallowed but still sets the
     * flag, so the matching unregister is attempted and likewise swallowed.
     */
    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            runCatching {
                context.registerReceiver(noisyReceiver, noisyFilter)
            }
            receiverRegistered = true
        }
    }

    private fun seekInternal(position: Long) {
        Log.d(TAG, "Seek to $position")
        exoPlayer?.let {
            it.seekTo(max(0L, position))
        } ?: {
            // This is for the case where we're starting new media looking for a specific start position.
            // So, can't do an actual seek before the media is loaded, but set the player to use as the
            // initial position after the media is loaded.
            pendingSeekPosition = max(0L, position)
        }.invoke()
    }

    /**
     * Repeating the current state does nothing, so callbacks only see transitions.
     */
    private fun setPlaybackStateInternal(state: Int, notifySession: Boolean = true) {
        if (this.state != state) {
            this.state = state
            if (notifySession) {
                val builder = PlaybackStateCompat.Builder()

                builder.setState(state, position, speed.multiplier)

                val playbackState = builder.build()
                callback?.onPlaybackStateChanged(playbackState)
                secondaryCallback?.onPlaybackStateChanged(playbackState)
            }
        }
    }

    private fun setVolumeInternal(volume: Float) {
        exoPlayer?.let {
            it.volume = volume
        }
    }

    /**
     * Build [MediaMetadataCompat] for this application
     *
     * @param track The track to build the metadata from
     */
    private fun buildMetadata(track: Track) =
        MediaMetadataCompat.Builder().apply {
            this.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id())
            this.putString(AUDIO_METADATA_KEY_SOURCE, track.uri?.toString())
            this.putLong(AUDIO_METADATA_KEY_SPEED, speed.value.toLong())
            this.putLong(
                MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.trackNumber.toLong()
            )
            this.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.album)
            this.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                context.getString(R.string.audio_default_artist)
            )
            this.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            this.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title())
            this.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title())
            this.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.album)
        }.build()

    /**
     * Only an actual change is applied. Without a player, the new speed is used when prepareSource
     * creates one.
     */
    override fun setDefaultSpeed(newSpeed: PlaybackSpeed) {
        if (newSpeed != speed) {
            speed = newSpeed
            exoPlayer?.playbackParameters = PlaybackParameters(newSpeed.multiplier, PITCH)
        }
    }

    /**
     * Sends the current metadata and playback state to the callbacks.
     */
    override fun notifySessionChanged() {
        // Nothing is sent when no player exists.
        if (exoPlayer != null) {
            val builder = PlaybackStateCompat.Builder()
            builder.setState(state, position, speed.multiplier)
            val playbackState = builder.build()
            callback?.onSessionChanged(currentTrack?.let { buildMetadata(it) }, playbackState)
            secondaryCallback?.onSessionChanged(currentTrack?.let { buildMetadata(it) }, playbackState)
        }
    }

    override fun seekTo(positionMs: Long) {
        seekInternal(positionMs)
    }

    override fun skipNext() {
        val currentPos = position
        val duration = this.duration
        val skipNextPosition =
            if (duration > 0L) (currentPos + 10_000L).coerceAtMost(duration) else currentPos + 10_000L
        seekInternal(skipNextPosition)
    }

    /**
     * A different uri stops and releases the current player first. The same uri keeps it, so only
     * metadata and the start position are refreshed before startPlayback() resumes or prepares.
     */
    override fun play(track: Track, playWhenReady: Boolean, startPosition: Long) {
        Log.d(TAG, "start: ${track.uri} - $startPosition")
        if (track.uri != currentTrack?.uri) {
            stop()
        }
        currentTrack = track
        callback?.onMetadataChanged(buildMetadata(track))
        secondaryCallback?.onMetadataChanged(buildMetadata(track))
        pendingSeekPosition = startPosition
        duration = 0L
        startPlayback()
    }

    override fun setCallback(callback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback?) {
        this.callback = callback
    }

    /**
     * The same uri keeps the pending start position, because play() overwrites it with the value
     * passed here. A new uri starts at 0.
     */
    override fun load(track: Track, playWhenReady: Boolean) {
        play(
            track,
            playWhenReady,
            if (track.uri == currentTrack?.uri) pendingSeekPosition else 0L
        )
    }

    /**
     * Seeks 10 000 ms back, clamped at 0. Position 25 000 gives 15 000; position 4 000 gives 0.
     */
    override fun skipPrevious() {
        val position = max(0L, this.position - 10_000L)
        seekInternal(position)
    }

    /**
     * Stop playing the current track and end the playback
     */
    override fun stop(): Long {
        if (state != PlaybackStateCompat.STATE_STOPPED) {
            releaseResources()
            setPlaybackStateInternal(PlaybackStateCompat.STATE_STOPPED, true)
        }
        handler.removeCallbacksAndMessages(null)

        unregisterNoisyReceiver()

        return pendingSeekPosition
    }

    override fun setSecondaryCallback(callback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback?) {
        secondaryCallback = callback
    }

    /**
     * Only acts from STATE_PLAYING or STATE_BUFFERING. The player is released after 60 000 ms unless startPlayback()
     * clears the message first.
     */
    override fun pause() {
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            exoPlayer?.let {
                it.playWhenReady = false
            }
            handler.sendEmptyMessageDelayed(0, 60 * 1000L)
        }
    }

    /**
     * A player reporting 3 while the session state is paused, or a buffering player, restarts at
     * full volume. A fresh
     * player is prepared when none exists or the state is stopped or none, and focus is requested
     * only on that path. Any pending delayed release is cancelled.
     */
    override fun startPlayback() {
        val isPaused =
            exoPlayer?.let { e ->
                (e.playbackState == 3 && state == PlaybackStateCompat.STATE_PAUSED) ||
                    state == PlaybackStateCompat.STATE_BUFFERING
            }
                ?: false
        if (isPaused) {
            setVolumeInternal(1.0f)
            exoPlayer!!.playWhenReady = true
        }
        if (exoPlayer == null ||
            state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_NONE
        ) {
            // We need to prepare a new ExoPlayer instance
            releaseResources()

            if (requestAudioFocus()) {
                prepareSource()
            }
        }
        registerNoisyReceiver()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Buffering counts as playing, so transient focus loss and the delayed release treat it as
     * active.
     */
    override val isPlaying: Boolean
        get() = exoPlayer != null && state in arrayOf(
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING
        )

    /**
     * Release all the resources that we can (audio focus, wifi, etc)
     */
    fun releaseResources() {
        // Abandons the audio focus
        audioManager.abandonAudioFocus(focusListener)

        unregisterNoisyReceiver()

        handler.removeCallbacksAndMessages(null)

        exoPlayer?.let {
            // Taken before the player is released so a later prepare can seek back. Negative
            // values are clamped to 0.
            pendingSeekPosition = if (it.isCurrentWindowSeekable) max(0L, it.currentPosition) else TIME_UNSET

            // The listener is detached first so the released instance no longer reaches
            // playerListener.
            it.removeListener(playerListener)
            it.release()
        }
        exoPlayer = null

        // Releases the wifi lock.
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
    }

    private val playerListener = object : PlaybackEventAdapter() {
        // Stops before notifying, so callbacks already see STATE_STOPPED.
        override fun onPlayerError(e: ExoPlaybackException?) {
            stop()
            callback?.onError(e)
            secondaryCallback?.onError(e)
        }

        // ExoPlayer states: 2 buffering, 3 ready, 4 ended
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                2 -> {
                    setPlaybackStateInternal(PlaybackStateCompat.STATE_BUFFERING, true)
                }
                3 -> {
                    // Refreshed so the cached duration matches the state being published.
                    duration = exoPlayer?.duration ?: 0L
                    if (playWhenReady) {
                        setPlaybackStateInternal(PlaybackStateCompat.STATE_PLAYING, true)
                    } else {
                        setPlaybackStateInternal(PlaybackStateCompat.STATE_PAUSED, true)
                    }
                }
                4 -> {
                    setPlaybackStateInternal(PlaybackStateCompat.STATE_STOPPED, true)
                    releaseResources()
                    // Cleared after releaseResources, which would otherwise keep the end position
                    // and make the next prepare seek there.
                    pendingSeekPosition = TIME_UNSET
                    callback?.onFinished()
                    secondaryCallback?.onFinished()
                }
            }
        }
    }

    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            runCatching {
                context.unregisterReceiver(noisyReceiver)
            }
            receiverRegistered = false
        }
    }

    companion object {
        const val AUDIO_METADATA_KEY_SPEED = "aquila.audio.SPEED"
        const val AUDIO_METADATA_KEY_SOURCE = "aquila.audio.SOURCE"
        const val PITCH = 1f
        private const val TAG = "LocalPlayback"
        private const val USER_AGENT = "Aquila/0.1.049"
        /**
         * Sentinel meaning no pending seek. It equals Long.MIN_VALUE + 1, which positions clamped
         * at 0 never reach.
         */
        private const val TIME_UNSET = -9223372036854775807L
    }

    /**
     * Handler() binds to the looper of the thread that first touches the lazy handler. Runs
     * releaseResources for the delayed message from pause() unless playback is active again.
     */
    private class DelayedReleaseHandler(playback: AudioPlayer) : Handler() {
        private val playback: AudioPlayer
        private val playbackRef: WeakReference<AudioPlayer>

        init {
            this.playback = playback
            playbackRef = WeakReference(playback)
        }

        /**
         * On a delayed release a new playback may have started. Check if it's playing and if so
         * ignore.
         */
        override fun handleMessage(msg: Message) {
            val reference = playbackRef.get()
            if (reference != null) {
                if (playback.isPlaying) {
                    Log.d(TAG, "Ignoring delayed release since the player is in use.")
                    return
                }
                Log.d(TAG, "Releasing resources/audio focus with delay handler.")
                playback.releaseResources()
            }
        }
    }
}
