/*
 * Turns parsed content blocks into Android text views and styled spannable strings.
 * addSectionViews and addBlockView each build a SelectableTextView from the subtitle text of a
 * block's citations, size it by heading level and append it to the given container, doing nothing
 * when the container is null. buildInlineText chooses a rendering by the citation's title string.
 * It then layers color, style, click and URL spans over the string through the private apply
 * helpers. Taps on footnote and glossary text are reported through FootnoteClickSpan to the
 * supplied ElementCallbacks.
 */
package com.dratetia.altair.sdk.util.puf

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.content.Citation
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.loader.ElementCallbacks
import com.dratetia.altair.sdk.model.LinkElement

class PufViewUtils {

    companion object {

        /**
         * Adds one text view per column whose altText5 is "main" or "subtitle", ignoring case.
         * Other columns are skipped, and a null columns list adds nothing. "main" maps to level 1
         * (24) and "subtitle" to level 2 (20).
         */
        fun addSectionViews(container: ViewGroup?, element: ContentBlock) {

            container?.let {

                element.columns?.forEach { columnElement ->
                    if (columnElement.altText5.equals("main", true) || columnElement.altText5.equals("subtitle", true)) {

                        val sectionText = SpannableStringBuilder()
                        val textView = SelectableTextView(container.context)

                        // Without LinkMovementMethod, the clickable and URL spans in the appended
                        // text would not respond to taps.
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                        // Each citation's subtitle is concatenated in order with no separator, so
                        // two citations "Intro" and "duction" render as "Introduction".
                        columnElement.citations?.forEach { block ->
                            sectionText.append(block.subtitle)
                        }

                        textView.text = sectionText
                        setTextSizeForLevel(textView, if (columnElement.altText5.equals("main", true)) 1 else 2)

                        container.addView(textView)
                    }
                }
            }
        }



        /**
         * Unlike addSectionViews, this renders the block's own citations as one view rather than
         * one view per column. The top margin of 50 is in pixels, since LayoutParams margins are
         * pixel values.
         */
        fun addBlockView(container: ViewGroup?, element: ContentBlock) {

            container?.let {

                val sectionText = SpannableStringBuilder()
                val textView = SelectableTextView(container.context)
                textView.movementMethod = LinkMovementMethod.getInstance()

                val layout = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )

                layout.topMargin = 50
                textView.layoutParams = layout

                element.citations?.forEach { block ->
                    sectionText.append(block.subtitle)
                }

                textView.text = sectionText
                // A level other than 1 or 2, for example 3, matches no branch in
                // setTextSizeForLevel and leaves the view's default text size.
                setTextSizeForLevel(textView, element.level ?: 1) // If not specified it's 1
                container.addView(textView)
            }
        }




