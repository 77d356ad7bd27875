/*
 * Builds and shows a popup for one table cell, showing the user's entry, the correct entry and an
 * optional explanation. The order of calls matters: createView stores the context, inflates the
 * themed layout, creates the popup window and fills the text views; setTappedCell sets the anchor;
 * show then drops the popup below that cell. Calling show before both steps reads an unset
 * lateinit field and throws.
 */
package com.dratetia.assessment.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.display.items.ContentSpanHelper.getAssessmentsStyle
import com.dratetia.assessment.display.items.ContentSpanHelper.getPrimaryTextColorRes
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.utils.ThemeSettings

class TableCellPopup {
    private lateinit var tappedCell: View
    private lateinit var popUpWindow: PopupWindow
    private lateinit var context: Context
    private lateinit var userAnswered: TextView
    private lateinit var correctAnswer: TextView
    private lateinit var explanationMessage: TextView

    private fun createPopupWindow(view: View): PopupWindow {
        // Sized to its content and focusable, so the popup takes input focus while shown.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        // Touches outside the popup are delivered to it, and the transparent background leaves
        // only the inflated layout visible.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return popupWindow
    }

    /**
     * A null data leaves all three text views as inflated, even when an explanation is given.
     */
    private fun populateContent(data: InteractionData?, explanation: SpannableStringBuilder?) {
        data?.let {
            // Each label is built with the primary text color, and its sticker spans are tinted
            // before the text is set as spannable.
            val userAnsweredCellSpannableString = AssessmentTableView2.buildSpannableText(
                    context,
                    it.userEnteredEqLabel,
                    0,
                    getPrimaryTextColorRes())
            ContentSpanHelper.tintStickerSpans(userAnsweredCellSpannableString, context)
            userAnswered.setText(userAnsweredCellSpannableString, TextView.BufferType.SPANNABLE)

            val correctCellSpannableString = AssessmentTableView2.buildSpannableText(
                    context,
                    it.correctEqLabel,
                    0,
                    getPrimaryTextColorRes())
            ContentSpanHelper.tintStickerSpans(correctCellSpannableString, context)
            correctAnswer.setText(correctCellSpannableString, TextView.BufferType.SPANNABLE)

            explanation?.let { explanationString ->
                ContentSpanHelper.tintStickerSpans(explanationString, context)
                explanationMessage.text = explanationString
            }
        }
    }

    @SuppressLint("InflateParams")
    fun createView(context: Context, data: InteractionData?, explanation: SpannableStringBuilder?): View {
        // Kept for populateContent, which needs it to build and tint the spans.
        this.context = context
        // Inflating through a theme wrapper gives the layout the current reader theme's assessment
        // style.
        val inflater = ContextThemeWrapper(context,
                getAssessmentsStyle(ThemeSettings.currentTheme))
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, which is why the lint check is suppressed; the popup window
        // supplies the size.
        val view = inflater.inflate(R.layout.table_cell_popup_view, null)
        popUpWindow = createPopupWindow(view)

        userAnswered = view.findViewById(R.id.userAnswered)
        correctAnswer = view.findViewById(R.id.cellCorrectAnswer)
        explanationMessage = view.findViewById(R.id.explanationMessage)

        populateContent(data, explanation)

        return view
    }

    fun setTappedCell(tappedCell: View) {
        this.tappedCell = tappedCell
    }

    fun show() {
        // Zero offsets put the popup directly under the tapped cell, aligned with its left edge.
        popUpWindow.showAsDropDown(tappedCell, 0, 0)
    }

    companion object {
        fun create(): TableCellPopup {
            return TableCellPopup()
        }
    }
}
