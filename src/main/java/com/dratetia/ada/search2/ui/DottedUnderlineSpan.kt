/*
 * Replaces a text range with the same text drawn normally, plus a dashed stroke beneath it. The
 * stroke uses a private Paint set up once in init from the theme's searchBoldDottedline colour and
 * the given dash effect and width. The text itself is drawn with the paint the layout passes in.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.style.ReplacementSpan
import com.dratetia.ada.search2.R

class DottedUnderlineSpan(
    context: Context,
    color: Int = Color.parseColor("#000000"),
    dashPathEffect: DashPathEffect = DashPathEffect(
        floatArrayOf(16f, 4f),
        0f
    ),
    strokeWidth: Float = 5f
) : ReplacementSpan() {
    private val paint = Paint()
    private val path = Path()

    init {
        paint.color =
            DisplayMode.getThemeColor(context, R.attr.searchBoldDottedline)
        paint.style = Paint.Style.STROKE
        paint.pathEffect = dashPathEffect
        paint.strokeWidth = strokeWidth
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text, start, end, x.toFloat(), y.toFloat(), paint)
        val textWidth = paint.measureText(
            text.subSequence(start, end).toString()
        )
        // The offset below the baseline is the gap between the font's bottom and descent, plus 8
        // pixels; for example, bottom 10 and descent 8 put the stroke 10 px under y.
        val margin = paint.fontMetrics.bottom - paint.fontMetrics.descent + 8
        path.reset()
        val bottomFixed = y + margin
        path.moveTo(x.toFloat(), bottomFixed.toFloat())
        path.lineTo((x + textWidth).toFloat(), bottomFixed.toFloat())
        canvas.drawPath(path, this.paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width reported to the layout is the measured text width, the same length the stroke
        // is drawn to.
        return paint.measureText(text, start, end).toInt()
    }

}
