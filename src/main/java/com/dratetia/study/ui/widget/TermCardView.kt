/*
 * Shows one term and definition pair as a list card, and picks for each side either a plain
 * TextView holding HTML spans or a WebView that loads the raw markup. Setting value drives all of
 * the rendering and reads deckType at that moment, so deckType has to be set before value for
 * practice-deck layout to apply. After each page loads, its WebViewClient runs a script that
 * recolors the body text with the theme's sub-text color. Star toggles refresh the accessibility
 * label and tell the listener, a tap on the card reports the term, and summaryMode shows or hides
 * the correct/incorrect icon.
 */
package com.dratetia.study.ui.widget

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.ext.getColorFromAttribute

class TermCardView(
    context: android.content.Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val termText: AppCompatTextView
    private val definitionText: AppCompatTextView
    private val termWebView: WebView
    private val definitionWebView: WebView
    private val starView: CheckableImageView
    private val correctIcon: AppCompatImageView

    /**
     * Both loadDataWithBaseURL calls use these, so a change only affects cards whose value is set
     * afterwards.
     */
    var mimeType = "text/html"
    var encoding = "UTF-8"
    var listener: TermCardListener? = null
    var deckType: DeckType = DeckType.KEY_TERMS

    var value: TermDef? = null
        set(value) {
            // A null card hides the text and web views, star and divider, clears the field and
            // returns.
            value ?: run {
                field = null
                termText.visibility = View.GONE
                definitionText.visibility = View.GONE
                termWebView.visibility = View.GONE
                definitionWebView.visibility = View.GONE
                starView.visibility = View.GONE
                findViewById<View>(R.id.divide_line_2).visibility = View.GONE
                return
            }
            field = value

            // A side counts as rich when its type equals HTML or MEDIA, ignoring case; a null type
            // counts as plain.
            val termIsRich = value.term.type?.let {
                it.equals("HTML", ignoreCase = true) || it.equals("MEDIA", ignoreCase = true)
            } ?: false

            val definitionIsRich = value.definition.type?.let {
                it.equals("HTML", ignoreCase = true) || it.equals("MEDIA", ignoreCase = true)
            } ?: false

            val isPractice = deckType == DeckType.PRACTICE

            // In practice decks the term always shows in the web view. Only the definition changes
            // with its type.
            termText.visibility = if (termIsRich || isPractice) View.GONE else View.VISIBLE
            termWebView.visibility = if (termIsRich || isPractice) View.VISIBLE else View.GONE

            definitionText.visibility = if (definitionIsRich) View.GONE else View.VISIBLE
            definitionWebView.visibility = if (definitionIsRich) View.VISIBLE else View.GONE

            // Legacy mode keeps the older paragraph spacing of fromHtml; the pre-N branches below
            // call the overload without flags.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.FROM_HTML_MODE_LEGACY
            } else {
                0
            }

            // This matches the term visibility condition above, and the term's toString is loaded
            // as markup.
            if (deckType == DeckType.PRACTICE || termIsRich) {
                termWebView.setBackgroundColor(context.getColorFromAttribute(R.attr.studyWindowBackground))
                termWebView.loadDataWithBaseURL(
                    "",
                    value.term.toString(),
                    mimeType,
                    encoding,
                    ""
                )
                termWebView.settings.setDefaultFontSize(14)
            } else {
                val description = value.term.toString()
                // Empty text becomes an empty string and is not parsed; tags that Html doesn't
                // handle itself are passed to StrikethroughTagHandler.
                termText.setText(description?.takeIf { !TextUtils.isEmpty(it) }?.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(it, flags, null, StrikethroughTagHandler())
                        } else {
                            Html.fromHtml(it, null, StrikethroughTagHandler())
                        }
                    }?: "", TextView.BufferType.SPANNABLE)
                // This overrides the VISIBLE set earlier, so an empty term hides its row even in
                // plain mode.
                termText.visibility = if (TextUtils.isEmpty(description)) View.GONE else View.VISIBLE
            }
            if (definitionIsRich) {
                definitionWebView.setBackgroundColor(context.getColorFromAttribute(R.attr.studyWindowBackground))
                // The web view loads the definition's text field, while the plain branch below
                // formats the definition's own toString.
                definitionWebView.loadDataWithBaseURL(
                    "",
                    value.definition.text.toString(),
                    mimeType,
                    encoding,
                    ""
                )
                definitionWebView.settings.setDefaultFontSize(14)
            } else {
                val description = value.definition.toString()
                definitionText.setText(description?.takeIf { !TextUtils.isEmpty(it) }?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(it, flags, null, StrikethroughTagHandler())
                    } else {
                        Html.fromHtml(it, null, StrikethroughTagHandler())
                    }
                } ?: "", TextView.BufferType.SPANNABLE)
                definitionText.visibility = if (TextUtils.isEmpty(description)) View.GONE else View.VISIBLE
            }

            // The null branch hides the divider, so a non-null card has to show it again.
            findViewById<View>(R.id.divide_line_2).visibility = View.VISIBLE

            starView.visibility = View.VISIBLE
            starView.updateChecked(value.isStarred, false)
            // This runs after updateChecked because the label is chosen from the star's current
            // checked state.
            updateStarDescription(value.term.toString())
        }

    var summaryMode: StudySummaryMode = StudySummaryMode.UNDEFINED
        set(value) {
            // The guard skips work when the mode doesn't change, which is why init applies the
            // starting mode itself.
            if (field != value) {
                field = value
                applySummaryMode(value)
            }
        }

    /**
     * The drawable is swapped only in PRACTICE mode; in other modes the previous image stays in
     * place.
     */
    fun setCorrectEnabled(isCorrect: Boolean) {
        if (summaryMode == StudySummaryMode.PRACTICE) {
            correctIcon.setImageResource(
                if (isCorrect) R.drawable.ic_study_summary_correct
                else R.drawable.ic_study_summary_incorrect
            )
        }
        correctIcon.isVerticalFadingEdgeEnabled = summaryMode == StudySummaryMode.PRACTICE
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this object
     * already exists when init assigns it to the star.
     */
    private val checkedListener = object : CheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean) {
            // The label is refreshed first so it shows the new state, and then the listener gets
            // the fixed source string and the card's data.
            value?.term?.toString()?.let { updateStarDescription(it) }
            value?.let {
                listener?.updateFavoriteState(
                    "StudyGuide_Dashboard", it, isChecked
                )
            }
        }
    }

    init {
        // Inflating with this as the attached root adds the layout's children to this LinearLayout
        // and returns this view, so the click listener below covers the whole card.
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.view_study_card_list_item, this)

        termText = this.findViewById(R.id.txt_term)
        definitionText = this.findViewById(R.id.txt_definition)

        termWebView = this.findViewById(R.id.web_view_term)
        definitionWebView = this.findViewById(R.id.web_view_definition)

        // Needed for the javascript: URL that SubTextColorWebViewClient loads after each page
        // finishes.
        termWebView.settings.javaScriptEnabled = true
        termWebView.webViewClient = SubTextColorWebViewClient()

        definitionWebView.settings.javaScriptEnabled = true
        definitionWebView.webViewClient = SubTextColorWebViewClient()

        starView = this.findViewById(R.id.star)
        correctIcon = this.findViewById(R.id.img_correct)

        starView.onCheckedChangeListener = checkedListener
        starView.setOnClickListener(EmptyClickListener)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                value
                    ?.let { listener?.onTermSelected(it) }
            }
        })
        // UNDEFINED falls into the else branch, so the correct icon starts hidden.
        applySummaryMode(summaryMode)
    }

    private fun applySummaryMode(summary: StudySummaryMode) {
        when (summary) {
            StudySummaryMode.PRACTICE -> {
                correctIcon.visibility = View.VISIBLE
            }
            else -> {
                correctIcon.visibility = View.GONE
            }
        }
    }

    /**
     * When the star is checked the label offers un-favoriting, and when unchecked it offers
     * favoriting, with the term text inserted.
     */
    private fun updateStarDescription(value: String) {
        starView.contentDescription = if (starView.isChecked) {
            context.getString(R.string.a11y_study_un_favorite, value)
        } else {
            context.getString(R.string.a11y_study_favorite, value)
        }
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    private class SubTextColorWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            // Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 formats as #336699.
            val subTextColor = view.context.getColorFromAttribute(R.attr.studySubTextColor)
            val colorHex = String.format("#%06X", 0xFFFFFF and subTextColor)

            // This runs after every load, so each new value loaded into either web view gets
            // recolored again.
            view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"$colorHex\")")
        }
    }

    /**
     * onTermSelected comes from a tap on the card; updateFavoriteState comes from star toggles.
     */
    interface TermCardListener {
        fun onTermSelected(termDef: TermDef)

        fun updateFavoriteState(
            source: String,
            termDef: TermDef,
            isChecked: Boolean,
            deckType: DeckType = DeckType.KEY_TERMS
        )
    }
}
