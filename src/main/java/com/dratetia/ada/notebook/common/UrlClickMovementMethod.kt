package com.dratetia.ada.notebook.common

import android.graphics.RectF
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Subclasses get onUrlClick for a tapped URL span. Every ACTION_UP is consumed, even when no link
 * is hit.
 */
abstract class UrlClickMovementMethod : ArrowKeyMovementMethod() {

    private val lineBounds = RectF()

    override fun onTouchEvent(
        textView: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        // This class provides a hook for custom behavior when the url is tapped.
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(textView, buffer, event)
        }

        // Compute tapped offset
        val touchX = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
        val touchY = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
        val layout = textView.layout
        val line = layout.getLineForVertical(touchY)
        val offset = layout.getOffsetForHorizontal(line, touchX.toFloat())

        // Only handle taps that fall within the bounds of the tapped line
        lineBounds.left = layout.getLineLeft(line)
        lineBounds.top = layout.getLineTop(line).toFloat()
        // Uses the width of the text actually on the line, so a tap in the empty space after a
        // short line is ignored.
        lineBounds.right = lineBounds.left + layout.getLineWidth(line)
        lineBounds.bottom = layout.getLineBottom(line).toFloat()
        if (lineBounds.contains(touchX.toFloat(), touchY.toFloat())) {
            // Notify only when a URL span sits at the tapped offset
            val link: Array<URLSpan> = buffer.getSpans(offset, offset, URLSpan::class.java)
            if (!link.isEmpty()) {
                // If several URL spans cover the offset, only the first is reported.
                val span: URLSpan = link[0]
                onUrlClick(span.url)
            }
        }

        // Consume the UP event
        return true
    }

    /**
     * Called when a URL within a clickable span is tapped.
     * @param url The URL that was tapped.
     */
    abstract fun onUrlClick(url: String)
}
