package com.melvivik.vegareader.view

/**
 * Passed where a scroll-percent listener is required but scroll position is not tracked.
 */
object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // no op handler
    }
}
