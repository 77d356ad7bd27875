/*
 * Draws a short text label in bold white on a translucent dark rounded rectangle. Every size is
 * worked out once in init from the display metrics and the measured text, then reported as the
 * intrinsic size. draw fills whatever bounds it is given and places the text relative to their
 * top-left corner.
 */
package com.dratetia.aquila.common.ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics

class TextBadgeDrawable(
  private val context: Context,
  private val text: String,
) : Drawable() {

  /**
   * The colours are Long literals because values starting with 0xFF exceed Int range; toInt keeps
   * the ARGB bits.
   */
  private val textColor: Long = 0xFFFFFFFF
  private val backgroundColor: Long = 0x99000000
  private val textSizeSp: Int = 14
  private val paddingDp: Int = 4
  private val cornerDp: Int = 2

  private val textPaint: Paint
  private val backgroundPaint: Paint
  private val paddingPx: Float
  private val cornerRadiusPx: Float
  private val intrinsicHeightPx: Int
  private val intrinsicWidthPx: Int

  init {
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    val density = displayMetrics.density
    val scaledDensity = displayMetrics.scaledDensity
    // Dp values scale by density, but the text size scales by scaledDensity, so the font follows
    // the user's font scale while padding and corners do not.
    paddingPx = paddingDp * density
    cornerRadiusPx = cornerDp * density

    textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      typeface = Typeface.DEFAULT_BOLD
      textSize = textSizeSp * scaledDensity
      color = textColor.toInt()
    }

    backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.FILL
      color = backgroundColor.toInt()
    }
    val bounds = Rect()
    textPaint.getTextBounds(text, 0, text.length, bounds)
    // Example: at density 2 the padding is 8px, so text measuring 40 by 20 gives an intrinsic size
    // of 56 by 36.
    intrinsicHeightPx = (paddingPx + bounds.height() + paddingPx).toInt()
    intrinsicWidthPx = (paddingPx + bounds.width() + paddingPx).toInt()
  }


  override fun draw(canvas: Canvas) {
    // An empty label draws nothing, not even the background.
    if (text.isEmpty()) return

    val left = bounds.left.toFloat()
    val top = bounds.top.toFloat()
    val right = bounds.right.toFloat()
    val bottom = bounds.bottom.toFloat()
    // The drawRoundRect overload that takes float coordinates needs API 21; older devices get
    // square corners.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      canvas.drawRoundRect(left, top, right, bottom,
        cornerRadiusPx, cornerRadiusPx, backgroundPaint)
    } else {
      canvas.drawRect(left, top, right, bottom, backgroundPaint)
    }

    // baseline sits one padding above the bottom of the intrinsic box
    val textX = left + paddingPx
    val textY = top + intrinsicHeightPx - paddingPx
    canvas.drawText(text, textX, textY, textPaint)
  }

  override fun setAlpha(alpha: Int) {
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
  }

  @Deprecated("Deprecated in Java")
  override fun getOpacity(): Int = PixelFormat.OPAQUE

  override fun getIntrinsicHeight(): Int = intrinsicHeightPx
  override fun getIntrinsicWidth(): Int = intrinsicWidthPx
}
