/*
 * Wraps one MediaPlayer for a single URL and reports playback events to a PlaybackListener. load()
 * must come first: it builds and synchronously prepares the player and sets the ready flag that
 * play, pause and resume all check. Calling play() on a player that is not ready tears it down
 * instead of starting it. stop() releases the player and clears the flag, so another load() is
 * needed before playing again. pause() saves the position that resume() seeks back to.
 */
package com.dratetia.assessment.audio.player

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.IOException

class AudioPlayer(context: Context, private val mediaUrl: String?, private val listener: PlaybackListener) {

    private var isReady: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private var pausePosition: Int = 0


    /**
     * Returns true only when a new player was built and prepared. An empty URL, an already
     * existing player, or a caught state or IO error gives false. For example, a second load()
     * while a player exists sets isReady to false.
     */
    private fun createPlayer(): Boolean {
        try {
            if (!TextUtils.isEmpty(mediaUrl) && mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mediaPlayer?.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                } else {
                    @Suppress("DEPRECATION")
                    mediaPlayer?.setAudioStreamType(AudioManager.STREAM_ALARM)
                }
                mediaPlayer?.setDataSource(mediaUrl)
                mediaPlayer?.prepare()
                mediaPlayer?.setOnPreparedListener { listener.onPrepared() }
                mediaPlayer?.setOnCompletionListener { listener.onPlaybackCompleted() }
                return true
            }
        } catch (e: IllegalStateException) {
            Log.d("AudioPlayer", "IllegalStateException preparing MediaPlayer:  ${e.message}")
        } catch (e: IOException) {
            Log.d("AudioPlayer", "IOException preparing MediaPlayer:  ${e.message}")
        }
        return false
    }

    fun load() {
        isReady = createPlayer()
    }

    fun play() {
        if (isReady) {
            mediaPlayer?.start()
            listener.onPlaybackStarted()
        } else stop()
    }

    fun stop() {
        isReady = false
        mediaPlayer?.apply {
            stop()
            reset()
            release()
        }
        mediaPlayer = null
    }

    fun pause() {
        if (isReady) {
            mediaPlayer?.pause()
            // The position is read after pausing, in milliseconds, and is 0 when no player exists.
            pausePosition = mediaPlayer?.currentPosition ?: 0
            listener.onPlaybackPaused()
        }
    }

    fun resume() {
        if (isReady) {
            mediaPlayer?.apply {
                seekTo(pausePosition)
                start()
            }
            listener.onPlaybackResumed()
        }
    }
}
