package com.dratetia.assessment.citeassessment.view

import android.view.View
import androidx.core.g.g0.c

/**
 * An accessibility delegate for headings.
 */
class HeadingAccessibilityDelegate
internal constructor() : androidx.core.g.a() {

    /**
     * Initializes the accessibility node info of the host view.
     * @param host host view
     * @param info accessible info object
     */
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: c?) {
        // The superclass fills in the default node info first; the extra setting is applied on top
        // of it.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info?.h0(true)
    }
}
