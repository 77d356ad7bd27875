/*
 * Callbacks for scrub gestures (start, move with year and month, end) and for marker selection,
 * taps, labels and removal at a position.
 */
package com.melvivik.vegareader.scrubber.listener

interface ScrubListener {
    fun onScrubStart()
    fun setMarkerSelected(position: Int, selected: Boolean)
    fun onMarkerTapped(position: Int)
    fun getMarkerLabel(position: Int): String?
    fun onMarkerRemoved(position: Int)
    fun onScrubEnd()
    fun onScrubMove(position: Int, year: Float, month: Float)
}
