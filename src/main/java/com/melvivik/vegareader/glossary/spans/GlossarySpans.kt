/*
 * Builds a glossary title's styled text. applySemanticStyle lays one character-style span over
 * each Semantics range. applyGlossaryImage fetches an image with Picasso on the io scheduler and
 * sizes it from the glossary's dp width and height, or by screen density. Back on the main thread,
 * it appends a no-break space, places a CenteredImageSpan at the glossary's charAt offset and
 * pushes the text into the TextView. dpToPx, loadBitmap and scaleForDensity serve that image path.
 */
package com.melvivik.vegareader.glossary.spans

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.widget.TextView

import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType
import com.squareup.picasso.Picasso

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

/**
 * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75 gives
 * 27.5+0.5, which is 28. The density comes from system resources, not an app context.
 */
fun dpToPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return (dp * displayMetrics.density + 0.5f).toInt()
}

/**
 * Picasso's get() blocks, so the Single must be subscribed on a background scheduler, as
 * applyGlossaryImage does. Any load failure is delivered through onError.
 */
fun loadBitmap(picasso: Picasso, url: String): Single<Bitmap> {
    return Single.create(object : SingleOnSubscribe<Bitmap> {
        override fun subscribe(emitter: SingleEmitter<Bitmap>) {
            try {
                // Skips the fetch when the subscriber has already been disposed.
                if (!emitter.isDisposed) {
                    emitter.onSuccess(picasso.load(url).get())
                }
            } catch (ex: Throwable) {
                emitter.onError(ex)
            }
        }
    })
}

/**
 * A null bitmap is returned as is. Otherwise both sides scale by scaledDensity/1.5, e.g. 3.0 turns
 * 100x50 into 200x100, with filtering on.
 */
fun scaleForDensity(context: Context, bitmap: Bitmap?): Bitmap? {
    //resize by a factor based on the scaled density of the device
    if (bitmap != null) {
        val width = bitmap.width
        val height = bitmap.height
        val realDensity =
            context.applicationContext.resources.displayMetrics.scaledDensity
        val scaledDensity =
            (realDensity / 1.5).toFloat()
        val matrix = Matrix()
        matrix.postScale(scaledDensity, scaledDensity)
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
    return bitmap
}

@SuppressLint("CheckResult")
fun  applyGlossaryImage(
    context: Context,
    glossary: GlossaryMathMl,
    textView: TextView?,
    htmlSpan: String,
    titleSpannable: SpannableStringBuilder
) {
    // charAt is the text offset the image span will cover; nothing is loaded when it or src is
    // null.
    var textValues = glossary.charAt
    // A zero for either dimension disables exact sizing and selects density scaling below.
    val glossWidth = dpToPx(glossary.width)
    val glossHeight = dpToPx(glossary.height)
    if (glossary.src != null && textValues != null) {
        val picasso = Picasso.with(context)
        loadBitmap(picasso, glossary.src!!)
            .subscribeOn((io.reactivex.schedulers.Schedulers.io()))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(Consumer<Bitmap> {
                // The htmlSpan text is measured with the view's paint so that r.bottom, the text's
                // reach below the baseline, can be added to the image height. Without a view, r
                // stays empty.
                val r = Rect()
                if (textView != null) {
                    val tp: TextPaint? = textView.paint
                    tp?.getTextBounds(htmlSpan.toString(), 0, htmlSpan.length, r)
                }

                val d: BitmapDrawable
                // Exact dp-based size without filtering when both dimensions are set.
                if (glossWidth != 0 && glossHeight != 0) {
                     d = BitmapDrawable(context.getResources(),
                        Bitmap.createScaledBitmap(it, glossWidth, glossHeight, false))

                } else {
                    val bitmap: Bitmap? = scaleForDensity(context, it)
                    d = BitmapDrawable(context.getResources(), bitmap)
                }
                // A 40px-high image with r.bottom of 8 gets bounds 0,0,width,48. The left edge
                // must stay at 0 because CenteredImageSpan reports bounds.right as its width.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() + r.bottom)
                d.setGravity(Gravity.CENTER)
                val imageSpan = CenteredImageSpan(d)
                // The appended no-break space ensures a character exists at charAt when charAt
                // equals the previous text length. The span covers exactly that one character.
                titleSpannable.append("\u00A0")
                // The span is set and the text pushed only when charAt+1 fits, e.g. charAt 5 needs
                // a length of at least 6. Otherwise the view just gets padding and a redraw.
                if (titleSpannable.length > textValues!!) {
                    titleSpannable.setSpan(
                        imageSpan,
                        textValues!!,
                        textValues!! + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textView?.setText(titleSpannable)
                }
                // The 30 is raw pixels, not dp.
                textView?.setPadding(0, 30, 0, 0)
                textView?.invalidate()
            }, Throwable::printStackTrace);
    }
}

/**
 * Each handled type spans [charStart, charEnd) with exclusive flags, so text inserted at either
 * edge stays unstyled. Unlisted types add nothing, and offsets must lie within the builder for
 * setSpan to accept them.
 */
fun applySemanticStyle(semantics: Semantics, titleSpannable: SpannableStringBuilder) {

    when (semantics.type) {
        SemanticsType.SUPERSCRIPT -> titleSpannable.setSpan(
            SuperscriptSpan(),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.SUBSCRIPT -> titleSpannable.setSpan(
            SubscriptSpan(),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.STRONG -> titleSpannable.setSpan(
            StyleSpan(Typeface.BOLD),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.ITALIC -> titleSpannable.setSpan(
            StyleSpan(Typeface.ITALIC),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.UNDERLINE -> titleSpannable.setSpan(
            UnderlineSpan(),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.STRIKETHROUGH -> titleSpannable.setSpan(
            StrikethroughSpan(),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SemanticsType.CODE -> titleSpannable.setSpan(
            TypefaceSpan("monospace"),
            semantics.charStart,
            semantics.charEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        else -> {
        }
    }
}

/**
 * Both null and empty skip func; the collection reaches func with its own type T.
 */
fun <E, T: Collection<E>> runIfNotEmpty(collection: T?,func: (T) -> Unit) {
    if (collection != null && !collection.isEmpty()) {
        func(collection)
    }
}
