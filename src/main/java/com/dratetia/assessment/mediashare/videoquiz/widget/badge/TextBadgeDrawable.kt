/*
 * Draws a text label on a translucent dark rectangle with rounded corners, sized to fit the text
 * plus padding. The init block turns the dp and sp constants into pixels using the display
 * metrics, sets up the two paints, and measures the text once. getIntrinsicWidth and
 * getIntrinsicHeight report that measured size. draw fills whatever bounds the host assigns and
 * places the text at the padding offset.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils

class TextBadgeDrawable(private val context: Context, private val text: String) : Drawable() {

    private val textPaint: Paint
    private val backgroundPaint: Paint

    private val textColor = 0xFFFFFFFF
    private val backgroundColor = 0x99000000
    private val textSizeSp = 14
    private val paddingDp = 4
    private val cornerRadiusDp = 2

    private var badgeWidth = 0
    private var badgeHeight = 0
    private var paddingPx = 0f
    private var cornerRadiusPx = 0f

    init {
        val res = context.resources
        val metrics = res.displayMetrics
        val density = metrics.density
        val scale = metrics.scaledDensity

        paddingPx = density * paddingDp
        cornerRadiusPx = density * cornerRadiusDp

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.textSize = textSizeSp * scale
        textPaint.color = textColor.toInt()

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor.toInt()

        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Size is the measured text box plus padding on both sides, truncated by toInt. For
        // example, with density 2 the padding is 8px, so a text box 20px tall gives a height of
        // 36.
        badgeHeight = (textBounds.height().toFloat() + paddingPx + paddingPx).toInt()
        badgeWidth = (textBounds.width().toFloat() + paddingPx + paddingPx).toInt()
    }

    override fun draw(canvas: Canvas) {
        // Empty text draws nothing, but the intrinsic size still includes both paddings.
        if (!TextUtils.isEmpty(text)) {
            val left = bounds.left.toFloat()
            val top = bounds.top.toFloat()
            val right = bounds.right.toFloat()
            val bottom = bounds.bottom.toFloat()
            // The overload of drawRoundRect that takes float edges exists only from API 21, so
            // older devices get square corners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(left, top, right, bottom, cornerRadiusPx, cornerRadiusPx, backgroundPaint)
            } else {
                canvas.drawRect(left, top, right, bottom, backgroundPaint)
            }
            // The baseline comes from badgeHeight rather than the bounds height, so the text stays
            // near the top edge when the bounds are taller than intrinsic.
            canvas.drawText(text, left + paddingPx, top + badgeHeight - paddingPx, textPaint)
        }
    }

    /**
     * Alpha and colour filter requests have no effect on either paint.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(cf: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun getIntrinsicWidth(): Int {
        return badgeWidth
    }

    override fun getIntrinsicHeight(): Int {
        return badgeHeight
    }
}
