/*
 * Shows one URL in an inflated layout whose text view renders web addresses as tappable links.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.ada.notebook.R

class NoteLinkPopover @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_note_link_popover, this, true)
    }

    /**
     * Declared after the inflating init block, so the text view already exists when it is looked
     * up.
     */
    private val linkText: TextView = findViewById<TextView>(R.id.hyperLinkText).apply {
        autoLinkMask = Linkify.WEB_URLS
    }

    fun setValue(url: String) {
        linkText.text = url
    }
}
