package com.melvivik.vegareader.view

/**
 * This class is used for listening to the player activities
 *
 * @constructor Create empty Playback listener
 */
interface PlaybackListener : CloseCallback {

    /**
     * current is the new playback position after a seek.
     */
    fun onSeek(current: Int)
    fun onIndexChanged(index: Int)
    /**
     * nodeId may be null when the event has no numeric node.
     */
    fun onMediaEvent(enrichId: String, nodeId: Long?, encId: String)


    fun setCaptionsEnabled(enabled: Boolean)

    /**
     * The audio player was minimised; the reader brings its audio controls up to date.
     */
    fun refreshAudioState()


}
