/*
 * Listener that receives a named event along with its parameters as one string.
 */
package com.dratetia.assessment.callbacks

interface TrackingCallback {
    fun onEvent(name: String, params: String)
}
