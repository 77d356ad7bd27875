/*
 * Renders highlighter output into one SpannableStringBuilder. Text is appended as it arrives, and
 * each pushed style records its tag and the current length. The matching pop then spans everything
 * appended since that push, and pops close the innermost open style first.
 */
package com.dratetia.aquila.common.ui.span

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.codewaves.codehighlight.core.StyleRenderer
import java.util.Stack

open class SpanStackBuilder : StyleRenderer<CharSequence> {
  protected val builder by lazy { SpannableStringBuilder() }
  protected val stack by lazy { Stack<Pair<TagStyle, Int>>() }

  override fun onStart() {
    builder.clear()
    builder.clearSpans()
    stack.empty()
  }

  override fun onFinish() {}
  override fun onAbort(sequence: CharSequence?) {
    // On abort the styled output is discarded and replaced by the plain sequence.
    builder.clear()
    builder.clearSpans()
    builder.append(sequence)
  }

  override fun onPushCodeBlock(sequence: CharSequence?) {
    builder.append(sequence)
  }

  override fun getResult(): CharSequence = builder
  override fun onPushStyle(name: String?) {
    val tag = TagStyle.fromTag(name!!)
    // Example: a push at length 5, followed by appending "fun", makes the matching pop cover 5..8.
    stack.push(Pair(tag, builder.length))
  }

  override fun onPopStyle() {
    val (tag, start) = stack.pop()
    // Tags outside cachedValues add no span.
    if (tag !in TagStyle.cachedValues) return
    builder.run {
      // White and NORMAL mean no change from the default, so they add no span.
      if (tag.color != Color.WHITE) {
        setSpan(ForegroundColorSpan(tag.color), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      if (tag.styleType != Typeface.NORMAL) {
        setSpan(StyleSpan(tag.styleType), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }

  override fun onPushSubLanguage(name: String?, sequence: CharSequence?) {
    builder.append(sequence)
  }
}
