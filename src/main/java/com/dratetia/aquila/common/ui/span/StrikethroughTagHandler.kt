/*
 * Handles strike and s tags for Html.fromHtml. The opening tag places an empty marker span at the
 * current end, and the closing tag swaps that marker for a span covering the text between the two
 * tags.
 */
package com.dratetia.aquila.common.ui.span

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

class StrikethroughTagHandler : Html.TagHandler {
  private fun Editable.findSpan(cls: Class<StrikethroughSpan>): Any? =
    getSpans(0, length, cls).run {
      if (isEmpty()) {
        null
      } else {
        // Only INCLUSIVE_EXCLUSIVE spans act as markers. Finished spans use EXCLUSIVE_EXCLUSIVE,
        // so they are never picked up again, and the last match is the most recently opened tag.
        findLast { (getSpanFlags(it) == Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
      }
    }

  private fun setStrikethrough(opening: Boolean, output: Editable) {
    val len: Int = output.length

    if (opening) {
      output.setSpan(StrikethroughSpan(), len, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    } else {
      val obj = output.findSpan(StrikethroughSpan::class.java)
      val where: Int = output.getSpanStart(obj)
      output.removeSpan(obj)
      // A tag with no text between its opening and closing leaves no span behind.
      if (where != len) {
        output.setSpan(StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }

  override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
    if (tag.equals("strike", ignoreCase = true) || tag == "s") {
      setStrikethrough(opening, output!!)
    }
  }
}
