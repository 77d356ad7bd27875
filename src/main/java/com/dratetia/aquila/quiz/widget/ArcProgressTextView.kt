/*
 * Draws a semicircular progress gauge behind a TextView's text, using the paints and percentage
 * managed by ArcProgress, with an optional star marking the end of the filled arc. The view is
 * measured to half its width plus arcInset. onSizeChanged then places a square oval centred at
 * (width/2, width/2), so only its top half shows. onDraw paints the unfilled arc, then the filled
 * arc, then the star, and finally the text on top.
 */
package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.quiz.R

class ArcProgressTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0)
  : AppCompatTextView(context, attrs, defStyleAttr), ArcProgress {

  private val arcBounds = RectF()
  private var starBounds = RectF()
  override var backgroundPaint: Paint? = null
  override var progressPaint: Paint? = null
  override var scaledStrokeWidth = 0
  override var percentage: Int = 0
  private var starSize: Int = 0
  private var starBitmap: Bitmap? = null

  /**
   * Half the larger of star and stroke, so neither is clipped at the view's edges; with a 32dp
   * star and an 8dp stroke it is 16dp.
   */
  private val arcInset: Int
    get() = Math.max(starSize, scaledStrokeWidth) / 2

  private var showStar = false

  init {
    initAttributes(context, attrs, defStyleAttr)
    starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()
    try {
      starBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_studytools_star_with_border_36dp)
    } catch (ignore: Throwable) {
      /* ignored */
    }

  }

  fun setShowStar(show: Boolean) {
    if (show != showStar) {
      showStar = show
      invalidate()
    }
  }

  override fun onDraw(canvas: Canvas?) {
    // Angles start at 180° (the left side) and sweep clockwise over the top; the background is
    // skipped at 100, where the fill covers it, and the fill is skipped at 0.
    if (percentage != 100) canvas?.drawArc(arcBounds, 180f, 180f, false, backgroundPaint!!)
    if (percentage != 0) {
      val sweepAngle = percentage * 180 / 100
      canvas?.drawArc(arcBounds, 180f, sweepAngle.toFloat(), false, progressPaint!!)
      if (showStar && starBitmap != null) {
        val canvasCenter = width / 2
        val radius = canvasCenter - arcInset
        // The star sits on the arc at its end angle: at 50%, sweep 90 gives angle 270, so x is the
        // centre and y is the centre minus the radius, the top of the arc.
        val x = canvasCenter + radius * Math.cos(Math.toRadians((sweepAngle + 180).toDouble()))
        val y = canvasCenter + radius * Math.sin(Math.toRadians((sweepAngle + 180).toDouble()))
        starBounds.left = (x - starSize / 2).toInt().toFloat()
        starBounds.top = (y - starSize / 2).toInt().toFloat()
        starBounds.right = (x + starSize / 2).toInt().toFloat()
        starBounds.bottom = (y + starSize / 2).toInt().toFloat()
        canvas?.drawBitmap(starBitmap!!, null, starBounds, null)
      }
    }
    super.onDraw(canvas)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = View.MeasureSpec.getSize(widthMeasureSpec)
    val height = width / 2 + arcInset
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    val inset = arcInset
    arcBounds.left = inset.toFloat()
    arcBounds.top = inset.toFloat()
    arcBounds.bottom = (w - inset).toFloat()
    arcBounds.right = (w - inset).toFloat()
  }


}
