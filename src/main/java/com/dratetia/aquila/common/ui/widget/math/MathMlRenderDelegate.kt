/*
 * Renders a list of Content items into a TextView as one SpannableStringBuilder: text items become
 * HTML-styled text, and math items become placeholder spans sized from their fallback image. For
 * each math item with an image source, buildText registers a Glide target keyed by the item's math
 * index and starts a bitmap load. When the bitmap arrives, replaceSpan scales and tints it and
 * lays an image span over the matching placeholder. Every non-empty rebuild goes through
 * buildText, which cancels earlier loads first. pause cancels pending loads and leaves
 * placeholders untouched until a rebuild.
 */
package com.dratetia.aquila.common.ui.widget.math

import android.app.Activity
import android.content.Context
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
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.util.SparseArray
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target

import java.util.Collections
import java.util.Locale
import java.util.function.BiConsumer

class MathMlRenderDelegate(private val view: TextView) {
    /**
     * Last text built; replaceSpan edits it in place, and it is null while the content list is
     * empty.
     */
    private var spannable: SpannableStringBuilder? = null
    private var contentList: List<Content>? = null
    /**
     * Pending targets keyed by math index; an entry leaves when its bitmap arrives or in
     * clearTargets.
     */
    private val targets by lazy { SparseArray<MathTarget>(5) }
    private val listener: LoggingRequestListener<GlideUrl, Bitmap> by lazy { LoggingRequestListener<GlideUrl, Bitmap>() }
    private var paused = false

