/*
 * Draws a horizontal progress bar sized from its width: a band with rounded top corners along the
 * top, a rounded fill covering percentage of the width, and a ruler drawable over both. onMeasure
 * fixes the height from the width. onSizeChanged builds the band path, the fill rectangle and the
 * ruler bounds from the new size. The percentage setter recomputes the fill rectangle and redraws
 * only when the value changes.
 */
package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.dratetia.aquila.quiz.R

@Suppress("MemberVisibilityCanPrivate")
class ProgressScaleView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val ruler by lazy { ContextCompat.getDrawable(context, R.drawable.ic_ruler_lines_146dp) as Drawable }
  private val aspectRatio = 2.115942f

  var percentage: Int = 0
    set(value) {
      if (value != field) {
        field = value
        // Uses the current width, so a value set before layout yields a zero-width rect until
        // onSizeChanged recomputes it; for example, 50 on a 400px view puts the right edge at 200.
        progressRect.set(strokeInset, strokeInset, width * value / 100f, height.toFloat())
        invalidate()
      }
    }

  private var strokeInset = 0f
  private var cornerRadius = 0f
  private lateinit var backgroundPath: Path


  private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = 0xFFE9E9E9.toInt()
    strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
  }

  private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = 0xFFF5C54C.toInt()
    strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
  }
  private val progressRect = RectF()

  override fun onDraw(canvas: Canvas?) {
    canvas?.apply {
      if (percentage < 100) drawPath(backgroundPath, backgroundPaint)
      if (percentage > 0) drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
      ruler.draw(this)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val width = measuredWidth
    // Measures once to get the width, then again with an exact height: width 400 gives an inset
    // and corner radius of 10, and a height of (410 / aspectRatio) truncated to an int.
    strokeInset = width * .025f
    cornerRadius = strokeInset
    val targetHeight = ((width + strokeInset) / aspectRatio).toInt()
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The band is a fifth of the height tall: the path rises from (inset, inset+tab), rounds the
    // top-left corner, runs to the right edge, rounds down and drops back, then closes along y =
    // inset+tab.
    val tab = h.toFloat() / 5
    backgroundPath = Path().apply {
      moveTo(strokeInset, strokeInset + tab)
      rLineTo(0f, -(tab - cornerRadius))
      rQuadTo(0f, -cornerRadius, cornerRadius, -cornerRadius)
      rLineTo(width - (strokeInset + cornerRadius * 2), 0f)
      rQuadTo(cornerRadius, 0f, cornerRadius, cornerRadius)
      rLineTo(0f, tab - cornerRadius)
      close()
    }

    progressRect.set(strokeInset, strokeInset, percentage * w / 100f, h.toFloat())

    ruler.setBounds(0, 0,
      (w - strokeInset).toInt(),
      (h - strokeInset).toInt())
  }

}
