/*
 * Helpers that turn glossary HTML and semantic ranges into styled Android text. htmlToText
 * produces the plain text that every offset refers to. adjustSemanticsOffsets must run before
 * applySemanticSpan, because it rewrites ranges that index raw HTML into ranges that index that
 * plain text. insertMathImage loads an image off the main thread through loadBitmap, then on the
 * main thread appends a no-break space to the shared SpannableStringBuilder and pins the image
 * span at the glossary's charAt. The remaining functions are small character, bitmap and
 * collection utilities.
 */
package app.glossary.text

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.widget.TextView
import com.dratetia.ada.glossary.util.DrawableImageSpan
import com.dratetia.ada.glossary.util.SpecialCharacters
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType
import com.squareup.picasso.Picasso
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.Normalizer
import java.util.regex.Pattern

/**
 * A null input is treated as an empty string, so the result is never null; API 24 and above pass
 * the legacy mode flag, while older releases use the single-argument overload.
 */
internal fun htmlToText(text: String?): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
    else
        Html.fromHtml(text ?: "").toString()
}

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 =
 * 5.0, so 5px.
 */
internal fun dpToPx(dp: Int) =
    (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Returns true if a straight or curly double quote appears anywhere in the text, not only at the
 * start; null yields false.
 */
internal fun String?.startsWithQuote() = this?.let { text ->
    text.contains("\"") || text.contains("“")
} ?: false

/**
 * Both the capital and small forms map to an uppercase letter, so a small ligature also becomes
 * 'A' or 'O'; any other character is returned unchanged.
 */
internal fun Char.normalizeChar(): Char = when (this.code) {
    SpecialCharacters.capitalAeLigature, SpecialCharacters.smallAeLigature -> 'A'
    SpecialCharacters.capitalOSlash, SpecialCharacters.smallOSlash,
    SpecialCharacters.capitalOeLigature, SpecialCharacters.smallOeLigature -> 'O'
    else -> this
}

/**
 * True for exactly the six characters that normalizeChar rewrites.
 */
internal fun Char.isMarkerChar(): Boolean {
    return this.code == SpecialCharacters.capitalAeLigature ||
            this.code == SpecialCharacters.smallAeLigature ||
            this.code == SpecialCharacters.capitalOSlash ||
            this.code == SpecialCharacters.smallOSlash ||
            this.code == SpecialCharacters.capitalOeLigature ||
            this.code == SpecialCharacters.smallOeLigature
}

internal fun scaleBitmap(context: Context, bm: Bitmap?): Bitmap? {
    if (bm == null) return null
    // Get current dimensions
    val width = bm.width
    val height = bm.height
    // The same factor is used on both axes, so the aspect ratio is kept: a scaledDensity of 3.0
    // gives 2.0, turning a 100x50 bitmap into 200x100.
    val scaleWidth = (context.applicationContext.resources.displayMetrics.scaledDensity / 1.5).toFloat()
    val scaleHeight = scaleWidth
    // create a matrix for the manipulation
    val matrix = Matrix()
    // resize the bit map
    matrix.postScale(scaleWidth, scaleHeight)
    // recreate the new Bitmap
    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
}

internal fun Char.isPunctuation(): Boolean {
    return Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]").matcher(this.toString()).find()
}

/**
 * The caller's titleSpannable is mutated asynchronously after this returns, and the TextView text
 * is replaced only once the image has arrived. Load failures are just printed.
 */
internal fun insertMathImage(
    context: Context,
    glossary: GlossaryMathMl,
    textView: TextView?,
    htmlSpan: String,
    titleSpannable: SpannableStringBuilder
) {
    with(glossary) {
        val glossaryHtml = htmlSpan
        val charAt = charAt

        val widthInPixels = dpToPx(glossary.width)
        val heightInPixels = dpToPx(glossary.height)
        // Without a source or an insertion index there is nothing to place, so no load starts.
        if (src == null || charAt == null) return
        with(Picasso.with(context)) {
            loadBitmap(this, src)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bmp: Bitmap ->
                    val result = Rect()
                    // The measured bottom of the HTML text in the view's paint is later added to
                    // the drawable height; if textView is null the Rect stays zero.
                    textView?.paint?.getTextBounds(glossaryHtml, 0, glossaryHtml.length, result)

                    // Explicit sizes win only when both are non-zero, for example 20x10dp at
                    // density 2 gives exactly 40x20px; otherwise the density-based scaleBitmap is
                    // used.
                    val drawable = if (widthInPixels != 0 && heightInPixels != 0) {
                        var bmpCopy = Bitmap.createScaledBitmap(bmp, widthInPixels, heightInPixels, false)
                        BitmapDrawable(context.resources, bmpCopy)
                    } else {
                        BitmapDrawable(context.resources, scaleBitmap(context, bmp))
                    }
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight + result.bottom
                    );
                    drawable.gravity = Gravity.CENTER
                    val imageSpan = DrawableImageSpan(drawable)
                    // A no-break space is appended on every load, and the span is applied only if
                    // charAt falls inside the grown text.
                    titleSpannable.append("\u00A0");
                    if (titleSpannable.length > charAt) {
                        titleSpannable.setSpan(imageSpan, charAt, charAt + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        textView?.text = titleSpannable
                    }
                    textView?.setPadding(0, 30, 0, 0)
                    textView?.invalidate()
                }) { obj: Throwable -> obj.printStackTrace() }
        }

    }
}

