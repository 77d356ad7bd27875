package com.melvivik.vegareaderpreferences.listener

/**
 * Callbacks for the settings changed in the reading preferences view.
 */
interface PreferenceListener {
    /**
     * Receives the inverse of the fit-width switch's checked state, so true arrives when that
     * switch is off.
     */
    fun onFitWidthChanged(fitWidth: Boolean)
    fun onHighlightChanged(isChecked: Boolean)
    /**
     * Called once a seek bar drag ends, with a value from 0 to 10.
     */
    fun onZoomChanged(zoomFactor: Int)
    fun onClosePopup()
    fun onHotspotChanged(isChecked: Boolean)
}
