package com.dratetia.aqua.assessment.url

/**
 * A false return from onBackPressed means the press was not consumed.
 */
interface BookShelfViewContract {
    /** Returns true if the back press was consumed. */
    fun onBackPressed(): Boolean
}
