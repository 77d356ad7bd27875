/*
 * Listener that is told when something is submitted or cancelled.
 */
package com.dratetia.assessment.events

interface EventCallback {
    fun  onSubmitted()
    fun  onCancelled()
}
