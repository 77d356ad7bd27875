package com.dratetia.assessment.common.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.display.items.ContentSpanHelper

/**
 * The message an assessment screen shows in place of its content when there is nothing to show
 * (no questions, no network): a bold title over a message, centred.
 */
class EmptyStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val messageView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The colour is read once here, so a later change of ContentSpanHelper's primary colour
        // only reaches views created afterwards.
        val color = ContextCompat.getColor(context, ContentSpanHelper.getPrimaryTextColorRes())
        titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(color)
        messageView.gravity = Gravity.CENTER
        messageView.setTextColor(color)
        // The title is added first so it sits above the message. Both span the full width, so the
        // centred gravity centres the text itself.
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A null title or message leaves that line blank.
     */
    fun setContent(title: String?, message: String?) {
        titleView.text = title
        messageView.text = message
    }
}
