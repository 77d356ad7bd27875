package com.dratetia.ada.carditemsview.util

import android.content.Context
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dratetia.ada.common.view.setImageUrl

/** Helpers the card list views share. */

fun showViews(vararg views: View?) {
    views.forEach { it?.visibility = View.VISIBLE }
}

fun hideViews(vararg views: View?) {
    views.forEach { it?.visibility = View.GONE }
}

/** Hidden but still taking its space in the layout. */
fun invisibleViews(vararg views: View?) {
    views.forEach { it?.visibility = View.INVISIBLE }
}

/** Runs [block] with the list only when it holds at least one item. */
fun <T, C : Collection<T>> ifNotEmpty(items: C?, block: (C) -> Unit) {
    // Null and empty both skip block. Inside, items is smart-cast to a non-null C.
    if (!items.isNullOrEmpty()) {
        block(items)
    }
}

/**
 * Loads the image at [url] into this view, sending [headers] with the request; [placeholder] is
 * shown until it arrives. [imgUrl] (the card's thumbnail) is used when [url] is empty.
 */
fun ImageView.loadImage(
    url: String,
    largeSize: Boolean = false,
    imgUrl: String? = null,
    headers: Map<String, String>? = null,
    @DrawableRes placeholder: Int = -1
) {
    // Uses imgUrl only when url is empty and imgUrl has text. Otherwise url is passed on, even
    // when empty.
    val source = if (url.isEmpty() && !imgUrl.isNullOrEmpty()) imgUrl else url
    setImageUrl(source, placeholder, !largeSize, false, headers, null, null)
}

private const val CLICK_BLOCK_MILLIS = 500L

/** Disables [view] for a moment so a double tap is taken as one. */
fun blockRapidClicks(view: View) {
    // Re-enables unconditionally after 500 ms, so any other disable set on the view within that
    // time is undone.
    view.isEnabled = false
    view.postDelayed({ view.isEnabled = true }, CLICK_BLOCK_MILLIS)
}

fun hideKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // A view that is not attached has a null window token, and then no keyboard is hidden.
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Replaces [span] in [text] by a clickable span that hands its URL to [onClick]. */
fun makeLinkClickable(text: SpannableStringBuilder, span: URLSpan, onClick: (String) -> Unit) {
    val start = text.getSpanStart(span)
    val end = text.getSpanEnd(span)
    val flags = text.getSpanFlags(span)
    val clickable = object : ClickableSpan() {
        // Each span keeps its own last accepted tap. Taps within 500 ms of it are dropped.
        private var lastClick = 0L
        override fun onClick(widget: View) {
            val now = SystemClock.elapsedRealtime()
            if (now - lastClick > CLICK_BLOCK_MILLIS) {
                lastClick = now
                onClick(span.url)
            }
        }
    }
    // Flags of 0 become exclusive-exclusive, so text typed at either edge does not join the link.
    text.setSpan(clickable, start, end, if (flags == 0) Spanned.SPAN_EXCLUSIVE_EXCLUSIVE else flags)
    // With the URLSpan gone, a tap reaches only onClick and does not also open the URL by itself.
    text.removeSpan(span)
}
