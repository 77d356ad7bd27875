/*
 * Turns a list of Content items into styled text for a HighlightTextView. HTML text is parsed
 * inline, and each mathml item is shown first as an empty space of the right width and later as a
 * tinted bitmap. buildSpannable builds the text, records placeholders and starts one Glide load
 * per mathml item that has an image source. It keeps each target in a SparseArray keyed by the
 * item's mathml index. When a bitmap arrives, ImageLoadTarget hands it back to replaceWithImage,
 * which lays an image span over the matching placeholder and sets the view's text again. The
 * current list is also kept for saveState, restoreState, the content description and toString.
 */
package com.dratetia.ada.notebook.ui.l

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.SparseArray
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.ViewUtils2
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.ui.KeyValueStore
import com.dratetia.ada.notebook.ui.widget.HighlightTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import java.util.Locale

/**
 * Holds the state of the last render for the one view it was built with; each render call with a
 * non-empty list replaces spannable, contents and the pending targets.
 */
class MathMlRenderDelegate(private val view: HighlightTextView) {

    companion object {
        private const val TAG = "MathMlRenderDelegate"
        /**
         * Shared across all instances; while it is null every image request is sent with
         * Headers.DEFAULT.
         */
        private var headerProvider: KeyValueStore? = null

        /**
         * Returns the width a mathml item takes in the line: the image is scaled so its height is
         * 80% of the text size, and its width follows the same factor. With textSize 40 and a
         * 100x64 image, hint height is 32, scaleY is 0.5 and the result is 50. With no
         * highlightedImage, scaleY is 1 and the width is 1. The font metrics argument is not read.
         */
        fun measureImage(content: Content, v: HighlightTextView, fmi: Paint.FontMetricsInt?): Int {

            val textSize = v.textSize
            // Scale based on a determined text height / image height ratio.
            val heightRatio = 0.8f
            val hintTextHeight = textSize * heightRatio
            val imageHeight = content.highlightedImage?.height?.toFloat() ?: hintTextHeight
            // The ratio that should be applied to the rendered image to match the text height
            val scaleY = hintTextHeight / imageHeight
            // the scaled width of the image
            val widthRatio = (content.highlightedImage?.width?.toInt() ?: 1) * scaleY
            // horizontal allocation for this span in the editable text based
            // on the scaled graphic image.
            return (widthRatio).toInt()
        }
    }

    /**
     * Draws the loaded, pre-scaled bitmap over a MathMlSpan's character; it reports the same width
     * as the placeholder, so the text keeps the space reserved earlier.
     */
    class HighlightImageSpan(private val content: Content,
                             private val parent: HighlightTextView,
                             private val drawable: Drawable)
        : ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {

        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            return measureImage(content, parent, fm)
        }

        /**
         * Centers the image on the middle of the font's ascent-to-descent band rather than resting
         * it on the baseline. With y 100, ascent -30 and descent 10, the middle is 110 - 20 = 90;
         * a 32 px tall drawable is then shifted to 74 so it spans 74 to 106.
         */
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // centers the drawable vertically on the text line
            val verticalAdjust = ((y + paint.fontMetricsInt.descent) - ((paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent) / 2))
            val imageHeight = drawable.bounds.bottom - drawable.bounds.top
            val drawableHeights = imageHeight / 2
            // save and restore keep the translation from carrying over into later drawing on the
            // same canvas.
            canvas.save()
            val transY = verticalAdjust - drawableHeights
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Marks the one nbsp character that stands for a mathml item; replaceWithImage finds it by its
     * position among all MathMlSpans in the text.
     */
    class MathMlSpan(private val content: Content,
                     private val parent: HighlightTextView) : ReplacementSpan() {

        // reserves the width of the image in the editable text until it is loaded
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val size = measureImage(content, parent, fm)
            return size
        }

