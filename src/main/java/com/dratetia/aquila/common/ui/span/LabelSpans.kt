/*
 * Builds a CharSequence from optional coloured, styled text followed by an optional label, which
 * is drawn as a smaller chip on a rounded background.
 */
package com.dratetia.aquila.common.ui.span

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

class LabelSpans {
  companion object {
    fun buildLabel(
      text: String,
      color: Int = Color.WHITE,
      textStyle: Int? = null,
      label: String? = null,
      cornerRadius: Float = 0f,
      labelTextColor: Int = 0xFF252525.toInt(),
      labelBackgroundColor: Int = 0xFFE9E9E9.toInt(),
    ): CharSequence = SpannableStringBuilder().apply {
      if (text.isNotEmpty()) {
        append(text)
        setFrom(text, color, textStyle)
      }
      if (!label.isNullOrBlank()) {
        // Blank text gets no separating space, though whitespace-only text is still appended.
        val prefix = if (text.isNotBlank()) " " else ""
        // the label is padded with two spaces on each side
        val labelStart = length + prefix.length
        val labelEnd = length + prefix.length + label.length + 4
        append(prefix)
        val paddedLabelStart = length
        append("  $label  ")
        setSpan(RelativeSizeSpan(0.8f), paddedLabelStart, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        setSpan(RoundedBackgroundSpan(
          textColor = labelTextColor,
          backgroundColor = labelBackgroundColor,
          cornerRadius = cornerRadius),
          labelStart,
          labelEnd,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
      }
    }

    private inline fun SpannableStringBuilder.setFrom(text: String, color: Int, textStyle: Int?) {
      // White and transparent count as the default colour, so neither adds a colour span.
      if (color != Color.WHITE && color != Color.TRANSPARENT) {
        setSpan(ForegroundColorSpan(color), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      }
      if (textStyle != null) {
        setSpan(StyleSpan(textStyle), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      }
    }
  }
}
