package com.melvivik.vegareader.expandablelistview.util

import android.text.Spanned
import android.view.View
import com.melvivik.vegareader.expandablelistview.utils.toHtmlSpanned as htmlSpanned

/**
 * Receiver forms of the list helpers, as the adapter and item views call them.
 */
fun String?.toHtmlSpanned(): Spanned? = htmlSpanned(this)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also frees the view's layout space, unlike INVISIBLE.
    visibility = View.GONE
}

/**
 * Runs block with the collection only when it is non-null and has at least one element.
 */
inline fun <T : Collection<*>> T?.ifNotEmpty(block: (T) -> Unit) {
    // A null or empty collection skips block.
    if (this != null && this.isNotEmpty()) block(this)
}
