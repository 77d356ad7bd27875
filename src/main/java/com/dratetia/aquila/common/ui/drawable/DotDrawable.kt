/*
 * Drawable that fills its bounds with an anti-aliased oval in one colour, white by default.
 * setColor and setAlpha both update the single paint and request a redraw.
 */
package com.dratetia.aquila.common.ui.drawable

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class DotDrawable : Drawable() {
  private var color: Int = Color.WHITE
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    this.color = this@DotDrawable.color
    style = Paint.Style.FILL
  }

  fun setColor(newColor: Int) {
    // Returning early on an unchanged colour avoids a needless invalidate.
    if (newColor == color) return
    color = newColor
    paint.color = color
    invalidateSelf()
  }

  override fun draw(canvas: Canvas) {
    // Non-square bounds give an ellipse rather than a circle.
    canvas.drawOval(
      bounds.left.toFloat(),
      bounds.top.toFloat(),
      bounds.right.toFloat(),
      bounds.bottom.toFloat(),
      paint
    )
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {}

  @SuppressLint("WrongConstant")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  override fun getAlpha(): Int = paint.alpha
}
