/*
 * Supplies shared set-up and progress logic for arc-shaped progress views: the implementing view
 * provides the state properties plus setText and invalidate, and these default methods fill them
 * in. initAttributes creates both paints, so it must run before any drawing. setProgressLabel
 * derives a percentage and routes it through setProgress, which redraws only when the value
 * changes.
 */
package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.dratetia.aquila.quiz.R

interface ArcProgress {

  var percentage: Int
  var scaledStrokeWidth: Int
  var backgroundPaint: Paint?
  var progressPaint: Paint?

  fun setText(text: CharSequence)

  fun invalidate()

  fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
    val res = context.resources

    scaledStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, res.displayMetrics).toInt()

    // Colours come from the CircularProgressView styleable and fall back to the defaults if they
    // are unset or if reading throws; the array is recycled in every case.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyleAttr, 0)
    var defaultBackgroundColor = 0xFFC7C7C7.toInt()
    var defaultProgressColor = 0xFF008638.toInt()
    try {
      defaultBackgroundColor = typedArray.getColor(R.styleable.CircularProgressView_backgroundArcColor, defaultBackgroundColor)
      defaultProgressColor = typedArray.getColor(R.styleable.CircularProgressView_progressArcColor, defaultProgressColor)
    } catch (ignore: Throwable) {
    } finally {
      typedArray.recycle()
    }

    backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = defaultBackgroundColor
      style = Paint.Style.STROKE
      strokeWidth = scaledStrokeWidth.toFloat()
      strokeCap = Paint.Cap.ROUND
    }
    progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = defaultProgressColor
      style = Paint.Style.STROKE
      strokeWidth = scaledStrokeWidth.toFloat()
      strokeCap = Paint.Cap.ROUND
    }
  }

  fun setProgress(progress: Int) {
    if (progress != percentage) {
      percentage = progress
      invalidate()
    }
  }

  fun setProgressLabel(correct: Int, count: Int) {
    // Integer division truncates, so 2 of 3 gives 66 with text 2/3; count must be non-zero or this
    // throws ArithmeticException, and the clamp keeps out-of-range results within 0..100.
    val percentage: Int = (correct * 100) / count
    setText("$correct/$count")
    setProgress(Math.min(Math.max(0, percentage), 100))
  }

  companion object
}
