/*
 * Provides a list row that shows the cite_empty_content layout and carries no content: it binds
 * nothing, reports no content node, and answers every highlight query with null, 0 or false, so
 * the row cannot be highlighted. The companion create method builds it by wrapping the inflated
 * layout in the frame container from CitationViewHolder.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference

class EmptyContentViewHolder protected constructor(view: View) : CitationViewHolder(view) {

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun onHighlightSelected(highlight: CITHighlight) {}

    override fun bindElement(element: BaseElement, isPrestige: Boolean, scaleValue: Float, cursorEnabled: Boolean,
                             hideFlashCards: Boolean, lineSpacing: Float) {
    }

    override fun onRecycle() {}

    override fun createHighlightInfoAt(color: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(highlightId: String?, color: Int, mode: Int, showViews: Int): View? {
        return null
    }

    override fun onHighlightAdded(highlight: CITHighlight?) {
        // Clears the flashcard icon container so the row shows no icons, even though it never adds
        // a highlight; this expects the inflated layout to hold a frameFlashcardIconContainer.
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {}

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onViewAttached() {}

    override fun onUnbind() {}

    override fun onDetach() {}

    override fun onResourceSelected(highlightText: String) {}

    override fun onElementChanged(citPageNumber: ContentUrnReference) {}

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): CitationViewHolder {
            val container = CitationViewHolder.createFrameContainer(parent)
            // With a non-null root, inflate attaches the layout to the container and returns the
            // container, so the holder's itemView is the frame container rather than the layout's
            // own root.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cite_empty_content, container)
            return EmptyContentViewHolder(itemView)
        }
    }
}
