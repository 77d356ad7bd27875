/*
 * Binds a poetry element to the PoetryView inside the cite_poetry_parent layout and routes the
 * list's highlight, selection and lifecycle callbacks to that view. bindElement must run first: it
 * stores the element and the line spacing, pushes scale, all-caps, cursor, listener and design
 * theme into the view, and then binds the element. Later callbacks such as onRecycle and
 * getContentNode read what bindElement stored. Null highlights, ids and page references are
 * ignored rather than forwarded, and the shared TextSelectionListener goes both to the view and to
 * the flashcard icons attached when a highlight is added.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.ChoiceItem2 as PoetryElement
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * ViewHolder for poetry which handles to bind the poetry model and events of poetry.
 */
class PoetryViewHolder private constructor(parentView: View,
                                           private val textSelectionListener: TextSelectionListener
) : CitationViewHolder(parentView) {

    /**
     * Element from the last bindElement call, null until then; getContentNode returns it.
     */
    private var element: BaseElement? = null
    /**
     * Line spacing captured at bind time and applied to the view in onRecycle; it stays 0 if
     * onRecycle runs before any bind.
     */
    private var lineSpacing: Float = 0.toFloat()

    override fun getLayoutResId(): Int {
        // Returns the value that ViewUtils.getHighlightColor gives for the current designTheme.
        return ViewUtils.getHighlightColor(designTheme)
    }

    override fun getContentNode(): BaseElement? {
        return element
    }

    override fun onHighlightSelected(highlight: CITHighlight?) {
        if (highlight != null) {
            itemView.findViewById<PoetryView>(R.id.poetryView).updateHighlights(highlight)
        }
    }

    override fun bindElement(element: BaseElement?, isPrestige: Boolean, scaleValue: Float,
                             cursorEnabled: Boolean, hideFlashCards: Boolean, lineSpacing: Float) {
        this.element = element
        this.lineSpacing = lineSpacing
        itemView.findViewById<PoetryView>(R.id.poetryView).setScaleValue(scaleValue)
        // The hideFlashCards flag is passed through as the view's all-caps setting.
        itemView.findViewById<PoetryView>(R.id.poetryView).setAllCapsValue(hideFlashCards)
        itemView.findViewById<PoetryView>(R.id.poetryView).setCursorVisible(cursorEnabled)
        itemView.findViewById<PoetryView>(R.id.poetryView).setTextSelectionListerner(textSelectionListener)
        itemView.findViewById<PoetryView>(R.id.poetryView).setAppDesignType(designTheme)
        // The view is configured before bind is called with this holder and the element; the cast
        // throws unless the element is a non-null ChoiceItem2.
        itemView.findViewById<PoetryView>(R.id.poetryView).bind(this, element as PoetryElement)
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }

    override fun onRecycle() {
        itemView.findViewById<PoetryView>(R.id.poetryView).setLineSpacing(lineSpacing)
    }

    override fun createHighlightInfoAt(color: Int): HighlightInfo? {
        // Only sets the view's selection colour; the result is always null, so callers get no
        // HighlightInfo from this holder.
        itemView.findViewById<PoetryView>(R.id.poetryView).setSelectionColor(color)
        return null
    }

    override fun createHighlightViewAt(lastResourceId: String, color: Int, mode: Int, showViews: Int): View? {
        return itemView.findViewById<PoetryView>(R.id.poetryView).addResourceView(lastResourceId, color, mode, showViews)
    }

    override fun onHighlightAdded(highlight: CITHighlight?) {
        if (highlight != null) {
            // Passes the holder's root, the PoetryView and the icon container to
            // attachFlashcardIcons, along with the same listener used for text selection.
            attachFlashcardIcons(itemView.context,
                    itemView.findViewById<PoetryView>(R.id.poetryView),
                    itemView as ViewGroup,
                    itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer),
                    highlight, textSelectionListener)
        }
    }

    override fun onHighlightRemoved(highlight: CITHighlight?) {
        if (highlight != null) {
            itemView.findViewById<PoetryView>(R.id.poetryView).applyHighlights(highlight)
        }
    }

    override fun isHighlightEnabled(): Boolean {
        return itemView.findViewById<PoetryView>(R.id.poetryView).hasSelection()
    }

    override fun onViewAttached() {
        itemView.findViewById<PoetryView>(R.id.poetryView).refreshScale()
    }

    override fun onUnbind() {
        itemView.findViewById<PoetryView>(R.id.poetryView).restoreSelections()
    }

    override fun onDetach() {
        itemView.findViewById<PoetryView>(R.id.poetryView).refreshAllCaps()
    }

    override fun onResourceSelected(highlightId: String?) {
        if (highlightId != null) {
            itemView.findViewById<PoetryView>(R.id.poetryView).applyHighlightText(highlightId)
        }
    }

    override fun onElementChanged(citPageNumber: ContentUrnReference?) {
        if (citPageNumber != null) {
            itemView.findViewById<PoetryView>(R.id.poetryView).updatePageNumber(citPageNumber)
        }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: TextSelectionListener): CitationViewHolder {
            val container = CitationViewHolder.createFrameContainer(parent)
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cite_poetry_parent, container)
            return PoetryViewHolder(itemView, textSelectionListener)
        }
    }
}
