/*
 * Shows one term and definition pair with a star toggle, and reports star changes to a listener.
 * Assigning value renders both texts as HTML, hides empty ones, and sets the star state and its
 * accessibility text. Tapping anywhere on the row clicks the star, whose callback refreshes the
 * description and notifies the listener with the bound TermDef.
 */
package com.dratetia.aquila.studytools.composite.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.image.CheckableImageView
import com.dratetia.aquila.quiz.R

/**
 * Allows rendering of a single term def pair
 */
class TermDefView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    interface Listener {
        fun onStarToggled(source: String, value: TermDef, isStarred: Boolean)
    }

    var listener: Listener? = null

    private val termView: TextView
    private val definitionView: TextView
    private val starView: CheckableImageView

    /**
     * Notifies only when a TermDef is bound, always passing the same source label.
     */
    private val starCheckListener = object : CheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            updateStarDescription()

            // notify subscribers
            value?.let {
                listener?.onStarToggled("StudyTools_Dashboard", it, isChecked)
            }

        }
    }

    init {

        // Inflating with this view as the parent attaches the layout to it, so the lookups below
        // search its children.
        val root = LayoutInflater
                .from(context)
                .inflate(R.layout.view_termdef, this)

        termView = root.findViewById(R.id.term)
        definitionView = root.findViewById(R.id.definition)
        starView = root.findViewById(R.id.star)


        // event handling
        starView.onCheckedChangeListener = starCheckListener
        // Forwards row taps to the star so the whole row toggles it.
        root.setOnClickListener { starView.performClick() }
    }

    private fun updateStarDescription(){
        starView.contentDescription = context.getString(if(starView.isChecked)
            R.string.a11y_flashcard_favorited
        else
            R.string.a11y_flashcard_not_favorited)
    }

    var value: TermDef? = null
        get() = field
        set(value) {
            termView?.let {
                // A null value or an empty term gives an empty string and hides the view.
                // Otherwise the HTML is parsed with strikethrough tags handled, using the flags
                // overload on API 24 and later.
                val termHtml = value?.term?.toString()
                it.setText(if (TextUtils.isEmpty(termHtml)) ""
                        else if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(termHtml, 0, null, StrikethroughTagHandler())
                        else Html.fromHtml(termHtml, null, StrikethroughTagHandler()),
                        TextView.BufferType.SPANNABLE)
                it.visibility = if (TextUtils.isEmpty(termHtml)) View.GONE else View.VISIBLE
            }

            definitionView?.let {
                val definitionHtml = value?.definition?.toString()
                it.setText(if (TextUtils.isEmpty(definitionHtml)) ""
                        else if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(definitionHtml, 0, null, StrikethroughTagHandler())
                        else Html.fromHtml(definitionHtml, null, StrikethroughTagHandler()),
                        TextView.BufferType.SPANNABLE)
                it.visibility = if (TextUtils.isEmpty(definitionHtml)) View.GONE else View.VISIBLE
            }

            // A null value leaves the star unchecked; a non-null value then also sets isChecked
            // from its starred flag.
            starView.updateChecked(value?.isStarred ?: false, false)

            value?.let {
                starView.isChecked = it.isStarred
            }

            // Runs after the checked state is set so the spoken description matches the star.
            updateStarDescription()

            // Stored last, so anything triggered by the steps above still reads the previous
            // value.
            field = value
        }

}
