package com.dratetia.assessment.attempt

/**
 * Represents a true or false value.
 */
class BooleanState(private val enabled: Boolean) {
    /** Returns whether the state is enabled. */
    fun isEnabled(): Boolean {
        // The value is set at construction and never changes.
        return enabled
    }
}
