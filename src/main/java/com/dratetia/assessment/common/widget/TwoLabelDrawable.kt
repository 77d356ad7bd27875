package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

import androidx.appcompat.view.ContextThemeWrapper

import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.utils.ThemeSettings

/**
 * [Drawable] which draws one text centered in its left half and another text centered in its right half
 */
class TwoLabelDrawable(mContext: Context, leftText: Int, rightText: Int) : Drawable() {
    /**
     * Both labels are resolved once at construction, so later locale or resource changes are not
     * picked up.
     */
    private val leftText: String
    private val rightText: String
    private val textPaint: Paint
    /**
     * Constructor
     *
     * @param mContext  The current context
     * @param leftText  The resource id of text for the left half
     * @param rightText The resource id of text for the right half
     */
    init {
        this.leftText = mContext.resources.getString(leftText)
        this.rightText = mContext.resources.getString(rightText)
        textPaint = Paint()
        val context: Context = ContextThemeWrapper(mContext, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        textPaint.color =
            ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentSummaryViewTextPrimaryColor)
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = mContext.resources.getDimensionPixelSize(R.dimen.font_size_table_feedback_switch).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val textBounds = Rect()

        // Height is measured from the right text only and is used to centre both labels
        // vertically; a left label with different ascent or descent can sit slightly off.
        textPaint.getTextBounds(rightText, 0, rightText.length, textBounds)

        // Baseline sits half the text height below the vertical centre. With 100px-high bounds and
        // 20px-high text, yPos is 60 below the top edge.
        val yPos: Int = bounds.top + ((bounds.height() / 2) + (textBounds.height() / 2))
        // A quarter of the width is the centre of the left half; three times it is the centre of
        // the right half. With width 400, the labels are centred at 100 and 300 from the left edge.
        val xPos: Int = ((bounds.width() / 4))

        canvas.drawText(leftText, 0, leftText.length, (bounds.left + xPos).toFloat(), yPos.toFloat(), textPaint)
        canvas.drawText(rightText, 0, rightText.length, (bounds.left + xPos * 3).toFloat(), yPos.toFloat(), textPaint)

    }

    /**
     * Alpha and colour filters are ignored; the paint colour always comes from the theme.
     */
    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
