package com.dratetia.aquila.basics.survey.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

class HintCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_survey_card_hint, this, true)
    }

    private val subheaderView: TextView = findViewById(R.id.subheader)
    /**
     * The lookups run after the init block because property initializers and init blocks execute
     * in declaration order; moved above it, findViewById would find no children yet.
     */
    private val descriptionView: MathMlTextView = findViewById(R.id.description)

    /**
     * @param description The first content item in the [description] will be used for the subheader
     * and the rest for the description below it. If there is only one, then no description will
     * appear.
     */
    fun setValues(description: Content?) {
        val header = description?.get(0)
        var subheaderText: String? = null
        // The list is copied so that dropping the header below leaves the caller's Content
        // untouched.
        val cards = description?.content?.let { ArrayList(it) }

        cards?.apply {
            subheaderText = header?.text
            subheaderView.text = subheaderText

            // With a single item only the subheader is filled and the description view stays
            // hidden further down.
            if (size > 1) {
                // Skip the header
                removeAt(0)
                descriptionView.setContent(cards)
            }
        }

        subheaderView.visibility = if (TextUtils.isEmpty(subheaderText)) View.GONE else View.VISIBLE
        descriptionView.visibility = if ((description?.content?.size ?: 0) > 1) View.VISIBLE else View.GONE
    }
}
