/*
 * Shows a message popup next to a tapped view. createPopupView inflates the layout, builds the
 * PopupWindow and stores the context, setTappedCell names the anchor, and showPopup places the
 * window. The first two must be called before showPopup, because all three read lateinit state.
 * The window opens below the cell when there is room under the given rect, and above it otherwise.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dratetia.assessment.R

class PopupHelper {
    private lateinit var popUpContainer: View
    private lateinit var popUpWindow: PopupWindow
    private lateinit var feedbackMessage: TextView
    private lateinit var tappedCell: View
    private lateinit var context: Context

    /**
     * Truncates toward zero: 3 dp at density 2.75 is 8.25, which gives 8 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    /**
     * Outside touches are enabled together with a background drawable, so a tap outside the window
     * can close it; because the drawable is transparent, it adds no visible frame.
     */
    private fun createPopupWindow(view: View): PopupWindow {
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return popupWindow
    }

    @SuppressLint("InflateParams")
    fun createPopupView(context: Context, message: String?): View {
        this.context = context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val container = inflater.inflate(R.layout.feed_back_table_cell_popup_view, null)
        popUpContainer = container
        popUpWindow = createPopupWindow(popUpContainer)
        feedbackMessage = container.findViewById(R.id.feedbackMessage)
        // A null message leaves the layout's own text in place.
        message?.let { feedbackMessage.text = it }
        return popUpContainer
    }

    fun setTappedCell(tappedCell: View) {
        this.tappedCell = tappedCell
    }

    fun showPopup(yPosHolderLayout: Rect) {
        val metrics = context.resources.displayMetrics
        val screenHeight = metrics.heightPixels
        // Measuring with unspecified specs gives the popup's natural height before it is shown.
        popUpContainer.measure(0, 0)
        val popUpHeight = popUpContainer.measuredHeight
        val remainingVisibleScreenGap = screenHeight - yPosHolderLayout.bottom
        val verticalPadding = (metrics.density * 2.5).toInt()
        // Both terms are already pixels; at density 2 with a 100 px popup, verticalPadding is 5
        // and the offset is 50 + 5 = 55.
        val positionCenterOffset = popUpHeight / 2 + verticalPadding

        // With a 2000 px screen and a rect ending at 1960, the gap is 40; against an offset of 55
        // the popup goes above the rect, at its top minus 55.
        if (remainingVisibleScreenGap > positionCenterOffset) {
            popUpWindow.showAsDropDown(tappedCell, 0, 0, 0)
        } else {
            val startX = tappedCell.x.toInt()
            val startY = yPosHolderLayout.top - positionCenterOffset
            popUpWindow.showAtLocation(tappedCell, Gravity.NO_GRAVITY, startX, startY)
        }
    }

    companion object {
        fun create(): PopupHelper = PopupHelper()
    }
}
