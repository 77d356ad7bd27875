package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Holds its own inner PopupWindow and shows that one; the PopupWindow it extends is never shown
 * here.
 */
class LinkPopup(context: Context) : PopupWindow() {
    private val editorView = NoteLinkPopover(context)
    private lateinit var popupWindow : PopupWindow

    init {
        // The popup window is not focusable, so the underlying EditText keeps the focus.
        popupWindow = PopupWindow(
            editorView,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            false).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true

            // Dismiss the popup window when a touch happens outside of it.
            setTouchInterceptor { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                    // Refers to the outer property, which is assigned once this apply block
                    // returns, so it is set before any touch arrives.
                    popupWindow.dismiss()
                }
                // Returning false lets the touch continue to normal handling, so outside touches
                // still reach the window.
                false
            }
        }
    }

    fun showUrlPopup(view: View, url: String) {
        // The popup is shown at the screen position of the cursor in the given view.
        val delay = 100L
        // Handler() binds to the calling thread's looper, so this method must be called on a
        // thread with one, normally the main thread.
        val handler = Handler()

        // Delay the showing of the popup a little bit, then render it below the cursor position.
        handler.postDelayed({
            editorView.setValue(url)

            // Start of the current selection, used as the cursor position.
            val textSelectStart = when (view) {
                is NoteEditText -> view.selectionStart
                is EditText -> view.selectionStart
                is TextView -> view.selectionStart
                else -> 0
            }

            // Calculate the point where the popup will be displayed.
            val layout = when (view) {
                is NoteEditText -> view.layout
                is EditText -> view.layout
                is TextView -> view.layout
                else -> null
            }

            // With no layout yet, line, baseline and ascent all fall back to 0, placing the popup
            // near the view's top on screen.
            val lineNumber = layout?.getLineForOffset(textSelectStart) ?: 0
            val baseLineY = layout?.getLineBaseline(lineNumber) ?: 0
            val ascent = layout?.getLineAscent(lineNumber) ?: 0

            // Absolute location of the view on the screen; only the vertical part is used.
            val location = IntArray(2)
            view.getLocationOnScreen(location)

            val anchor = Point().apply {
                // Offset the popup from the cursor position.
                x = (layout?.getPrimaryHorizontal(textSelectStart)?.toInt() ?: 0) + 24
                // Ascent is negative, so baseline plus ascent is the line's top; for example
                // baseline 60, ascent -16, view at screen y 300 gives 60 - 16 + 300 + 72 = 416.
                y = baseLineY + ascent + location[1] + 24 + 48
            }

            // The x offset is relative to the view, not the screen, since only location[1] is
            // added to y.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, anchor.x, anchor.y)
        }, delay)
    }
}
