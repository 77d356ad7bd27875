/*
 * Html.TagHandler that adds strikethrough for strike and s tags and monospace for code tags. An
 * opening tag drops a zero-length SPAN_MARK_MARK marker at the text's end. The closing tag finds
 * the last such marker of the same span class, removes it, and spans a fresh style object from the
 * marker's position to the current end.
 */
package com.dratetia.ada.footnoteview.render

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import org.xml.sax.XMLReader

class HtmlTagHandler : Html.TagHandler {

    companion object {
        private val strikeTag = "strike"
        private val codeTag = "code"
        private val sTag = "s"
        val monospaceFamily = "monospace"
    }

    private fun applySpan(opening: Boolean, output: Editable, style: CharacterStyle) {
        val len = output.length

        if (opening) {
            val flag = Spanned.SPAN_MARK_MARK
            output.setSpan(style, len, len, flag)
        } else {
            val openSpan = findExclusiveSpan(output, style.javaClass)

            val where = output.getSpanStart(openSpan)

            output.removeSpan(openSpan)

            // A tag with no content leaves an empty range, so no span is kept.
            if (where != len) {
                val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                output.setSpan(style, where, len, flag)
            }
        }
    }

    private fun findExclusiveSpan(text: Editable, kind: Class<*>): Any? {
        val spans = text.getSpans(0, text.length, kind)
        if (spans.isEmpty())
            return null
        // Scanning backwards returns the last marker in the getSpans result; spans of that class
        // already closed with other flags are skipped.
        spans.indices.reversed().forEach {
            if (text.getSpanFlags(spans[it]) == Spanned.SPAN_MARK_MARK) {
                return spans[it]
            }
        }
        return null
    }

    override fun handleTag(
        opening: Boolean,
        tag: String,
        textView: Editable,
        xmlReader: XMLReader
    ) {
        if (strikeTag.equals(tag, ignoreCase = true) || sTag == tag) {
            applySpan(opening, textView, StrikethroughSpan())
        } else if (codeTag.equals(tag, ignoreCase = true)) {
            applySpan(opening, textView, TypefaceSpan(monospaceFamily))
        }
    }
}
