/*
 * Draws the gutter's line numbers and, when enabled, first fills the bounds of one line with a
 * highlight color so the digits are drawn on top of it. The owning layout sets the color, the
 * enabled flag and the line index, then invalidates the view to redraw it.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.utils.DebugLog

// Custom view for LineNumbers
internal class LineNumberView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    /**
     * getLineBounds treats this value as a line index, not a character offset.
     */
    private var lineOffset: Int = 0

    private val TAG = LineNumberView::class.java.simpleName
    private var highlightEnabled = true
    private val lineBounds = Rect()
    private val highlightPaint = Paint()

    init {
        isVerticalScrollBarEnabled = true
        // This movement method allows the owning layout to set scrollY and keeps the gutter
        // scrolled in step with the editor.
        movementMethod = ScrollingMovementMethod()
        gravity = Gravity.CENTER_HORIZONTAL
        /* default padding*/
        val scale: Float = resources.displayMetrics.density
        // The top padding is 10dp rounded to pixels; for example, density 3 gives 30 px.
        setPadding(0, ((10 * scale + 0.5f).toInt()), 0, 0)
        setTextColor(ContextCompat.getColor(context, R.color.code_compile_linenumber_text))
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    override fun onDraw(canvas: Canvas?) {
        val layout = layout
        // layout is null before the text is first laid out, so no highlight is drawn then.
        if (highlightEnabled && layout != null) {
            try {
                layout.getLineForOffset(lineOffset)
                // Any exception raised while finding the line bounds is logged, and the numbers
                // are still drawn below.
                getLineBounds(lineOffset, lineBounds)
                canvas?.drawRect(
                        lineBounds.left.toFloat(),
                        lineBounds.top.toFloat(),
                        lineBounds.right.toFloat(),
                        lineBounds.bottom.toFloat(),
                        highlightPaint
                )
            } catch (e: Exception) {
                DebugLog.logError(TAG, e.toString())
            }
        }
        // The text is drawn after the rectangle so the digits appear on top of the highlight.
        super.onDraw(canvas)
    }

    fun setLineHighlightColor(color: Int) {
        highlightPaint.color = color
    }

    fun setLineHighlightEnabled(enabled: Boolean) {
        highlightEnabled = enabled
    }


    fun setLineOffset(offset: Int) {
        lineOffset = offset
    }


}
