package com.dratetia.assessment.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.LruCache
import androidx.core.content.ContextCompat
import com.dratetia.aries.equation.LatexConverter
import com.dratetia.assessment.display.items.ContentSpanHelper

/**
 * Renders math (LaTeX and equation labels) and short texts into bitmaps, and turns those bitmaps
 * into inline image spans for the question texts. A LaTeX expression is drawn as the readable
 * equation label that LatexConverter makes of it; text without LaTeX markup is drawn as it is.
 */
object BitmapUtils {

    private const val TAG = "BitmapUtils"
    private const val TEXT_SIZE_SP = 16f
    private const val PADDING_DP = 2f
    private const val MAX_WIDTH_DP = 320f

    /**
     * Holds up to 64 bitmaps counted as entries, not bytes, keyed by colour resource and source
     * text.
     */
    private val labelCache = LruCache<String, Bitmap>(64)

    @JvmStatic
    fun getDefaultColorRes(): Int = ContentSpanHelper.getPrimaryTextColorRes()

    /** The readable form of a LaTeX expression; text that is not LaTeX comes back unchanged. */
    private fun toLabel(text: String): String {
        val converter = LatexConverter()
        if (!converter.containsLatexMarkup(text)) return text
        return try {
            converter.appendEquation(text)
            // An empty label falls back to the source text so something is always drawn.
            converter.takeLabel().ifEmpty { text }
        } catch (ex: Exception) {
            DebugLog.logError(TAG, "LaTeX not converted: $ex")
            // On a conversion error the source text is drawn instead, so the caller still gets a
            // bitmap.
            text
        }
    }

    private fun isLatex(text: String?): Boolean =
        text != null && LatexConverter().containsLatexMarkup(text)

    /**
     * A value that is not a colour resource makes getColor throw, and is then used as the colour
     * itself, e.g. Color.RED.
     */
    private fun resolveColor(context: Context, colorRes: Int): Int =
        try {
            ContextCompat.getColor(context, colorRes)
        } catch (ex: Exception) {
            colorRes
        }

