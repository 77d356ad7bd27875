package com.dratetia.assessment.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper

/**
 * Draws a vocabulary blank as a box around its text. The box of the blank being filled
 * ([current]) is drawn thicker; a checked blank ([checked]) is outlined in the correct or incorrect
 * colour; an [empty] blank keeps a fixed width so it can be tapped.
 */
class VocabAnswerSpan(
    context: Context,
    private val current: Boolean,
    private val checked: Boolean,
    private val correct: Boolean,
    private val empty: Boolean
) : ReplacementSpan() {
    private val density = context.resources.displayMetrics.density
    private val padding = 6 * density
    private val minWidth = 48 * density
    /**
     * Fixed at construction, so a change of state needs a new span. An empty blank keeps the
     * neutral colour even when checked.
     */
    private val borderColor = ContextCompat.getColor(
        context,
        when {
            checked && !empty -> if (correct) R.color.correct_color else R.color.incorrect_color
            else -> ContentSpanHelper.getSecondaryTextColorRes()
        }
    )

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textWidth = if (text == null) 0f else paint.measureText(text, start, end)
        // At density 2, text of 40 px gives 64 px; an empty blank is at least 96 px wide.
        return Math.max(textWidth + 2 * padding, if (empty) minWidth else 0f).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int,
                      bottom: Int, paint: Paint) {
        // The same width getSize reported, so the box fills the space the line reserved.
        val width = getSize(paint, text, start, end, null).toFloat()
        // The paint is shared with the text; its colour, style and stroke width are restored after
        // the box is drawn.
        val textColor = paint.color
        val style = paint.style
        val strokeWidth = paint.strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (if (current) 2 else 1) * density
        paint.color = borderColor
        // Inset by half the stroke so the whole line lies inside the span; a 2 px stroke is inset
        // 1 px.
        val half = paint.strokeWidth / 2
        canvas.drawRoundRect(RectF(x + half, top + half, x + width - half, bottom - half), 4 * density, 4 * density, paint)
        paint.style = style
        paint.strokeWidth = strokeWidth
        paint.color = textColor
        // An empty blank draws only its box; its text is hidden but still counts toward the width.
        if (text != null && !empty) {
            canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        }
    }
}