/**
 * picasso.get() blocks, which is why insertMathImage subscribes on the io scheduler; if the
 * emitter is already disposed, nothing is emitted.
 */
internal fun loadBitmap(picasso: Picasso, url: String): Single<Bitmap> {
    return Single.create { emitter: SingleEmitter<Bitmap> ->
        try {
            if (!emitter.isDisposed) {
                val bitmap = picasso.load(url).get()
                emitter.onSuccess(bitmap)
            }
        } catch (e: Throwable) {
            emitter.onError(e)
        }
    }
}

// Update offsets to match position of text in glossary html.
internal fun GlossaryContent.adjustSemanticsOffsets() {
    val glossaryContent = this
    // Each raw range is cut from the HTML, converted to text, and searched for case-insensitively
    // in the full plain text. For example, content "<i>a</i> b" with range 9..10 ("b") maps to
    // 2..3 in "a b". Ranges that are empty, reversed, past the content length, or not found keep
    // their old offsets.
    val glossaryHtml: String? = glossaryContent.content?.let { htmlToText((it)) }
    glossaryContent.semantics?.let {
        it.forEach { item ->
            if (item.charStart < item.charEnd) {
                if ((glossaryContent.content?.length ?: 0) >= item.charEnd) {
                    var searchWords = glossaryContent.content?.substring(item.charStart, item.charEnd)
                    searchWords = searchWords?.let { sw -> htmlToText(sw).toString() }
                    // Only the first match is taken, so repeated words all map to their first
                    // occurrence.
                    val startIndex = glossaryHtml?.indexOf(searchWords.toString(), 0, true)
                    if (startIndex != null && startIndex != -1) {
                        item.charStart = startIndex
                        item.charEnd = startIndex + searchWords.toString().length
                    }
                }
            }
        }
    }
}


/**
 * A range that does not fit the spannable is skipped, and types without a branch add nothing.
 */
internal fun applySemanticSpan(semantics: Semantics, titleSpannable: SpannableStringBuilder) {
    // An empty range is widened in place to one character, so start 4 and end 4 style just char 4;
    // this changes the Semantics object itself.
    if (semantics.charStart == semantics.charEnd) {
        semantics.charEnd += 1
    }
    if (semantics.charStart < semantics.charEnd && titleSpannable.length >= semantics.charEnd) {
        when (semantics.type) {
            SemanticsType.SUPERSCRIPT ->
                titleSpannable.setSpan(
                    SuperscriptSpan(),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            SemanticsType.SUBSCRIPT ->
                titleSpannable.setSpan(
                    SubscriptSpan(), semantics.charStart, semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            SemanticsType.STRONG ->
                titleSpannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    semantics.charStart,
                    semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            SemanticsType.ITALIC ->
                titleSpannable.setSpan(
                    StyleSpan(Typeface.ITALIC), semantics.charStart, semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            SemanticsType.UNDERLINE ->
                titleSpannable.setSpan(
                    UnderlineSpan(), semantics.charStart, semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            SemanticsType.STRIKETHROUGH ->
                titleSpannable.setSpan(
                    StrikethroughSpan(), semantics.charStart, semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            SemanticsType.CODE ->
                titleSpannable.setSpan(
                    TypefaceSpan("monospace"), semantics.charStart, semantics.charEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            else -> { /* nop */
            }
        }
    }
}

/**
 * NFD splits accented letters into a base letter and combining marks, and the marks are then
 * stripped, so "é" becomes "e".
 */
fun String.removeDiacritics(): String {
    val nrml = Normalizer.normalize(this, Normalizer.Form.NFD)
    return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(nrml).replaceAll("")
}

/**
 * The callback runs only for a non-null collection with at least one element.
 */
fun <E, T : Collection<E>> T?.ifNotEmpty(func: (T) -> Unit) {
    if (!this.isNullOrEmpty()) {
        func(this!!)
    }
}
