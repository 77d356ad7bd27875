/*
 * Renders a ContentBlock as one selectable text view by joining the inline text built from each of
 * its citations. The text view is found and given LinkMovementMethod at construction. bindElement
 * then replaces the view's whole text on each bind. The highlight, lifecycle and lookup callbacks
 * do nothing or return false, 0 or null, and instances come only from create.
 */
package com.dratetia.altair.sdk.view.adapter

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.CitationViewHolder

class TextRowViewHolder private constructor(
    itemView: View,
    selectableTextViewListener: TextSelectionListener
) : CitationViewHolder(itemView) {

    /**
     * Assigned in init; if the layout has no text_row view it stays null and binds set nothing.
     */
    private var textView: SelectableTextView?

    override fun onViewAttached() {}

    override fun onUnbind() {

    }

    override fun onRecycle() {}

    override fun onResourceSelected(highlightText: String) {}

    override fun onElementChanged(element: ContentUrnReference?) {}

    override fun onHighlightSelected(highlight: CITHighlight?) {

    }

    override fun onHighlightAdded(highlight: CITHighlight) {

    }

    override fun onHighlightRemoved(highlight: CITHighlight) {

    }

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onDetach() {

    }

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun createHighlightInfoAt(index: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(containerId: String?, x: Int, y: Int,color: Int): View? {
        return null
    }

    /**
     * LinkMovementMethod lets clickable spans in the built text respond to taps.
     */
    init {
        this.textView = itemView.findViewById(R.id.text_row) as SelectableTextView?

        this.textView?.setMovementMethod(LinkMovementMethod.getInstance())
    }

    override fun bindElement(
        element: BaseElement?,
        isReadAloudEnabled: Boolean,
        prefTextSize: Float,
        isZoomModeEnable: Boolean,
        isHighlighted: Boolean,
        prefLineHeight: Float
    ) {
        // The element must be a ContentBlock; a null or other type throws ClassCastException.
        val textListElement = element as ContentBlock
        // The builder starts empty, so null citations or citations that all build to null give
        // empty text, which clears text left over from an earlier bind.
        val finalSpannableStringBuilder = SpannableStringBuilder()
        val citations = textListElement.citations
        if (citations != null) {
            for (content in citations) {
                // Each citation is turned into styled inline text independently, and null results
                // are skipped.
                val spannableText = PufViewUtils.buildInlineText(content, assetLookup)
                if (spannableText != null) {
                    // When the span query returns non-null, the text is appended with its spans
                    // kept; otherwise only its plain characters are appended.
                    if (spannableText.getSpans(
                            0,
                            spannableText.length,
                            ForegroundColorSpan::class.java
                        ) != null
                    ) {
                        finalSpannableStringBuilder.append(spannableText)
                    } else {
                        finalSpannableStringBuilder.append(spannableText.toString())
                    }
                }
            }
        }

        // The text is set once after the loop, so the view updates a single time per bind.
        textView?.text = finalSpannableStringBuilder


    }

    companion object {

        /**
         * The row layout is inflated into a frame container and the container becomes the holder's
         * item view.
         */
        fun create(
            parent: ViewGroup,
            selectableTextViewListener: TextSelectionListener
        ): TextRowViewHolder {
            val view = CitationViewHolder.createFrameContainer(parent)
            val itemView = LayoutInflater.from(
                parent.context
            ).inflate(R.layout.page_row_text, view)
            return TextRowViewHolder(itemView, selectableTextViewListener)
        }
    }
}