        // just a spatial placeholder
        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        }
    }

    /**
     * Logs Glide outcomes; returning false in both callbacks leaves Glide to deliver the result or
     * failure to the target as usual.
     */
    class LoggingRequestListener<T, R> : RequestListener<T, R> {
        override fun onException(e: Exception?, o: T, j: Target<R>?, z: Boolean): Boolean {
            val msg = String.format(Locale.ROOT, "onException (%s, %s, %s, %s)", e, o, j, z)
            Log.d(TAG, msg, e)
            return false
        }

        override fun onResourceReady(o: R, o1: T, j: Target<R>?, z: Boolean, z1: Boolean): Boolean {
            val msg = String.format(Locale.ROOT, "onResourceReady(%s, %s, %s)", o1?.toString()?:"null", z, z1)
            Log.d(TAG, msg)
            return false
        }
    }

    /**
     * Common type for the targets stored in the SparseArray; its constructor arguments are not
     * kept.
     */
    abstract class ContentTarget(index:Int, content: Content) : SimpleTarget<Bitmap>()

    class ImageLoadTarget(private val index:Int, private val targetContent: Content, private val owner: MathMlRenderDelegate)
        : ContentTarget(index, targetContent) {

        override fun onLoadFailed(e: Exception?, drawable: Drawable?) {
            super.onLoadFailed(e, drawable)
            e?.printStackTrace()
        }

        /**
         * Runs when Glide delivers the bitmap; the index is the mathml counter assigned in
         * buildSpannable.
         */
        override fun onResourceReady(bitmap: Bitmap, anim: GlideAnimation<in Bitmap>?) {
            owner.replaceWithImage(index, targetContent, bitmap)
        }
    }

    /**
     * Pending image loads keyed by mathml index, kept so buildSpannable can cancel them with
     * Glide.clear before building new text; entries are removed as images arrive.
     */
    private val targets : SparseArray<ContentTarget> by lazy { SparseArray<ContentTarget>(5) }
    private val cache : LoggingRequestListener<GlideUrl, Bitmap> by lazy { LoggingRequestListener<GlideUrl, Bitmap>() }
    /**
     * The text last built; replaceWithImage edits this same object and sets it on the view again.
     */
    private var spannable: SpannableStringBuilder? = null
    /**
     * While true, arriving bitmaps are dropped, though their targets are still removed.
     */
    private var suspended = false
    private var contents: List<Content>? = null

    /**
     * Maps null and empty lists to an empty list, so the result is never null.
     */
    fun ensureContent(list: List<Content>?) : List<Content> {
        return list?.takeUnless { it.isEmpty() } ?: emptyList()
    }

    fun resume() {
        suspended = false
    }

    /**
     * Reads the list stored under the key saveState uses and renders it again, which also restarts
     * the image loads; a missing or empty list leaves the view's text as it is.
     */
    fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            val restoredContents = bundle.getParcelableArrayList<Content>("MathMlRenderDelegate.CONTENT")
            if (restoredContents != null) {
                render(restoredContents)?.let { view.text = it }
            }
        }
    }

    /**
     * Returns null only before any render call; after render(null) it returns a bundle with an
     * empty list.
     */
    fun saveState() : Bundle? {
        return contents?.let {
            val bundle = Bundle()
            val contentList = ArrayList<Content>(it.size)
            contentList.addAll(it)
            bundle.putParcelableArrayList("MathMlRenderDelegate.CONTENT", contentList)
            bundle
        }
    }

    /**
     * The target is removed first, whether or not the image is applied, so a finished load is not
     * cleared later.
     */
    private fun replaceWithImage(i: Int, content: Content, bitmap: Bitmap) {

        targets.remove(i)

        if (suspended) return
        spannable?.run {
            val mathmlSpans = getSpans(0, length, MathMlSpan::class.java)
            // An index past the last MathMlSpan leaves the text unchanged. The placeholder span is
            // not removed; the image span and bold style are laid over the same range.
            if (mathmlSpans.size > i) {
                val span = mathmlSpans[i]
                val d1 = HighlightImageSpan(content, view, createScaledDrawable(content, bitmap))
                val start = getSpanStart(span)
                val end = getSpanEnd(span)
                val boldText = StyleSpan(Typeface.BOLD)
                setSpan(d1 ,start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(boldText, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Setting the text again makes the view pick up the new spans.
                view.text = this
                spannable = this
            }
        }
    }

    /**
     * Uses the same scale factor as measureImage, taken from highlightedImage's declared height,
     * so the drawn bitmap lines up with the space reserved for it.
     */
    private fun createScaledDrawable(content: Content, bitmap: Bitmap) : BitmapDrawable {
        val textSize = view.textSize
        val hintTextHeight = textSize * 0.8f
        val imageHeight = content.highlightedImage?.height?.toFloat() ?: hintTextHeight
        val scaleY = hintTextHeight / imageHeight

        val m = Matrix()
        // scale uniformly so that the image height matches the text
        m.postScale(scaleY, scaleY)

        val scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        val drawable = BitmapDrawable(view.context.resources, scaled)
        // Bounds are set to the drawable's intrinsic size, which HighlightImageSpan reads to
        // center it vertically.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val textColorDark = ViewUtils2.getColorFromAttr(view.context, R.attr.notebookTextColorDark)
        // SRC_IN keeps the bitmap's alpha and replaces its colour with the theme text colour.
        drawable.setColorFilter(textColorDark, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    /**
     * Builds the text in one pass over the list, then starts image loads once the builder and
     * content description are in place. Example: [text, mathml, text, mathml] gives mathml indices
     * 0 and 1, each placeholder sitting between two nbsp characters. Items of any other type add
     * nothing to the text.
     */
    private fun buildSpannable(list: List<Content>) : SpannableStringBuilder {
        contents = list
        // Cancels loads from an earlier render so their callbacks cannot write into the new text
        // at a stale index.
        for (k in 0 until targets.size()) Glide.clear(targets.valueAt(k))
        targets.clear()
        val builder = SpannableStringBuilder()
        val allTheAriaContent = StringBuilder()
        val toLoad = java.util.ArrayList<Pair<Int, Content>>()
        // index of the mathml span, counted over mathml items only
        var i = 0

        list.forEach { content ->
            when (content.type) {
                "text" -> {
                    val text = content.text?.toString()?.trim()
                    @Suppress("DEPRECATION")
                    val spanned =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Text is parsed as HTML; legacy mode is used on N and above, and
                            // older platforms use the deprecated overload.
                            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, null)
                        } else {
                            Html.fromHtml(text, null,null)
                        }
                    builder.append(spanned)
                    builder.append("\u00a0") // nbsp == &nbsp // fake out space
                }
                "mathml" -> {
                    val mathMl = MathMlSpan(content, view) // placeholder until the image is loaded
                    // and can be rendered as a replacement.
                    toLoad.add(Pair(i, content))
                    builder.append("\u00a0") // nbsp == &nbsp // fake out space
                    // The span covers only the character just appended, which replaceWithImage
                    // later overlays.
                    builder.setSpan(mathMl, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append("\u00a0") // nbsp == &nbsp // fake out space
                    i++
                }
            }

            // Each pass adds the text of the current item only.
            allTheAriaContent.append(contentToText(content)).append(" ")
        }

        spannable = builder
        view.contentDescription = allTheAriaContent.toString()

        // Items whose highlightedImage or src is null start no load and keep their empty
        // placeholder.
        toLoad.forEach {
            val i = it.first
            val content = it.second
            val ally = content.highlightedImage
            val src = ally?.src
            if (src != null) {

                val target = ImageLoadTarget(i, content, this)
                val keyValueStore = headerProvider
                val st = keyValueStore?.load(src)
                // Default headers are used unless the store returns a non-empty value for this
                // src.
                val onlineLocator: Headers =
                    if (keyValueStore != null && st != null && st.isNotEmpty()) LazyHeaders.Builder().build()
                    else Headers.DEFAULT

                // The target is stored before the load starts, so a later rebuild can clear it.
                targets.put(i, target)
                Glide.with(view.context).load(GlideUrl(src, onlineLocator)).asBitmap().apply {
                    listener(cache)
                    // Caches both the source download and the decoded result on disk.
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                }.into(target)
            }
        }

        return builder
    }

    /**
     * Builds the spoken text for one item: the text itself, the image's alt for mathml, or a
     * string resource when the mathml item has no image. Other types, null content and a null alt
     * all give an empty string.
     */
    private fun contentToText(content: Content?): String {
        val text = when (content?.type) {
            "text" -> content?.text
            "mathml" -> {
                val highlightedImage = content?.highlightedImage
                if (highlightedImage != null) highlightedImage.alt
                else view.context.resources.getString(R.string.ally_highlighted_mathmlimage)
            }
            else -> null
        }
        // Trims every char up to and including a space, control characters among them, from both
        // ends.
        return text?.trim { it <= ' ' }?.toString() ?: ""
    }

    /**
     * Returns null for a null or empty list without touching the view or pending loads, but
     * contents is still reset to an empty list.
     */
    fun render(list: List<Content>?) : SpannableStringBuilder? {
        contents = ensureContent(list)
        return if ((list?.size ?: 0) > 0) buildSpannable(contents!!) else null
    }

    fun renderOne(content: Content?) {
        if (content == null) view.text = ""
        else {
            // The given content replaces whatever was rendered before.
            val list = listOf(content)
            // render never returns null here, since the list has one item.
            view.text = render(list)
        }
    }

    /**
     * Joins the spoken text of the current contents with single spaces; before any render it
     * returns an empty string.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        contents?.let {
            it.forEach {
                if (builder.isNotEmpty()) builder.append(" ")
                builder.append(contentToText(it))
            }
        } ?: builder.append("")
        return builder.toString()
    }
}
