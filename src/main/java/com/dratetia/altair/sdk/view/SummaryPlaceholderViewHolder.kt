/*
 * Provides a placeholder row inflated from cite_summary_placeholder that holds no element and
 * takes no part in highlighting: content and highlight queries return null, 0 or false, and the
 * other callbacks do nothing. Binding only clears the flashcard icon container, so the placeholder
 * shows no flashcard icons. create wraps the inflated layout in the frame container from
 * CitationViewHolder.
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

class SummaryPlaceholderViewHolder protected constructor(view: View) : CitationViewHolder(view) {

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun onHighlightSelected(highlight: CITHighlight) {}

    override fun bindElement(element: BaseElement?, isPrestige: Boolean, scaleValue: Float,
                             cursorEnabled: Boolean, hideFlashCards: Boolean, lineSpacing: Float) {
        // Every argument, including the element, is ignored; only the icon container of the
        // inflated layout is touched.
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }

    override fun onRecycle() {}

    override fun createHighlightInfoAt(color: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(highlightId: String?, color: Int, mode: Int, showViews: Int): View? {
        return null
    }

    override fun onHighlightAdded(highlight: CITHighlight?) {}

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
            // inflate with a non-null root attaches the layout to the container and returns the
            // container, which becomes the holder's itemView.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cite_summary_placeholder, container)
            return SummaryPlaceholderViewHolder(itemView)
        }
    }
}
