/*
 * Replacement span that paints its text over a rounded rectangle covering the full line height,
 * using its own text and background colours.
 */
package com.dratetia.aquila.common.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(
  private val textColor: Int,
  private val backgroundColor: Int,
  private val cornerRadius: Float,
) : ReplacementSpan() {
  override fun draw(
    canvas: Canvas,
    text: CharSequence?,
    start: Int,
    end: Int,
    x: Float,
    top: Int,
    y: Int,
    bottom: Int,
    paint: Paint,
  ) {
    // The paint is shared, so its colour is restored at the end to keep text drawn after this span
    // in its own colour.
    val tmpColor: Int = paint.color
    val textWidth = paint.measureText(text, start, end).toInt()
    if (textWidth > 0) {
      paint.color = backgroundColor
      val metrics = paint.fontMetrics
      canvas.drawRoundRect(x, top.toFloat(), x + textWidth, bottom.toFloat(), cornerRadius, cornerRadius,
        paint)
      paint.color = textColor
      // Raising the baseline by half the descent moves the text slightly upward inside the box.
      canvas.drawText(text!!, start, end, x, (y - (metrics.descent / 2)).toFloat(), paint)
    }
    paint.color = tmpColor
  }

  /**
   * Only the width is reported and fm is left unchanged, so the line height comes from the
   * surrounding text.
   */
  override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int,
    fm: Paint.FontMetricsInt?) = paint.measureText(text, start, end).toInt()
}
