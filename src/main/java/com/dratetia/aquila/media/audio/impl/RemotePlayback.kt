/*
 * Client-side player that sends every command to the media session of AudioService and reads state
 * back from it. connect binds a MediaBrowserCompat. Its callback builds the controller, registers
 * the state listener and announces the session. Until then every command does nothing and every
 * getter returns its empty default. Two callbacks, primary and secondary, receive the same events.
 * stop tears the connection down so that connect can open a fresh one.
 */
package com.dratetia.aquila.media.audio.impl

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.Track

/**
 * Drives the playback that runs in [AudioService] through the service's media session. Once
 * connected, the activity holds the session's controller, which AudioService.startPlayback needs.
 *
 * @param activity the activity the controller is attached to
 * @param playlistId id of the playlist this playback is for
 * @param connectNow whether to connect to the service straight away
 */
class RemotePlayback(
    private val activity: Activity,
    val playlistId: String?,
    connectNow: Boolean
) : com.dratetia.aquila.media.audio.AudioPlayer {

    /**
     * Created by connect and cleared by stop; null means not connected.
     */
    private var browser: MediaBrowserCompat? = null
    /**
     * Set only in onConnected. While it is null, every transport command is skipped and the
     * getters return their defaults.
     */
    private var controller: MediaControllerCompat? = null
    /**
     * Both callbacks get every event, the primary one first.
     */
    private var callback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback? = null
    private var secondaryCallback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback? = null

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            callback?.onMetadataChanged(metadata)
            secondaryCallback?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            callback?.onPlaybackStateChanged(state)
            secondaryCallback?.onPlaybackStateChanged(state)
            // The service marks the end of the playlist with this extra.
            if (state?.extras?.getBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP", false) == true) {
                // onFinished comes after the state change has been forwarded, so both callbacks
                // see the final state first.
                callback?.onFinished()
                secondaryCallback?.onFinished()
            }
        }
    }

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // Without a session token no controller is made, and the player stays inactive.
            val token = browser?.sessionToken ?: return
            val mediaController = MediaControllerCompat(activity, token)
            MediaControllerCompat.setMediaController(activity, mediaController)
            mediaController.registerCallback(controllerCallback)
            controller = mediaController
            // Announces the current session at once, so the callbacks need not wait for the next
            // change.
            notifySessionChanged()
        }
    }

    init {
        if (connectNow) {
            connect()
        }
    }

    /**
     * Connects to the service; does nothing while a connection exists.
     */
    fun connect() {
        // The null check means repeated calls make only one browser; after stop, a new one is
        // made.
        if (browser == null) {
            browser = MediaBrowserCompat(activity, ComponentName(activity, AudioService::class.java), connectionCallback, null)
                .also { it.connect() }
        }
    }

    private val playbackState: PlaybackStateCompat?
        get() = controller?.playbackState

    override val currentState: Int
        get() = playbackState?.state ?: PlaybackStateCompat.STATE_NONE

    /**
     * The PlaybackStateCompat state of the service's playback.
     */
    fun getState(): Int = currentState

    override val speed: PlaybackSpeed
        get() = metadata?.let { PlaybackSpeed.fromValue(it.getLong(AudioPlayer.AUDIO_METADATA_KEY_SPEED).toInt()) }
            ?: PlaybackSpeed.NORMAL

    /**
     * The last reported position, moved on by the time played since at the reported speed.
     */
    override val position: Long
        get() {
            // Gives 0 before a session exists. When not playing, the reported position is returned
            // as is. While playing it is moved forward: position 10000 reported 2000 ms ago at
            // speed 1.5 gives 10000 + 3000 = 13000.
            val state = playbackState ?: return 0L
            if (state.state != PlaybackStateCompat.STATE_PLAYING) {
                return state.position
            }
            val elapsed = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
            return state.position + (elapsed * state.playbackSpeed).toLong()
        }

    /**
     * 0 until metadata arrives.
     */
    override val duration: Long
        get() = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L

    override val metadata: MediaMetadataCompat?
        get() = controller?.metadata

    override val isPlaying: Boolean
        get() = currentState == PlaybackStateCompat.STATE_PLAYING || currentState == PlaybackStateCompat.STATE_BUFFERING

    override fun setCallback(callback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback?) {
        this.callback = callback
    }

    override fun setSecondaryCallback(callback: com.dratetia.aquila.media.audio.AudioPlayer.PlayerCallback?) {
        secondaryCallback = callback
    }

    override fun play(track: Track, playWhenReady: Boolean, startPosition: Long) {
        playFromMediaId(track.id(), startPosition)
    }

    /**
     * The current track continues; another one starts from its beginning.
     */
    override fun load(track: Track, playWhenReady: Boolean) {
        // The track's id is compared with the media id in the session's metadata. With no metadata
        // yet, the track is started fresh.
        if (track.id() == metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            play()
        } else {
            playFromMediaId(track.id())
        }
    }

    fun play() {
        controller?.transportControls?.play()
    }

    /**
     * Plays the track of the service's playlist with this id, from position when it is not
     * negative.
     */
    fun playFromMediaId(mediaId: String, position: Long = -1L) {
        val extras = Bundle()
        // The default -1 adds no start position to the extras.
        if (position >= 0) {
            extras.putLong("aquila.audio.START_POSITION", position)
        }
        controller?.transportControls?.playFromMediaId(mediaId, extras)
    }

    override fun startPlayback() {
        play()
    }

    override fun pause() {
        controller?.transportControls?.pause()
    }

    /**
     * Sends the session's current metadata and playback state to the callbacks.
     */
    override fun notifySessionChanged() {
        // Nothing is sent until a playback state exists.
        val state = playbackState ?: return
        callback?.onSessionChanged(metadata, state)
        secondaryCallback?.onSessionChanged(metadata, state)
    }

    override fun seekTo(positionMs: Long) {
        controller?.transportControls?.seekTo(positionMs)
    }

    override fun skipNext() {
        controller?.transportControls?.fastForward()
    }

    override fun skipPrevious() {
        controller?.transportControls?.rewind()
    }

    override fun setDefaultSpeed(newSpeed: PlaybackSpeed) {
        val extras = Bundle()
        // The speed goes to the service as a serializable extra of a custom action.
        extras.putSerializable("aquila.audio.PARAM_SPEED", newSpeed)
        controller?.transportControls?.sendCustomAction("aquila.audio.CMD_CHANGE_SPEED", extras)
    }

    /**
     * Stops the service's playback and disconnects; returns the position reached.
     */
    override fun stop(): Long {
        // The position is read first, because it returns 0 once controller is cleared below.
        val reached = position
        controller?.transportControls?.stop()
        // Unregistering keeps this session's events from reaching the callbacks after stop.
        controller?.unregisterCallback(controllerCallback)
        controller = null
        browser?.disconnect()
        // Clearing browser lets a later connect open a fresh connection.
        browser = null
        return reached
    }
}
