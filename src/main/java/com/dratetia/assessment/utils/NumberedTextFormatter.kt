/*
 * Highlights source code with CodeHighlighter, then attaches a LineNumberSpan to every
 * newline-delimited line of the result. Stateless; all work happens in the one companion function.
 */
package com.dratetia.assessment.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import androidx.annotation.ColorInt
import com.dratetia.aquila.common.ui.LineNumberSpan
import com.dratetia.aquila.common.ui.span.CodeHighlighter

class NumberedTextFormatter {
    companion object {

        /**
         * Returns highlighted code with one LineNumberSpan for each line, numbered from 1.
         */
        fun formatNumbered(
            context: Context,
            src: String,
            language: String,
            indented: Boolean = false,
            @ColorInt numberColor: Int = 0xFF999999.toInt(),
            @ColorInt marginColor: Int = Color.TRANSPARENT
        ): Spanned {
            // 6dp converted to pixels, used as the span margin and in the indent width.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)
            val highlighter = CodeHighlighter()
            val format = highlighter.highlight(src, language)
            val spanned = SpannableString(format)
            // Any LineNumberSpan already in the highlighted text is removed so the line numbers are
            // not applied twice.
            for (span in spanned.getSpans(0, spanned.length, LineNumberSpan::class.java)) {
                spanned.removeSpan(span)
            }
            val indices = ArrayList<Pair<Int, Int>>()
            var lineStartBreak = -1
            var lineEndBreak = -1
            // Splits the text into [start, end) pairs that exclude the newline. For "a\nb" (length
            // 3) it yields (0,1) and then (2,3), because indexOf returns -1 and end becomes 3.
            // Empty text yields one pair, (0,0). Text ending in "\n" gets a final empty pair, so
            // that line is numbered too.
            while (lineEndBreak < spanned.length) {
                lineStartBreak = lineEndBreak + 1

                lineEndBreak = spanned.indexOf("\n", lineStartBreak)
                if (lineEndBreak == -1) {
                    lineEndBreak = spanned.length
                }
                indices.add(Pair(lineStartBreak, lineEndBreak))
            }

            // The width is the digit count times the measured width of the line count, plus three
            // margins. For 120 lines that is 3 × measureText("120") + 18dp in pixels. It is
            // applied only when indented is true.
            val indentSize =
                (if (indices.size > 0) indices.size.toString().length else 0) * Paint().measureText(indices.size.toString()) + (3 * margin)
            var i = 0
            for (pair in indices) {
                val start = pair.first
                val end = pair.second
                val span = LineNumberSpan(i + 1, numberColor, marginColor, if (indented) indentSize.toInt() else 0, margin.toInt())
                spanned.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                i++
            }
            return spanned
        }
    }
}
