/*
 * Shows text with a line-number gutter by attaching one LineNumberSpan to each newline-separated
 * line whenever text is set. setText splits the text into line ranges, measures the number text to
 * size the gutter, and attaches the spans. The color and visibility properties later change the
 * spans already on the text instead of rebuilding them. Visibility and both colors are saved in a
 * Bundle next to the parent state and reapplied on restore.
 */
package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.common.ui.LineNumberSpan

/**
 * Custom text view that displays line numbers to the left of the text, using one
 * [LineNumberSpan] per line of its [TextView] text.
 */
open class LineNumberTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Gutter width in pixels from the last setText, which the showLineNumbers setter reuses when
     * it turns the gutter back on.
     */
    private var lineNumberWidth = 0f
    /**
     * 12dp in pixels, added on both sides of the measured number and passed to each span as its
     * padding.
     */
    private val lineNumberPadding =
            TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    context.resources.displayMetrics)

    init {
        // The factory returns an existing Spannable unchanged instead of copying it, so the
        // properties below find the spans that setText attached.
        setSpannableFactory(LineNumberSpannableFactory())
    }

    var lineNumberColor: Int = 0xFF999999.toInt()
        set(value) {
            if (field != value) {
                field = value
                (text as? Spannable)?.let {
                    // Changes the spans in place, so no new layout is needed and invalidate only
                    // redraws.
                    for (span in it.getSpans<LineNumberSpan>(0, it.length, LineNumberSpan::class.java))
                        span.setNumberColor(value)
                }
                invalidate()
            }
        }

    var lineNumberBackgroundColor: Int = 0
        set(value) {
            if (field != value) {
                field = value
                (text as? Spannable)?.let {
                    for (span in it.getSpans<LineNumberSpan>(0, it.length, LineNumberSpan::class.java))
                        span.setBarColor(value)
                }
                invalidate()
            }
        }

    var showLineNumbers: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                text?.let { text ->
                    if (text.isNotEmpty()) {
                        (getText() as? Spannable)?.let {
                            for (span in it.getSpans<LineNumberSpan>(0, it.length, LineNumberSpan::class.java))
                                // A leading width of 0 collapses the gutter while keeping the
                                // spans and their numbers.
                                span.setLeadingWidth(if (field) lineNumberWidth.toInt() else 0)
                        }
                        // re-set the text so the changed leading width is laid out again
                        super.setText(getText(), BufferType.SPANNABLE)
                    }
                }
            }
        }

    /**
     * The number shown for the first line; applied on the next [setText].
     */
    var startLineNumber: Int = 1

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val b = state
            // A Bundle without a parent entry falls back to EMPTY_STATE so the superclass still
            // gets a valid state.
            val parcelable = b.getParcelable<Parcelable>(LINE_NUMBER_PARENT_STATE)
                    ?: View.BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(parcelable)
            // Runs after the parent state is restored, so the setters act on the text as restored;
            // keys that are absent read as false and 0.
            showLineNumbers = b.getBoolean(LINE_NUMBER_VISIBLE)
            lineNumberColor = b.getInt(LINE_NUMBER_COLOR)
            lineNumberBackgroundColor = b.getInt(LINE_NUMBER_BACKGROUND_COLOR)
        } else super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        // The parent state is nested under its own key because this Bundle replaces it as the
        // view's saved state.
        state.putParcelable(LINE_NUMBER_PARENT_STATE, super.onSaveInstanceState())
        state.putBoolean(LINE_NUMBER_VISIBLE, showLineNumbers)
        state.putInt(LINE_NUMBER_COLOR, lineNumberColor)
        state.putInt(LINE_NUMBER_BACKGROUND_COLOR, lineNumberBackgroundColor)
        return state
    }

    /**
     * Wraps non-null text in a [Spannable], replaces its [LineNumberSpan]s with one span per
     * line and sets it as spannable text. Null text is delegated to the superclass.
     */
    override fun setText(text: CharSequence?, type: BufferType) {
        // Non-null text is copied into a new SpannableString, so the caller's object is never
        // changed.
        text?.let { SpannableString(it) }
                ?.let { spannable ->
                    for (span in spannable.getSpans<LineNumberSpan>(0, spannable.length, LineNumberSpan::class.java))
                        // Old LineNumberSpans are removed so that setting text that already
                        // carries them does not stack a second set.
                        spannable.removeSpan(span)

                    val lineRanges = ArrayList<Pair<Int, Int>>()
                    // With end starting at -1, the first line starts at 0. For "ab\ncd" the ranges
                    // are (0,2) and (3,5). For "ab\n" they are (0,2) and an empty (3,3). Empty
                    // text gives a single (0,0).
                    var end = -1
                    while (end < spannable.length) {
                        val start = end + 1
                        end = spannable.indexOf("\n", startIndex = start)
                        if (end == -1) end = spannable.length
                        lineRanges.add(start to end)
                    }

                    // Measures one past the last shown number, since the last line shows
                    // startLineNumber + size - 1; with start 1 and 9 lines it measures "10".
                    lineNumberWidth = paint.measureText("${startLineNumber + lineRanges.size}") +
                            lineNumberPadding * 2

                    // one span per line, numbered from startLineNumber
                    lineRanges.forEachIndexed { index, lineRange ->
                        spannable.setSpan(
                                LineNumberSpan(
                                        index + startLineNumber,
                                        lineNumberColor,
                                        lineNumberBackgroundColor,
                                        if (showLineNumbers) lineNumberWidth.toInt() else 0,
                                        lineNumberPadding.toInt()),
                                lineRange.first,
                                lineRange.second,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    // The SPANNABLE buffer type, together with the factory, keeps this spannable
                    // and its spans as the view's text.
                    super.setText(spannable, BufferType.SPANNABLE)
                } ?: super.setText(text, type)
    }

    /**
     * Wraps plain text in a SpannableString and passes a Spannable through as it is.
     */
    internal class LineNumberSpannableFactory : Spannable.Factory() {
        override fun newSpannable(source: CharSequence): Spannable =
                when (source) {
                    is Spannable -> source
                    else -> SpannableString(source)
                }
    }

    companion object {
        /**
         * Bundle keys for the state written by onSaveInstanceState and read back by
         * onRestoreInstanceState.
         */
        private const val LINE_NUMBER_PARENT_STATE =
                "LineNumberTextView.PARENT_STATE"
        private const val LINE_NUMBER_VISIBLE =
                "LineNumberTextView.IS_LINE_NUMBER_VISIBLE"
        private const val LINE_NUMBER_COLOR =
                "LineNumberTextView.NUMBER_COLOR"
        private const val LINE_NUMBER_BACKGROUND_COLOR =
                "LineNumberTextView.NUMBER_BG_COLOR"
    }
}
