package com.dratetia.aquila.common.format

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.TypedValue
import com.dratetia.aquila.common.ui.LineNumberSpan
import com.dratetia.aquila.common.ui.span.CodeHighlighter

internal class LineNumberedText {
    companion object {
        /**
         * Return a [Spanned] object with highlighted text that takes a [source] code string
         * and a [language] identifier.
         *
         * Additional options are available to add and style line numbers:
         *  - [addNumbers] will enable line numbers and add extra padding to text
         *  - [startAt] will set the initial line number
         *  - [numberColor] will set the font color for line numbers
         *  - [barColor] will set the highlight color for line numbers
         *
         * @see com.dratetia.aquila.common.ui.span.CodeHighlighter
         */
        fun buildLineNumberedText(
                context: Context,
                src: String,
                language: String,
                addNumbers: Boolean = false,
                startAt: Int = 1,
                numberColor: Int = 0xFF999999.toInt(),
                barColor: Int = 0x00000000
        ): Spanned {
            // Get screen info, used for UI sizing
            val res: Resources = context.resources
            val gutter: Float =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12F, res.displayMetrics)

            // Get highlighted spans with CodeHighlighter
            val highlightedSpans: CharSequence =
                    CodeHighlighter().highlight(code = src, language = language)
            val lineSpans = SpannableString(highlightedSpans)

            // Remove any old LineNumberSpans
            for (span in lineSpans.getSpans(0, lineSpans.length, LineNumberSpan::class.java)) {
                lineSpans.removeSpan(span)
            }

            // Compute line breaks based on new line positions
            val lineBreaks = arrayListOf<Pair<Int, Int>>()
            // Starting at -1 makes the first search begin at index 0 and the first line begin at
            // 0.
            var lineStart = -1
            // Text ending in "\n" stops without adding an empty trailing line; empty text still
            // yields one line (0, 0).
            while (lineStart < lineSpans.length) {
                val lineEnd = lineSpans.indexOf("\n", lineStart + 1, false)
                    .let { if (it == -1) lineSpans.length else it }
                // The range excludes the newline itself, so each span covers one line's characters
                // only.
                lineBreaks.add(Pair(lineStart + 1, lineEnd))
                lineStart = lineEnd
            }

            // Configure margins and padding based on addNumbers
            val maxLineNumLength = (startAt + lineBreaks.size).toString()
            val marginWidthPx = if (addNumbers) {
                // A default Paint measures at its own text size, not the view's, so the margin
                // tracks that size; gutter is added on both sides of the number.
                Paint().measureText(maxLineNumLength) + gutter * 2F
            } else 0F

            // Each line's number is startAt plus its index, so startAt 5 gives 5, 6, 7 and so on.
            lineBreaks.forEachIndexed { i, (begin, end) ->
                val lineSpan = LineNumberSpan(
                        lineNumber = i + startAt,
                        numberColor = numberColor,
                        barColor = barColor,
                        leadingWidth = marginWidthPx.toInt(),
                        gutter = gutter.toInt()
                )
                // Exclusive bounds keep text typed at a line edge from joining that line's span.
                lineSpans.setSpan(lineSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Wrap whole block in TypefaceSpan("monospace")
            lineSpans.setSpan(
                    TypefaceSpan("monospace"),
                    0, lineSpans.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            return lineSpans
        }
    }
}
