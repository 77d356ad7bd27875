package com.dratetia.assessment.choice.listeners

/**
 * Notified when a position index changes.
 */
interface PositionListener {
    /**
     * Receives only the new index, with no previous value passed.
     */
    fun onIndexChanged(index: Int)
}
