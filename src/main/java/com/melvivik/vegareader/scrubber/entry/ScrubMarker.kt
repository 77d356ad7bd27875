package com.melvivik.vegareader.scrubber.entry

/**
 * A marker shown on the scrub bar.
 *
 * @property  visible - whether the marker is visible.
 * @property  label -  the marker's label.
 * @property  selected - whether the marker is selected.
 *
 */
class ScrubMarker() {
    /**
     * whether the marker is visible
     */
    var visible = false

    /**
     * The enabled state is not stored; the value is ignored.
     */
    fun setEnabled(enabled: Boolean) {}

    /**
     * the marker's label
     */
    var label: String? = null

    /**
     * whether the marker is selected
     */
    var selected = false
}
