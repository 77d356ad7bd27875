package com.dratetia.ada.search2.ui.filter

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.ui.DottedUnderlineSpan

/**
 * Base holder giving subclasses helpers that turn <em> markup from search results into bold text.
 */
open class HighlightViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Used to build the DottedUnderlineSpan for each highlighted range.
         */
        val context: Context = v.context

        // Turns each styled range of the decoded HTML into bold text with a dotted underline
        fun CharSequence?.emToBold(defaultIfBlank: CharSequence = ""): CharSequence {
                // Handle null or blank input by returning the default text
                return if (isNullOrBlank()) defaultIfBlank
                else {
                        // parse html string into spanned set of tags
                        val decodedHtml: Spanned = Html.fromHtml(toString())
                        // convert spanned set of tags into a spannable string
                        val spannable = SpannableString.valueOf(decodedHtml)
                        // extract all the style spans
                        val spans: Array<out StyleSpan> =
                                spannable.getSpans(0, spannable.length, StyleSpan::class.java)
                        // Iterate through each style span
                        spans.forEach { span ->
                                // Retrieve the start and end of the current span
                                val start = spannable.getSpanStart(span)
                                // The range is read before removeSpan, because after removal the
                                // start and end lookups return -1.
                                val end = spannable.getSpanEnd(span)
                                // The original style, such as italic, is dropped so only bold and
                                // the underline stay.
                                spannable.removeSpan(span)
                                // Apply a StyleSpan with bold formatting to the specified range
                                spannable.setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        start,
                                        end,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )

                                // Apply custom dotted underline to the specified range
                                val underlineSpan = DottedUnderlineSpan(context)
                                spannable.setSpan(
                                        underlineSpan,
                                        start,
                                        end,
                                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                        }
                        // Blank input returns defaultIfBlank, which is the empty string unless a
                        // caller passes another value.
                        spannable // Return the modified SpannableString
                }
        }

        // Makes the text following each <em> tag bold without decoding the HTML
        fun CharSequence?.emToBoldWithoutDecode(defaultIfBlank: CharSequence = ""): CharSequence {
                // Handle null or blank input by returning the default text
                return if (isNullOrBlank()) defaultIfBlank
                else {
                        // Indices are found in the raw text, and the builder holds the same
                        // characters, so the <em> tags stay visible in the result.
                        val text = this
                        SpannableStringBuilder(text.toString()).apply {
                                val boldStart = "<em>"
                                val boldEnd = "</em>"
                                if (text.contains(boldStart)) {
                                        var index = 0
                                        // Each pass searches from one character after the last
                                        // match; the loop ends when indexOf returns -1.
                                        while (index != -1) {
                                                index = text.indexOf(boldStart, index)
                                                // If a tag has no matching close tag, index2 is -1
                                                // and no span is set for that tag.
                                                val index2 = text.indexOf(boldEnd, index)
                                                if (index != -1) {
                                                        if (index2 != -1) setSpan(
                                                                StyleSpan(Typeface.BOLD),
                                                                index + boldStart.length,
                                                                index2,
                                                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                                        )
                                                        // Moves one step so the same <em> is not found
                                                        // again.
                                                        index++
                                                }
                                        }
                                }
                        }
                }
        }
}
