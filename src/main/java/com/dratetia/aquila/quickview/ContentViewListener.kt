package com.dratetia.aquila.quickview

import android.view.View

/**
 * Receives a clicked section's view and its page id.
 */
interface ContentViewListener {
    fun expandPage(view: View, pageId: String)
}
