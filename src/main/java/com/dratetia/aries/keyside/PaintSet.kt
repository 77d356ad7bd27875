/*
 * Builds in one pass every Paint used for drawing, choosing colours, stroke widths and fonts from
 * the theme flag and a base text size, and later rescales the text paints. The init block fixes
 * the base textSize first because most stroke widths, dash lengths and text sizes are derived from
 * it. createPaint treats each -1 or null argument as leaving that Paint property at its default.
 * applyScale can run repeatedly after construction and always starts from the stored base size.
 */
package com.dratetia.aries.keyside

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.dratetia.aries.R

internal class PaintSet(private val context: Context, themed: Boolean, fontStyle: Int,
                        color: Int, useSmallestTextSize: Boolean, fixedTextSize: Float) {
    val symbolPaint: Paint
    val mainPaint: Paint
    var textSize: Float = 0f
        private set
    val controlTextPaint: Paint
    val dashedPaint: Paint
    val textPaint: Paint
    val fillPaint: Paint
    val hintPaint: Paint
    val measurePaint: Paint
    val borderPaint: Paint
    val frameStrokePaint: Paint
    val guidePaint: Paint
    val selectOutlinePaint: Paint
    val selectPaint: Paint
    val underlinePaint: Paint
    val correctPaint: Paint
    val incorrectPaint: Paint
    val backgroundPaint: Paint
    val outlinePaint: Paint

    init {
        // The asset font backs most of the text paints; a fontStyle of -1 keeps it as loaded
        // instead of deriving a styled variant.
        val boldFont = Typeface.createFromAsset(context.assets, "LatinModernMathFont.otf")
        val font = if (-1 != fontStyle) Typeface.create(boldFont, fontStyle) else boldFont
        val res = context.resources

        // Themed with useSmallestTextSize picks default_content_size, and every other combination
        // picks small_font_size; a positive fixedTextSize then overrides either one.
        textSize = res.getDimensionPixelSize(
                if (themed && useSmallestTextSize)
                    R.dimen.default_content_size
                else R.dimen.small_font_size)
                .toFloat()
        if (fixedTextSize > 0) textSize = fixedTextSize
        // Colour arguments are resource ids, and unthemed paints mostly fall back to black;
        // mainPaint uses the system sans-serif face, not the asset font.
        mainPaint = createPaint(true, textSize, if (themed) color else android.R.color.black,
                null, -1f, Typeface.create("sans-serif", fontStyle))
        outlinePaint = createPaint(false, -1f, if (themed) android.R.color.transparent else android.R.color.black, Paint.Style.STROKE, 5f, null)
        guidePaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.STROKE, -1f, null)
        fillPaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.FILL, -1f, null)
        backgroundPaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.FILL, -1f, null)
        // Stroke widths follow the text size, so 40 px text gives 2 px lines, and createPaint
        // raises anything under 1 px to 1.
        borderPaint = createPaint(false, -1f, android.R.color.transparent, Paint.Style.STROKE, textSize * 0.05f, null)
        dashedPaint = createPaint(false, -1f, if (themed) android.R.color.transparent else android.R.color.black,
                Paint.Style.STROKE, textSize * 0.05f, null)
        // The dash pattern also scales with the text: at 40 px it draws 6 px dashes with 8 px
        // gaps.
        dashedPaint.pathEffect = DashPathEffect(floatArrayOf(textSize * 0.15f, textSize * 0.2f), 0f)

        // symbolPaint keeps a fixed 60 px size and controlTextPaint always uses small_font_size;
        // applyScale changes neither of them.
        symbolPaint = createPaint(true, 60f, if (themed) color else android.R.color.black, null, -1f, null)
        textPaint = createPaint(true, textSize, if (themed) color else android.R.color.black, null, -1f, font)
        hintPaint = createPaint(true, textSize, if (themed) color else R.color.math_hint_color, null, -1f, font)
        measurePaint = createPaint(false, -1f, if (themed) color else android.R.color.black, null, -1f, null)
        controlTextPaint = createPaint(true, res.getDimensionPixelSize(R.dimen.small_font_size).toFloat(), if (themed) color else android.R.color.black, null, -1f, font)
        frameStrokePaint = createPaint(false, -1f, if (themed) color else android.R.color.black,
                Paint.Style.STROKE, textSize * 0.05f, null)
        selectPaint = createPaint(true, textSize, if (themed) R.color.key_bg_select else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, font)
        selectOutlinePaint = createPaint(false, -1f, if (themed) R.color.key_bg_select else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, font)
        underlinePaint = createPaint(true, textSize, if (themed) R.color.grey_underline else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, font)
        correctPaint = createPaint(false, -1f, if (themed) R.color.correct_color else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, font)
        incorrectPaint = createPaint(false, -1f, if (themed) R.color.incorrect_color else android.R.color.black, Paint.Style.STROKE, textSize * 0.05f, font)
    }

    /**
     * A -1 for ts, clr or strokeWidth, or a null for style or typeface, leaves that Paint property
     * at its default.
     */
    private fun createPaint(antialias: Boolean, ts: Float, clr: Int,
                            style: Paint.Style?, strokeWidth: Float, typeface: Typeface?): Paint {
        val p = Paint()
        p.isAntiAlias = antialias
        if (null != typeface) p.typeface = typeface
        if (-1 != clr) p.color = ContextCompat.getColor(context, clr)
        if (null != style) p.style = style
        if (-1f != ts) p.textSize = ts
        if (null != typeface) p.typeface = typeface
        if (-1f != strokeWidth) p.strokeWidth = if (strokeWidth < 1.0f) 1.0f else strokeWidth
        return p
    }

    /**
     * Each paint's size becomes base × mFontScaleX and its horizontal scale becomes mWidthScale /
     * mFontScaleX, so glyph width follows mWidthScale alone. For example, base 40, 1.5 and 1.2
     * give size 48 at scale 1.25, which is 60 px wide. mFontScaleX must be nonzero.
     */
    private fun scaleTexts(mWidthScale: Float, mFontScaleX: Float, vararg paints: Paint) {
        for (paint in paints) {
            paint.textSize = textSize * mFontScaleX
            paint.textScaleX = mWidthScale / mFontScaleX
        }
    }

    /**
     * Sizes come from the stored base rather than from each paint's current size, so repeated
     * calls replace the scale instead of compounding it. measurePaint must be copied only after
     * textPaint is scaled.
     */
    fun applyScale(mWidthScale: Float, mFontScaleX: Float) {
        scaleTexts(mWidthScale, mFontScaleX,
                textPaint, selectPaint,
                underlinePaint, selectOutlinePaint,
                correctPaint, incorrectPaint,
                hintPaint)
        // measure paint follows the text paint's size and scale
        measurePaint.textSize = textPaint.textSize
        measurePaint.textScaleX = textPaint.textScaleX
    }
}
