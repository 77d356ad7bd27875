/*
 * Renders a list of Content items into a TextView, with HTML items as styled text and each mathML
 * item as an inline image loaded with Glide. setContents builds a SpannableStringBuilder that
 * holds a sized MathPlaceholderSpan per mathML item, then starts one bitmap load per item that has
 * a URL. When a load finishes, ImageTarget passes the bitmap to applyLoadedBitmap, which lays a
 * tinted MathImageSpan over the matching placeholder. pause cancels pending loads, and saveState
 * and restoreState carry the list through a Bundle.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.util.SparseArray
import android.widget.TextView
import com.dratetia.assessment.mediashare.videoquiz.data.Content
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import java.util.Locale

class MathMlRenderDelegate(private val view: TextView) {

    companion object {

        private var tag = "MathMlRenderDelegate"

        private var contentKey = "$tag.CONTENT"

        /**
         * Fraction of the text size that a formula's height is scaled to; span sizing and bitmap
         * scaling both use it, so they agree.
         */
        private var textScale = 0.8f

        fun getTag(): String = tag

        /**
         * Scales the item so its height becomes textSize * textScale and returns the matching
         * width. For example, textSize 40 gives 32, and a 128x64 item scales by 0.5 to width 64.
         * With no height the scale is 1, so the raw width is used, or 1 if that is missing too.
         */
        fun getSpanWidth(content: Content, v: TextView, fontMetrics: Paint.FontMetricsInt?): Int {
            val density = v.textSize * textScale
            val scale = density / (content.mediaItem?.height?.toFloat() ?: density)
            return ((content.mediaItem?.width ?: 1) * scale).toInt()
        }

    }

    /**
     * Pending loads keyed by placeholder ordinal; an entry leaves when its bitmap arrives or when
     * targets are cleared.
     */
    private val targets: SparseArray<ContentTarget> by lazy { SparseArray<ContentTarget>(5) }

    private val glideLoggingListener: LoggingListener<String, Bitmap> by lazy { LoggingListener<String, Bitmap>() }

    private var suspended: Boolean = false

    private var spannableText: SpannableStringBuilder? = null

    private var contents: List<Content>? = null

    /**
     * Walks from the end so removals don't shift indices still to visit; Glide.clear cancels each
     * pending request.
     */
    private fun clearTargets() {
        (targets.size() - 1 downTo 0).forEach { idx ->
            val key = targets.keyAt(idx)
            Glide.clear(targets[key])
            targets.remove(key)
        }
    }

    /**
     * Each mathML item becomes a one-character no-break space carrying a placeholder span,
     * followed by another space. Loads from the previous list are cancelled before new ones are
     * registered under the same ordinals.
     */
    private fun buildText(contents: List<Content>?): SpannableStringBuilder {
        this.contents = contents
        val spannable = SpannableStringBuilder()
        val contentDescription = StringBuilder()
        val contentImages = mutableListOf<Pair<Int, Content>>()
        // Position among the MathML placeholders, matching the order of their spans
        var mathIndex = 0
        contents?.forEach { content ->
            if (content.type != "mathML") {
                @Suppress("DEPRECATION")
                val fromHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(content.text?.trim(), Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(content.text?.trim())
                }
                spannable.append(fromHtml).append("\u00A0")
            } else {
                val span = MathPlaceholderSpan(content, view)
                // Stores the placeholder's ordinal, not a character offset; applyLoadedBitmap uses
                // it to pick the span.
                contentImages += mathIndex to content
                spannable.append('\u00A0')
                spannable.setSpan(span, spannable.length - 1, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append('\u00A0')
                mathIndex++
            }
            // The accessibility description joins every item's toString, mathML included.
            contentDescription.append(content.toString()).append(' ')
        }
        spannableText = spannable
        view.contentDescription = contentDescription.toString()
        clearTargets()
        // Items with no media URL get no load and keep a blank placeholder.
        contentImages.forEach { (index, content) ->
            content.mediaItem?.url?.also { url ->
                val target = ImageTarget(index, content, index, content, this)
                targets.put(index, target)
                with(Glide.with(view.context).load(url).asBitmap()) {
                    listener(glideLoggingListener)
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    into(target)
                }
            }
        }
        return spannableText as SpannableStringBuilder
    }

    /**
     * Uses the same scale factor as getSpanWidth so the image fits its reserved space. SRC_IN
     * tints it with the text color and keeps its alpha.
     */
    private fun createScaledDrawable(content: Content, bitmap: Bitmap): BitmapDrawable {
        val density = view.textSize * textScale
        val scale = density / (content.mediaItem?.height?.toFloat() ?: density)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        val scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return BitmapDrawable(view.context.resources, scaled).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            setColorFilter(view.currentTextColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Picks the index-th placeholder, relying on getSpans listing them in the order they were
     * added, and sets the image span over the same range above it. If the list was rebuilt with
     * fewer placeholders, the bitmap is ignored.
     */
    private fun applyLoadedBitmap(index: Int, content: Content, bitmap: Bitmap) {
        // Removed first, even when the bitmap goes unused, so clearTargets never clears a finished
        // request.
        targets.remove(index)
        if (!suspended) {
            spannableText?.also { spannable ->
                spannable.getSpans(0, spannable.length, MathPlaceholderSpan::class.java)?.also { spans ->
                    if (spans.size > index) {
                        spannable.setSpan(
                            MathImageSpan(content, view, createScaledDrawable(content, bitmap)),
                            spannable.getSpanStart(spans[index]),
                            spannable.getSpanEnd(spans[index]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Assigning the builder again makes the view lay out and draw the new
                        // span.
                        view.text = spannable
                        spannableText = spannable
                    }
                }
            }
        }
    }

    /**
     * A Content with children renders its children; one without renders itself. Null only blanks
     * the text and leaves stored contents and loads untouched.
     */
    fun setContent(content: Content?) {
        if (content == null) {
            view.text = ""
        } else {
            setContents(if (content.children.isNullOrEmpty()) listOf(content) else content.children)
        }
    }

    /**
     * A null or empty list resets the text, description and loads; any other list is rebuilt and
     * every image load restarts.
     */
    fun setContents(contents: List<Content>?) {
        this.contents = contents
        if (contents.isNullOrEmpty()) {
            spannableText = null
            view.contentDescription = ""
            clearTargets()
        }
        view.text = when (contents?.size ?: 0) {
            0 -> ""
            else -> buildText(contents)
        }
    }

    /**
     * Rebuilds from the stored list and does nothing before content has been set.
     */
    fun refresh(index: Int) {
        contents?.also {
            setContents(it)
        }
    }

    /**
     * Only lowers the flag; loads cancelled by pause restart only when content is set again or
     * refreshed.
     */
    fun resume() {
        suspended = false
    }

    fun pause() {
        suspended = true
        clearTargets()
    }

    /**
     * A missing bundle or list leaves the current content in place.
     */
    fun restoreState(bundle: Bundle?) {
        bundle?.getParcelableArrayList<Content>(contentKey)?.also { array ->
            setContents(array)
        }
    }

    /**
     * Returns null when no content is set; otherwise copies the list into the ArrayList that
     * putParcelableArrayList requires.
     */
    fun saveState(): Bundle? {
        return contents?.let { array ->
            Bundle().apply {
                val list = ArrayList<Content>(array.size)
                list.addAll(array)
                putParcelableArrayList(contentKey, list)
            }
        }
    }

    private class ImageTarget(
        index: Int,
        content: Content,
        private val position: Int,
        private val targetContent: Content,
        private val delegate: MathMlRenderDelegate
    ) : ContentTarget(index, content) {
        @Override
        override fun onResourceReady(bitmap: Bitmap, anim: GlideAnimation<in Bitmap>) {
            delegate.applyLoadedBitmap(position, targetContent, bitmap)
        }
    }

    internal abstract class ContentTarget
    constructor(index: Int, content: Content) : SimpleTarget<Bitmap>()

    /**
     * Returning false lets Glide go on to deliver the result or error to the target.
     */
    class LoggingListener<T, R> : RequestListener<T, R> {
        override fun onException(e: Exception?, model: T, target: Target<R>?, isFirstResource: Boolean): Boolean {
            Log.d(getTag(), String.format(Locale.ROOT, "onException (%s, %s, %s, %s)", e, model, target, isFirstResource), e)
            return false
        }

        override fun onResourceReady(
            resource: R, model: T,
            target: Target<R>?, isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            Log.d(getTag(), String.format(Locale.ROOT, "onResourceReady(%s, %s, %s)", model, isFromMemoryCache, isFirstResource))
            return false
        }
    }

    /**
     * Reserves blank space of the scaled image width until the bitmap arrives.
     */
    class MathPlaceholderSpan(private val content: Content, private val parent: TextView) : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fontMetrics: Paint.FontMetricsInt?
        ): Int {
            return getSpanWidth(content, parent, fontMetrics)
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Not Implemented
        }
    }

    /**
     * Shares getSpanWidth with the placeholder, so swapping it in does not change the line width.
     */
    class MathImageSpan(private val content: Content, private val parent: TextView, drawable: Drawable) : ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
        private val scaled: Drawable = drawable

        @Override
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            canvas.save()
            val fm = paint.fontMetricsInt
            // Centres the drawable on the midpoint of ascent and descent. With ascent -30, descent
            // 10 and a 32-pixel drawable, 10 - 20 - 16 = -26, so it spans y-26 to y+6.
            val transY: Int = y + ((fm?.descent ?: 0) - ((fm?.descent ?: 0) - (fm?.ascent ?: 0)) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2)
            canvas.translate(x, transY.toFloat())
            scaled.draw(canvas)
            canvas.restore()
        }

        @Override
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fontMetrics: Paint.FontMetricsInt?
        ): Int {
            return getSpanWidth(content, parent, fontMetrics)
        }
    }
}
