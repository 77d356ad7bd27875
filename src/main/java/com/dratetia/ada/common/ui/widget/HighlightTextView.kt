package com.dratetia.ada.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.min

/**
 * [TextView] derivative that shows an optional colored background behind the text of the text view,
 * indicative of some sort of highlight. The default value is transparent, which will produce no
 * visible difference from a regular [TextView].
 */
open class HighlightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** [Int] representing the color of the text background highlight */
    var textHighlightColor: Int = Color.TRANSPARENT
        set(value) {
            if (field != value) {
                field = value
                // The paint is created lazily from this same field, so it starts with the current
                // color even if it is first touched here.
                backgroundPaint.color = field
                invalidate()
            }
        }

    private val backgroundPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.style = Paint.Style.FILL
            it.color = textHighlightColor
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // The top 8 bits hold the alpha; a fully transparent color skips the drawing work
        // entirely.
        if (textHighlightColor.ushr(24) > 0) {
            canvas?.run {
                val metrics = paint.fontMetrics

                (0 until min(lineCount, maxLines)).forEach { lineNumber ->
                    val baseline = layout.getLineBaseline(lineNumber)
                    // The rect spans the font's ascent to descent around each baseline, offset by
                    // top padding, plus the extra line spacing; only lines up to maxLines are
                    // covered.
                    drawRect(
                        layout.getLineLeft(lineNumber),
                        baseline + paddingTop + metrics.ascent,
                        layout.getLineRight(lineNumber) + paddingStart + paddingEnd,
                        baseline + paddingTop + metrics.descent + lineSpacingExtra,
                        backgroundPaint
                    )
                }
            }
        }

        // The highlight is drawn before super, so the text is painted over it.
        super.onDraw(canvas)
    }
}