    /**
     * Draws text on a transparent (or given) background, wrapped at maxWidthPx. An empty text is
     * drawn as one space so the result always has a size.
     */
    private fun drawText(
        context: Context, text: String, color: Int, background: Int = Color.TRANSPARENT,
        bold: Boolean = false, antiAlias: Boolean = true, maxWidthPx: Int = 0
    ): Bitmap {
        val metrics = context.resources.displayMetrics
        val paint = TextPaint(if (antiAlias) Paint.ANTI_ALIAS_FLAG else 0)
        paint.color = color
        // Sized in sp so it follows the user's font scale: 16sp at scaledDensity 2 is 32 px.
        paint.textSize = TEXT_SIZE_SP * metrics.scaledDensity
        if (bold) paint.typeface = Typeface.DEFAULT_BOLD
        // An empty string would give a zero-width layout; one space keeps the bitmap non-empty.
        val content = if (text.isEmpty()) " " else text
        val padding = (PADDING_DP * metrics.density).toInt()
        // With density 2 and no maxWidthPx, lines wrap at 640 px and the padding is 4 px.
        val limit = if (maxWidthPx > 0) maxWidthPx else (MAX_WIDTH_DP * metrics.density).toInt()
        val textWidth = Math.ceil(paint.measureText(content).toDouble()).toInt()
        // As wide as the text up to the limit and never below 1 px; text measuring 100.3 px gives
        // 101.
        val width = Math.max(1, Math.min(textWidth, limit))
        @Suppress("DEPRECATION")
        val layout = StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        // createBitmap throws for a zero size, hence max(1, …). A 101×40 layout with 4 px padding
        // gives a 109×48 bitmap.
        val bitmap = Bitmap.createBitmap(
            Math.max(1, layout.width + 2 * padding), Math.max(1, layout.height + 2 * padding),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A new ARGB_8888 bitmap starts transparent, so the fill is needed only for another
        // colour.
        if (background != Color.TRANSPARENT) canvas.drawColor(background)
        canvas.translate(padding.toFloat(), padding.toFloat())
        layout.draw(canvas)
        return bitmap
    }

    /** The bitmap of an equation label, cached by label and colour unless useCache is false. */
    @JvmStatic
    @JvmOverloads
    fun loadLabelBitmap(
        context: Context, label: String?, colorRes: Int = getDefaultColorRes(), useCache: Boolean = true
    ): Bitmap? {
        if (label == null) return null
        // The resource id, not the resolved colour, is part of the key, so one label in two
        // colours gets two entries.
        val key = "$colorRes|$label"
        // Every caller with the same key gets the same Bitmap instance; drawing on or recycling it
        // affects all holders.
        if (useCache) labelCache.get(key)?.let { return it }
        val bitmap = drawText(context, toLabel(label), resolveColor(context, colorRes))
        if (useCache) labelCache.put(key, bitmap)
        return bitmap
    }

    /** Scales a bitmap so that its longer side is at most maxSize pixels. */
    @JvmStatic
    fun resizeBitmap(bitmap: Bitmap?, maxSize: Int, filter: Boolean): Bitmap? {
        if (bitmap == null) return null
        val longer = Math.max(bitmap.width, bitmap.height)
        // A bitmap already small enough comes back as it is; the zero check avoids dividing by
        // zero. 800×400 with maxSize 200 scales by 0.25 to 200×100.
        if (longer <= maxSize || longer == 0) return bitmap
        val scale = maxSize.toFloat() / longer
        return Bitmap.createScaledBitmap(
            bitmap, Math.max(1, (bitmap.width * scale).toInt()), Math.max(1, (bitmap.height * scale).toInt()), filter
        )
    }

    /** A symbol text drawn in the given colour over the background colour. */
    @JvmStatic
    fun renderTextBitmap(context: Context, text: String?, backgroundColor: Int, colorRes: Int): Bitmap? {
        if (text == null) return null
        return drawText(context, toLabel(text), resolveColor(context, colorRes), backgroundColor)
    }

    @JvmStatic
    @JvmOverloads
    fun createTextBitmap(context: Context, text: String, textColor: Int = getDefaultColorRes(), isBold: Boolean = false): Bitmap =
        drawText(context, toLabel(text), resolveColor(context, textColor), bold = isBold)

    @JvmStatic
    @JvmOverloads
    fun createLatexBitmap(context: Context, latex: String, textColor: Int = getDefaultColorRes(), antiAlias: Boolean = true): Bitmap =
        drawText(context, toLabel(latex), resolveColor(context, textColor), antiAlias = antiAlias)

    /** The bitmap of a user's math answer, in the default text colour. */
    @JvmStatic
    fun createBitmap(context: Context, latex: String?): Bitmap? =
        latex?.let { createLatexBitmap(context, it) }

    @JvmStatic
    fun loadBitmap(context: Context, latex: String?): Bitmap? = createBitmap(context, latex)

    /** A rendered expression scaled to size pixels (its longer side); size -1 keeps the natural size. */
    @JvmStatic
    fun loadScaledBitmap(context: Context, latex: String?, size: Int, colorRes: Int, useCache: Boolean): Bitmap? {
        val bitmap = loadLabelBitmap(context, latex, colorRes, useCache)
        // Any size of 0 or below keeps the natural size, not only -1.
        return if (size > 0) resizeBitmap(bitmap, size, true) else bitmap
    }

    /**
     * Splits a text into the parts shown as images: each LaTeX expression (the whole text when it
     * carries LaTeX markup) is rendered into [bitmaps], and its source is returned as the text the
     * image span covers. A text without markup adds no bitmap and no part.
     */
    @JvmStatic
    fun splitLatex(context: Context, text: String?, colorRes: Int, bitmaps: MutableList<Bitmap>): List<String> =
        splitLatexWithOptions(context, text, colorRes, bitmaps, false, true, false, false)

    /**
     * As splitLatex; bold draws bold, always renders also text without markup (an answer shown as
     * an image), and the remaining flags are kept for the callers' layout choices.
     */
    @JvmStatic
    fun splitLatexWithOptions(
        context: Context, text: String?, colorRes: Int, bitmaps: MutableList<Bitmap>,
        bold: Boolean, antiAlias: Boolean, always: Boolean, highlighted: Boolean
    ): List<String> {
        val segments = ArrayList<String>()
        // Null or empty text gives no parts and leaves bitmaps unchanged.
        if (TextUtils.isEmpty(text)) return segments
        if (always || isLatex(text)) {
            val color = resolveColor(context, colorRes)
            // text is non-null here because TextUtils.isEmpty returned false. highlighted only
            // makes the drawing bold.
            bitmaps.add(drawText(context, toLabel(text!!), color, bold = bold || highlighted, antiAlias = antiAlias))
            // The whole text is one part with one bitmap, so parts and bitmaps line up by index.
            segments.add(text)
        }
        return segments
    }

    @JvmStatic
    fun toImageSpans(context: Context, bitmaps: List<Bitmap>): List<InlineImageSpan> =
        bitmaps.map { InlineImageSpan(context, it, 0, false, 0, false) }

    /** Image spans underlined in colorRes (the answer colour), bold when highlighted. */
    @JvmStatic
    fun toFeedbackImageSpans(
        context: Context, bitmaps: List<Bitmap>, underline: Boolean, colorRes: Int, highlighted: Boolean
    ): List<InlineImageSpan> =
        bitmaps.map { InlineImageSpan(context, it, 0, underline, colorRes, highlighted) }

    /** Image spans with an optional underline in the given colour. */
    @JvmStatic
    fun toTintedImageSpans(context: Context, bitmaps: List<Bitmap>, underline: Boolean, colorRes: Int): List<InlineImageSpan> =
        bitmaps.map { InlineImageSpan(context, it, 0, underline, colorRes, false) }

    /**
     * Splits a table cell text into display parts: math parts become image spans, plain parts a
     * colour span. One style per returned part is added to [styles], in the same order.
     */
    @JvmStatic
    @JvmOverloads
    fun parseStyledText(
        context: Context, text: String?, colorRes: Int, styles: MutableList<CharacterStyle>,
        isMath: Boolean, antiAlias: Boolean, subScript: Boolean, maxWidth: Int = 0
    ): List<String> {
        val parts = ArrayList<String>()
        // Null gives no part and no style; an empty string still gives one part and one style.
        if (text == null) return parts
        val color = resolveColor(context, colorRes)
        if (isMath || isLatex(text)) {
            // A maxWidth of 0 falls back to drawText's default wrap width.
            val bitmap = drawText(context, toLabel(text), color, antiAlias = antiAlias, maxWidthPx = maxWidth)
            styles.add(InlineImageSpan(context, bitmap, 0, false, 0, false))
            parts.add(text)
        } else {
            styles.add(ForegroundColorSpan(color))
            parts.add(text)
        }
        return parts
    }

    /** The styles made by parseStyledText, in the order of its parts. */
    @JvmStatic
    fun getCharacterStyles(context: Context, styles: List<CharacterStyle>): List<CharacterStyle> = ArrayList(styles)
}
