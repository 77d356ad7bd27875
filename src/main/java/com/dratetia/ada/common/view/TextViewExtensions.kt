/*
 * Holds small view helpers. One hides a view; the other sends taps on a TextView's URL links to a
 * callback instead of the default link handling.
 */
package com.dratetia.ada.common.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

fun View.gone() {
    visibility = View.GONE
}

fun TextView.handleUrlClicks(onUrlClicked: ((String) -> Unit)?) {
    // Each URLSpan is swapped for a ClickableSpan over the same range that calls onUrlClicked with
    // its URL. A null callback makes the links do nothing.
    val spannableString = SpannableStringBuilder.valueOf(text)
    val len = spannableString.length
    val urlSpans = spannableString.getSpans(0, len, URLSpan::class.java)

    urlSpans.forEach { urlSpan ->
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onUrlClicked?.invoke(urlSpan.url)
            }
        }

        spannableString.setSpan(
            clickableSpan, spannableString.getSpanStart(urlSpan),
            spannableString.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.removeSpan(urlSpan)
    }

    text = spannableString
    // ClickableSpan receives taps only with a movement method such as LinkMovementMethod.
    movementMethod = LinkMovementMethod.getInstance()
}
