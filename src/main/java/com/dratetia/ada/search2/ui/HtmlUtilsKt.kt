/*
 * Holds a DiffUtil callback that treats two strings as the same item only when they are equal. It
 * also turns HTML into a Spannable in which every StyleSpan is replaced by a bold one, so italic
 * and bold markup both show as bold.
 */
package com.dratetia.ada.search2.ui

import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.style.StyleSpan
import androidx.core.text.toSpannable
import androidx.recyclerview.widget.DiffUtil

internal val diffCallback = object : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }
}

internal fun CharSequence?.htmlToBoldText(defaultIfBlank: CharSequence = ""): CharSequence {
    if (this == null || isBlank()) return defaultIfBlank

    val builder = Html.fromHtml(this.toString()).toSpannable()

    // Each span is removed and a bold span is set over the same start and end. A null or blank
    // input returns defaultIfBlank and is not parsed.
    builder.getSpans(0, builder.length, StyleSpan::class.java).forEach{
        val spanStart = builder.getSpanStart(it)
        val spanEnd = builder.getSpanEnd(it)
        builder.removeSpan(it)
        builder.setSpan(StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return builder
}
