/*
 * Provides a blank spacer row, inflated from cite_empty_space, whose height is set per instance
 * and which, when tapped, tells the TextSelectionListener to turn the cursor off. create builds
 * the holder with a height and a listener, and bindElement applies both each time the row is
 * bound, ignoring the element and the other arguments. The highlight callbacks do nothing except
 * clear the flashcard icon container.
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

class EmptySpaceViewHolder protected constructor(view: View, private var height: Int,
                                         private var listener: TextSelectionListener?) : CitationViewHolder(view) {
    /**
     * Nullable copy of the constructor view, which is the frame container returned by create;
     * bindElement resizes this view and attaches the click handler to it.
     */
    private var view: View? = view

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun getContentNode(): BaseElement? {
        return null
    }

    override fun onHighlightSelected(highlight: CITHighlight) {}

    override fun bindElement(element: BaseElement?, isPrestige: Boolean, scaleValue: Float,
                             cursorEnabled: Boolean, hideFlashCards: Boolean, lineSpacing: Float) {
        // A height of 0 leaves the layout's own height in place; any other value, say 48, becomes
        // layoutParams.height = 48, and reassigning layoutParams makes the view request a new
        // layout.
        if (height != 0) {
            val params = if (view != null) view!!.layoutParams else null
            params?.height = height
            if (view != null) {
                view!!.layoutParams = params
            }
        }
        if (view != null) {
            // Tapping the spacer reports the cursor as disabled, and with a null listener the tap
            // does nothing; each bind replaces the handler rather than adding another.
            view!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.onCursorEnabledChanged(false)
                }
            })
        }
    }

    override fun onRecycle() {}

    override fun createHighlightInfoAt(color: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(highlightId: String?, color: Int, mode: Int, showViews: Int): View? {
        return null
    }

    override fun onHighlightAdded(highlight: CITHighlight?) {
        // Clears any flashcard icons so none appear in the spacer.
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
        fun create(parent: ViewGroup, height: Int, listener: TextSelectionListener?): CitationViewHolder {
            val container = CitationViewHolder.createFrameContainer(parent)
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cite_empty_space, container)
            return EmptySpaceViewHolder(itemView, height, listener)
        }
    }
}
