package com.dratetia.aquila.quickview

import android.view.View

/**
 * Receives a clicked section's view and its title.
 */
interface ContentViewListener {
    fun onSectionClicked(view: View, title: String)
}
