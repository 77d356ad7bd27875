package com.dratetia.assessment.common.widget

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.TypefaceSpan
import org.xml.sax.XMLReader

/**
 * Tag handler for implementing [s], [strike] and [code] support for Html spans.
 */
class StrikeCodeTagHandler : Html.TagHandler {

    override fun handleTag(
        opening: Boolean, tag: String, textView: Editable,
        xmlReader: XMLReader
    ) {
        // "strike" matches any case, while "s" matches only lowercase.
        if (tag.equals("strike", ignoreCase = true) || tag == "s") {
            applySpan(opening, textView, StrikethroughSpan())
        } else if (tag.equals("code", ignoreCase = true)) {
            applySpan(opening, textView, TypefaceSpan("monospace"))
        }
    }

    private fun applySpan(opening: Boolean, editable: Editable, characterStyle: CharacterStyle) {
        val len = editable.length
        //When opening tag we simply add a span stating from current position with unspecified end position
        if (opening) {
            // A zero-length MARK_MARK span records where the opening tag was; the flag marks it as
            // still open.
            editable.setSpan(characterStyle, len, len, Spannable.SPAN_MARK_MARK)
        } else {
            //When closing tag, we find the last span added and set the end position of span
            val obj = findSpanWithFlag(editable, characterStyle.javaClass)
            // If no open span is found, getSpanStart returns -1 for the null span.
            val where = editable.getSpanStart(obj)
            editable.removeSpan(obj)
            // An empty element, with nothing between its tags, gets no span.
            if (where != len) {
                editable.setSpan(characterStyle, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * flag is used like a tag to identify and to find the correct span to set end position.
     */
    private fun <T : Any> findSpanWithFlag(text: Editable, kind: Class<T>): T? {
        val objs = text.getSpans(0, text.length, kind)
        if (objs.isEmpty())
            return null
        // Searches backwards so the most recently opened span of this kind is closed first, which
        // keeps nested tags paired.
        for (i in objs.size downTo 1) {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i - 1]
            }
        }
        return null
    }
}
