/*
 * Callbacks through which AudioPlayer reports preparation and playback changes.
 */
package com.dratetia.assessment.audio.player

interface PlaybackListener {
    fun onPrepared()
    fun onPlaybackStarted()
    fun onPlaybackResumed()
    fun onPlaybackCompleted()
    fun onPlaybackPaused()
}