    /**
     * False for a null context or an Activity that is finishing or, from API 17, destroyed; any
     * other context counts as alive.
     */
    private fun isContextAlive(context: Context?): Boolean = when {
        context == null -> false
        context is Activity -> !(context.isFinishing || if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) context.isDestroyed else false)
        else -> true
    }

    /**
     * Only logs; returning false lets Glide deliver the result to the target as usual.
     */
    class LoggingRequestListener<T, R> : RequestListener<T, R> {
        override fun onResourceReady(resource: R?, model: T?, target: Target<R>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
            Log.d(logTag, String.format(Locale.ROOT, "onResourceReady(%s, %s, %s)", model, isFromMemoryCache, isFirstResource))
            return false
        }

        override fun onException(e: Exception?, model: T, target: Target<R>?, isFirstResource: Boolean): Boolean {
            Log.d(logTag, String.format(Locale.ROOT, "onException (%s, %s, %s, %s)", e, model, target, isFirstResource), e)
            return false
        }

    }

    abstract class MathTarget(position: Int, content: Content) : SimpleTarget<Bitmap>()

    private fun clearTargets() {
        // Walk backwards so removing an entry doesn't shift the ones still to visit
        for (i in targets.size() - 1 downTo 0) {
            val key = targets.keyAt(i)
            // Cancels the load bound to this target, so a bitmap for replaced content never
            // reaches replaceSpan.
            targets[key]?.let { Glide.clear(it) }
            targets.remove(key)
        }
    }

    private fun replaceSpan(position: Int, content: Content, resource: Bitmap) {
        // The load is done, so its target leaves the map even if the text is not updated.
        targets.remove(position)
        // Don't update the Spannable object while paused
        if (paused) {
            return
        }
        spannable?.apply {
            val spans = this.getSpans(0, this.length, MathSpan::class.java)
            // The old MathSpan stays set and the image span is only added on its range, so the
            // MathSpan count checked here never shrinks.
            if (spans.size > position) {
                val old = spans[position]
                val replace = MathImageSpan(content, view, createDrawable(content, resource))
                setSpan(replace, getSpanStart(old), getSpanEnd(old), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.text = this
                spannable = this
            }
        }
    }


    /**
     * Scales the bitmap's height to 80% of the text size relative to the declared fallback height:
     * textSize 40 and height 64 give 32/64 = 0.5, so a 200x64 bitmap becomes 100x32; with no
     * height the scale is 1.
     */
    private fun createDrawable(content: Content, resource: Bitmap): BitmapDrawable =
            view.context.resources.run {
                val scale = (view.textSize * SCALE) / (content.fallbackImage?.height?.toFloat() ?: (view.textSize * SCALE))
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                val bm: Bitmap = Bitmap.createBitmap(resource, 0, 0, resource.width, resource.height, matrix, true)
                BitmapDrawable(this, bm).apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                    // SRC_IN keeps the bitmap's alpha shape but paints it in the view's current
                    // text color.
                    setColorFilter(view.currentTextColor, PorterDuff.Mode.SRC_IN)
                }
            }

    /**
     * Reports the same width as MathSpan, so adding the image does not change the line's layout
     * width.
     */
    class MathImageSpan(private val content: Content, private val parent: TextView, private val drawable: Drawable) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return measureWidth(content, parent, fm)
        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.save()
            val descent = paint.fontMetricsInt?.descent ?: 0
            // Centers the drawable on the font's middle, y + (ascent + descent)/2: y 100, ascent
            // -30 and descent 8 give 89, so a 32px drawable starts at 73.
            val transY = y + descent - (descent - (paint.fontMetricsInt?.ascent ?: 0)) / 2 - (getDrawable().bounds.bottom - getDrawable().bounds.top) / 2
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Stays set for the life of the text; replaceSpan finds it by its index among all MathSpans.
     */
    class MathSpan(private val content: Content, private val parent: TextView) : ReplacementSpan() {

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return measureWidth(content, parent, fm)

        }

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // Draws nothing; only reserves the space until the fallback image replaces this span
        }
    }

    /**
     * Copies each header pair into the Glide header builder.
     */
    private class HeaderCopier(private val builder: LazyHeaders.Builder) : BiConsumer<String, String> {
        override fun accept(t: String, u: String) {
            builder.addHeader(t, u)
        }

    }

    /**
     * Builds the text, stores it for replaceSpan and restarts image loads for every math item that
     * has an image source.
     */
    private fun buildText(contentList: List<Content>?): SpannableStringBuilder {
        this.contentList = contentList
        val spannable = SpannableStringBuilder()
        val accessible = StringBuilder()
        val targets = mutableListOf<Pair<Int, Content>>()
        // Counts only math items, so it matches the order of the MathSpans in the text
        var index = 0
        contentList?.run {
            forEach { content ->
                content?.run {
                    // Null items and items of any other type add nothing.
                    when (type) {
                        "text" -> spannable.apply {
                            val trim = text?.trim()
                            val start = spannable.length
                            // The flags overload of Html.fromHtml exists from API 24; the tag
                            // handler receives tags the parser does not handle itself.
                            append(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                Html.fromHtml(trim, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                            else
                                @Suppress("DEPRECATION")
                                Html.fromHtml(trim, null, StrikethroughTagHandler())
                            )
                            append("\u00A0")
                            accessible.append(spannable, start, spannable.length)
                            accessible.append(" ")
                        }
                        "mathExpression", "mathML" -> spannable.apply {
                            val mathSpan = MathSpan(this@run, view)
                            targets.add(Pair(index, this@run))
                            this.append("\u00A0")
                            this.setSpan(mathSpan, this.length - 1, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            this.append("\u00A0")
                            // The description gets the item's toString in place of the image.
                            accessible.append(this@run.toString())
                            accessible.append(" ")
                            index++
                        }
                    }
                }
            }
        }

        this.spannable = spannable
        view.contentDescription = accessible.toString()
        // Earlier loads are cancelled before new targets reuse the same position keys.
        clearTargets()

        targets.forEach {
            val position = it.first
            val content = it.second
            content.fallbackImage?.run {
                if (src() != null) {
                    object : MathTarget(position, content) {
                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                            replaceSpan(position, content, resource)
                        }
                    }.run {
                        val headers = content.fallbackImage?.run {
                            // Empty or absent headers fall back to Headers.DEFAULT.
                            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                                LazyHeaders.Builder().apply {
                                    content.fallbackImage?.requestHeaders!!.forEach(HeaderCopier(this))
                                }.build()
                            } else Headers.DEFAULT
                        } ?: Headers.DEFAULT
                        // The qualified name picks the shared map, not the local list.
                        this@MathMlRenderDelegate.targets.put(position, this)
                        if (isContextAlive(view.context)) {
                            Glide.with(view.context)
                                    .load(GlideUrl(content.fallbackImage?.src(), headers))
                                    .asBitmap()
                                    .apply {
                                        listener(listener)
                                        diskCacheStrategy(DiskCacheStrategy.ALL)
                                        into(this@run)
                                    }
                        }
                    }
                }
            }
        }
        return spannable
    }

    /**
     * Null clears the text; an item whose children are null or empty is shown alone, otherwise its
     * children are shown instead.
     */
    fun setContent(content: Content?) {
        if (content == null) {
            view.text = ""
        } else {
            setContentList(if (content.content?.isEmpty() != false) Collections.singletonList(content) else content.content)
        }
    }

    fun setContentList(contentList: List<Content>?) {
        this.contentList = Content.create(contentList)
        val length = contentList?.size ?: 0
        // buildText is skipped here, so the text, description and pending loads are cleared
        // directly.
        if (length == 0) {
            spannable = null
            view.contentDescription = ""
            clearTargets()
        }
        view.text = if (length > 0) buildText(this.contentList) else ""
    }

    /**
     * Null when no list has been set.
     */
    fun saveState(): Bundle? = this.contentList?.let {
        Bundle().apply {
            putParcelableArrayList(CONTENT_KEY, ArrayList<Content>(it.size).apply { addAll(it) })
        }
    }

    fun refresh(index: Int) {
        contentList?.let { setContentList(it) }
    }


    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.getParcelableArrayList<Content>(CONTENT_KEY)?.let {
            setContentList(it)
        }
    }

    /**
     * Only lifts the flag; loads cancelled by pause start again only through a rebuild such as
     * refresh.
     */
    fun resume() {
        paused = false
    }

    fun pause() {
        paused = true
        clearTargets()
    }

    companion object {
        val logTag: String = "MathMlRenderDelegate"
        private val CONTENT_KEY = "$logTag.CONTENT"
        private val SCALE = 0.8F

        /**
         * Declared width times textSize*SCALE over declared height: textSize 40, height 64 and
         * width 200 give 32/64*200 = 100; a missing width counts as 1 and a missing height gives
         * scale 1.
         */
        fun measureWidth(content: Content, v: TextView, fmi: Paint.FontMetricsInt?): Int {
            val size = v.textSize * SCALE
            val scale = size / (content.fallbackImage?.height?.toFloat() ?: size)
            return ((content.fallbackImage?.width?.toFloat() ?: 1f) * scale).toInt()
        }
    }

}
