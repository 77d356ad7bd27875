package com.melvivik.vegareader.scrubber.entry

/**
 * A part of [ScrubMarker] module
 */
object ScrubMarkerRegistry {
    /**
     * Shared mutable state: every caller reads and changes this same list.
     */
    val markers: MutableList<ScrubMarker> = mutableListOf<ScrubMarker>()

    /**
     * Throws IndexOutOfBoundsException when position is negative or not below the marker count; an
     * empty list always throws.
     */
    fun getLabelAt(position: Int): String? {
        val labels: MutableList<ScrubMarker> = copyMarkers()
        if (labels[position].visible) return labels[position].label
        var label: String? = null
        // Falls back to the label of the last visible marker at or before the position
        labels.forEachIndexed { i, marker -> if (i <= position && marker.visible) label = marker.label }
        return label
    }

    /**
     * Returns a new list holding the same marker objects, so changing a marker through the copy
     * changes the registry's marker too.
     */
    fun copyMarkers(): MutableList<ScrubMarker> {
        val copy = mutableListOf<ScrubMarker>()
        copy.clear()
        markers.forEach { marker -> copy.add(marker) }
        return copy
    }
}
