package com.dratetia.assessment.contract2

/**
 * Start and stop callbacks for a component's lifecycle.
 */
interface LifecycleCallbacks {
    /**
     * Called when the component begins its lifecycle, before stop.
     */
    fun start()

    fun stop()
}