        /**
         * Returns a span-decorated string for the title values "text", "inlineQuotation",
         * "footnoteRef", "glossaryTerm" and "link", matched case-sensitively, or null for any
         * other title. Most spans cover the whole string from index 0. The black color span is the
         * exception: it runs only to the subtitle's length.
         */
        fun buildInlineText(inlineContent: Citation, callbacks: ElementCallbacks?) : SpannableString? {

            if (inlineContent.title.equals("text")) {

                val spannableString = SpannableString(inlineContent.subtitle)

                inlineContent.subtitle?.let {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.BLACK), 0, it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // Each keyword adds its own whole-string span, so the keywords "strong" and
                // "emphasis" together give bold italic text.
                inlineContent.keywords?.forEach { keyword ->
                    applyStyle(spannableString, keyword)
                }


                return spannableString
            }
            else if (inlineContent.title.equals("inlineQuotation")) {

                val spannableString = SpannableString("\"${inlineContent.subtitle}\"")

                inlineContent.subtitle?.let {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.BLACK), 0, it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                inlineContent.keywords?.forEach { keyword ->
                    applyStyle(spannableString, keyword)
                }

                return spannableString
            }
            else if (inlineContent.title.equals("footnoteRef")) {

                // The visible text is the fixed marker whatever the citation holds. Taps work only
                // when both date and callbacks are non-null; otherwise the marker is plain text.
                val spannableString = SpannableString(" 1 ")

                if (inlineContent.date != null && callbacks != null)
                    applySpanClicks(spannableString, inlineContent.date, callbacks)

                return spannableString
            }
            else if (inlineContent.title.equals("glossaryTerm")) {

                // Only the first author with a non-null name is rendered. If no author has a name,
                // or authors is null, control falls through to the final return of null.
                inlineContent.authors?.forEach { author ->

                    author.name?.let {

                        val spannableString = SpannableString(author.name)

                        if (callbacks != null)
                            applySpanClicks(spannableString, inlineContent.date, callbacks)

                        if (author.email != null)
                            applyColor(spannableString, Color.parseColor(author.email))

                        author.affiliations?.forEach { affiliation ->
                            applyStyle(spannableString, affiliation)
                        }

                        return spannableString
                    }
                }
            }
            else if (inlineContent.title.equals("link")) {

                // The shown text is the first link's url when links is non-empty, otherwise the
                // citation's own url. Either way, the URLSpan opens inlineContent.url.
                val spannableString = if (inlineContent.links.isNullOrEmpty().not())
                    SpannableString(inlineContent.links!![0].url)
                else
                    SpannableString(inlineContent.url)

                spannableString.setSpan(
                    URLSpan(inlineContent.url), 0, spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                return spannableString
            }

            return null
        }

        /**
         * Makes the whole string one clickable region that reports the given id to callbacks when
         * tapped.
         */
        private fun applySpanClicks(spannableString: SpannableString, id: String?, callbacks: ElementCallbacks) {

            val endOfLastMatch = spannableString.length

            spannableString.setSpan(FootnoteClickSpan(id, callbacks), 0, endOfLastMatch,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // ClickableSpan underlines its text by default; this span clears the underline flag so
            // the clickable text is drawn without one.
            val noUnderline = object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }

            spannableString.setSpan(noUnderline, 0, endOfLastMatch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        private fun applyColor(spannableString: SpannableString, color: Int) {

            val endOfLastMatch = spannableString.length

            spannableString.setSpan(ForegroundColorSpan(color), 0, endOfLastMatch,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Maps a style name to one span covering the whole string. Names are compared
         * case-sensitively, so "Strong" does not match "strong". Unknown names fall through to a
         * NORMAL StyleSpan.
         */
        private fun applyStyle(spannableString: SpannableString, style: String) {

            val endOfLastMatch = spannableString.length

            val styleSpan = when {
                style.equals("emphasis")        -> StyleSpan(Typeface.ITALIC)
                style.equals("strong")          -> StyleSpan(Typeface.BOLD)
                style.equals("strikethrough")   -> StrikethroughSpan()
                style.equals("subscript")       -> SubscriptSpan()
                style.equals("superscript")     -> SuperscriptSpan()
                style.equals("cite")            -> UnderlineSpan()
                else                            -> StyleSpan(Typeface.NORMAL)
            }

            spannableString.setSpan(styleSpan, 0, endOfLastMatch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * The single-argument textSize setter takes scaled pixels, so 24 and 20 follow the user's
         * font scale.
         */
        private fun setTextSizeForLevel(textView: SelectableTextView, level: Int) {

            when (level) {

                1 -> textView.textSize = 24f
                2 -> textView.textSize = 20f
            }
        }
    }

    /**
     * On tap, builds a LinkElement with url4 "json", id4 set to the stored id and label5
     * "GLOSSARY_FOOTNOTE", and passes it to callbacks.onElementRemoved.
     */
    private class FootnoteClickSpan(private val id: String?, private val callbacks: ElementCallbacks) : ClickableSpan() {
        override fun onClick(view: View) {

            val linkElement = LinkElement()
            linkElement.setUrl4("json")
            linkElement.setId4(id)
            linkElement.setLabel5("GLOSSARY_FOOTNOTE")

            callbacks.onElementRemoved(linkElement)
        }
    }
}
