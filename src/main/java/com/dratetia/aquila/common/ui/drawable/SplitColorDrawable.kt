/*
 * Paints its bounds as two stacked bands: a top band splitHeight pixels tall, light grey by
 * default, and a bottom band filling the rest, white by default. Each setter returns early on an
 * unchanged value; otherwise it updates the state and invalidates, so the next draw uses the new
 * value.
 */
package com.dratetia.aquila.common.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SplitColorDrawable : Drawable() {
  private var splitHeight: Int = 0
  private var topColor: Int = 0xffeeeeee.toInt()
  private var bottomColor: Int = Color.WHITE

  private fun createPaint(color: Int) =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      this.color = color
      style = Paint.Style.FILL
    }
  private val topPaint = createPaint(topColor)
  private val bottomPaint = createPaint(bottomColor)

  fun setBottomColor(newColor: Int) {
    if (newColor == bottomColor) return
    bottomColor = newColor
    bottomPaint.color = bottomColor
    invalidateSelf()
  }

  fun setTopColor(newColor: Int) {
    if (newColor == topColor) return
    topColor = newColor
    topPaint.color = topColor
    invalidateSelf()
  }

  fun setSplitHeight(height: Int) {
    if (splitHeight == height) return
    splitHeight = height
    invalidateSelf()
  }

  override fun draw(canvas: Canvas) {
    val left = bounds.left.toFloat()
    val top = bounds.top.toFloat()
    val right = bounds.right.toFloat()
    val bottom = bounds.bottom.toFloat()
    // A zero or negative split skips the top band, so the whole area gets the bottom colour.
    if (splitHeight > 0) {
      canvas.drawRect(left, top, right, top + splitHeight, topPaint)
    }
    // Example: with bounds top 0 and bottom 100, a split of 30 draws the top band over 0–30 and
    // the bottom band over 30–100. A split of 100 or more leaves no bottom band.
    if (bottom > top + splitHeight) {
      canvas.drawRect(left, top + splitHeight, right, bottom, bottomPaint)
    }
  }

  override fun setAlpha(alpha: Int) {
    // Both paints always share one alpha, which is why getAlpha can read it from the bottom paint
    // alone.
    topPaint.alpha = alpha
    bottomPaint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {}

  @Deprecated("Deprecated in Java")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  override fun getAlpha(): Int = bottomPaint.alpha
}
