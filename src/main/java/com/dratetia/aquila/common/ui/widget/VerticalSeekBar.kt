package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A custom seek bar that is oriented vertically.
 *
 * @see [SeekBar]
 */
class VerticalSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    private var changeListener: SeekBar.OnSeekBarChangeListener? = null

    override fun onDraw(c: Canvas) {
        // Rotating the canvas 90 degrees and shifting by the width draws the horizontal bar along
        // the view's height.
        c.rotate(90f)
        c.translate(0f, -width.toFloat())
        super.onDraw(c)
    }

    /**
     * Measures with swapped width and height so the bar is laid out vertically.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec arguments are swapped to match the rotated drawing, and the measured sizes are
        // swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                changeListener?.onStartTrackingTouch(this)
            MotionEvent.ACTION_MOVE -> {
                // Maps the touch y to progress: with max 100, height 400 and y 100, progress is 75
                // and setProgress gets 25, so progress grows downward.
                val progress = max - (max * event.y / height).toInt()
                setProgress(max - progress)
                // Forces a relayout of the thumb position after the progress changes.
                onSizeChanged(width, height, 0, 0)
                changeListener?.onProgressChanged(this, max - progress, true)
            }
            MotionEvent.ACTION_UP -> {
                val progress = max - (max * event.y / height).toInt()
                setProgress(max - progress)
                changeListener?.onStopTrackingTouch(this)
            }
        }
        return true
    }

    /**
     * Keeps the listener locally; it is notified from [onTouchEvent] only.
     */
    override fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener?) {
        // The superclass never receives the listener, so it is notified only from touch handling
        // and not for programmatic setProgress calls.
        changeListener = listener
    }

    /**
     * In addition to the default implementation, ensure that a progress change
     * triggers a size change.
     */
    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }
}
