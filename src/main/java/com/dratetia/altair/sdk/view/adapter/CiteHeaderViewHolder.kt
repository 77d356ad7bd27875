/*
 * Renders a heading block of cited content into a LinearLayout taken from an inflated header
 * layout. The Factory wraps that layout in a frame container, init looks up the container once,
 * and each bind clears it and rebuilds child views from the bound ContentBlock through
 * PufViewUtils. Highlighting is reported as disabled and the remaining callbacks do nothing.
 */
package com.dratetia.altair.sdk.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.content.ContentBlock
import com.dratetia.altair.sdk.util.puf.PufViewUtils
import com.dratetia.altair.sdk.view.CitationViewHolder

class CiteHeaderViewHolder private constructor(
    itemView: View,
    textSelectionListener: TextSelectionListener
) : CitationViewHolder(itemView) {

    private val context: Context
    /**
     * Receives all views built at bind time; everything in it is discarded at the start of the
     * next bind.
     */
    private val container: LinearLayout

    init {
        // itemView is the frame container; the blocks go into the header layout inflated into it.
        container = itemView.findViewById(R.id.cite_header_container)
        context = container.context
    }

    override fun getLayoutResId(): Int = 0

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun onElementChanged(element: ContentUrnReference) {

    }

    override fun bindElement(
        element: BaseElement,
        isFirst: Boolean,
        topMargin: Float,
        isLast: Boolean,
        hasDivider: Boolean,
        scrollViewPadding: Float
    ) {
        // The cast throws if the adapter passes anything other than a ContentBlock.
        val contentBlock = element as ContentBlock
        // Clearing first keeps a recycled holder from showing the views of the block it was bound
        // to before.
        container.removeAllViews()
        // A titleGroup block is expanded as a section and a header block as a single block view;
        // any other type leaves the container empty after the clear above.
        when (contentBlock.type) {
            "titleGroup" -> PufViewUtils.addSectionViews(container, contentBlock)
            "header" -> PufViewUtils.addBlockView(container, contentBlock)
        }
    }

    override fun onViewAttached() {
    }

    override fun onRecycle() {
    }

    override fun onDetach() {
    }

    override fun onUnbind() {
    }

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onHighlightSelected(highlight: CITHighlight) {
    }

    override fun createHighlightInfoAt(highlightId: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(
        text: String,
        charStart: Int,
        charEnd: Int,
        highlightId: Int
    ): View? {
        return null
    }

    override fun onHighlightAdded(highlight: CITHighlight) {
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {
    }

    override fun onResourceSelected(resourceId: String) {
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            textSelectionListener: TextSelectionListener
        ): CiteHeaderViewHolder {
            val container = CitationViewHolder.createFrameContainer(parent)
            val inflater = LayoutInflater.from(parent.context)

            val view = inflater.inflate(R.layout.cite_header_title, container)
            return CiteHeaderViewHolder(view, textSelectionListener)
        }
    }
}
