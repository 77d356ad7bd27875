package com.dratetia.study.ui.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.study.R

/**
 * Represents a view with information of a term and their definition and starred action.
 */
class StudyPracticeSummaryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var termView: TextView
    private lateinit var definitionView: TextView
    private lateinit var starView: StudyCardItemCheckableImageView

    /**
     * Value to be displayed in the item
     */
    var value: TermDef? = null
        set(value) {
            termView?.updateText(value?.term?.toString())
            definitionView?.updateText(value?.definition?.toString())

            // The second argument is passed as false, and the description is refreshed by hand
            // right after because this path sets the state directly.
            starView.updateChecked(value?.isStarred ?: false, false)
            refreshStarDescription()

            // The backing field is assigned only after the views update, so a listener that fires
            // during the update still sees the previous value.
            field = value
        }

    /**
     * Callback set when a term is starred/unstared. The callback is invoked with three params:
     * the area (as String) that interacts with the action, the value involved and a boolean containing
     * the new starred value of the term.
     */
    var starCallback: ((String, TermDef, Boolean) -> Unit)? = null

    private val checkedListener = object : StudyCardItemCheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, checked: Boolean) {
            refreshStarDescription()

            // With no value bound the star still toggles and its description updates, but no
            // callback is sent.
            value?.let { value ->
                starCallback?.invoke("StudyGuide_Practice", value, checked)
            }
        }
    }

    init {
        // Without attachToRoot false the inflated layout is added to this view and the returned
        // view is this view itself, so the click listener covers the whole item.
        val view = LayoutInflater.from(context).inflate(R.layout.view_study_practice_summary_item, this)

        termView = findViewById(R.id.term)
        definitionView = findViewById(R.id.definition)
        starView = findViewById(R.id.star)
        starView.onCheckedChangeListener = checkedListener

        // A tap anywhere on the item toggles the star, through the same listener as a direct tap
        // on the star.
        view.setOnClickListener {
            starView.performClick()
        }
    }

    private fun refreshStarDescription() {
        // The description is read from the star's current checked state, so it must run after the
        // state changes.
        starView.contentDescription = context.getString(if (starView.isChecked) R.string.a11y_flashcard_favorited else R.string.a11y_flashcard_not_favorited)
    }

    /**
     * Shows the given HTML text, or hides the view when the text is empty.
     */
    @Suppress("DEPRECATION")
    private fun TextView.updateText(text: String?) {
        // The BufferType.SPANNABLE keeps the spans from HTML parsing, including strikethrough from
        // the custom tag handler.
        setText(
            if (TextUtils.isEmpty(text)) ""
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
            else Html.fromHtml(text, null, StrikethroughTagHandler()),
            TextView.BufferType.SPANNABLE
        )
        // An empty or null text both clears the text and removes the view from layout.
        visibility = if (!TextUtils.isEmpty(text)) View.VISIBLE else View.GONE
    }
}
