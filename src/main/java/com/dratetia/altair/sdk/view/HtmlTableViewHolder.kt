/*
 * Shows an AssetItem in an HtmlTableView inside a frame container, in the same way as the
 * guided-example holder but without a cached view field. Every callback looks up
 * R.id.htmlTableView in itemView again. bindElement sets the design type, binds the item with the
 * selection listener and expand flag, and then sets scale and all-caps. The attach, detach and
 * recycle callbacks forward those settings or the stored line spacing. Resource selection,
 * highlight removal and highlight selection do nothing, and highlight creation is turned off.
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
import com.dratetia.altair.sdk.model.AssetItem
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference

class HtmlTableViewHolder protected constructor(
    view: View,
    private val textSelectionListener: TextSelectionListener
) : CitationViewHolder(view) {

    companion object Factory{
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: TextSelectionListener): CitationViewHolder {
            val view = createFrameContainer(parent)
            // As in GuidedExampleViewHolder, attaching to the container makes inflate return the
            // container, which becomes the holder's view.
            val child =
                LayoutInflater.from(parent.context).inflate(R.layout.cite_html_table_parent, view)
            return HtmlTableViewHolder(child,textSelectionListener)
        }

    }

    private var element: AssetItem? = null
    private var lineSpacing = 0f

    override fun onViewAttached() {
        itemView.findViewById<HtmlTableView>(R.id.htmlTableView).applyScale()
    }

    override fun onDetach() {
        itemView.findViewById<HtmlTableView>(R.id.htmlTableView).applyAllCaps()
    }

    /**
     * Empty, so unlike the guided-example holder, nothing is highlighted when a resource is
     * selected.
     */
    override fun onResourceSelected(resourceId: String) {}
    override fun onHighlightAdded(highlight: CITHighlight?) {
        (itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer)).removeAllViews()
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {}
    override fun onHighlightSelected(highlight: CITHighlight) {}
    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun createHighlightViewAt(searchText: String?, start: Int, end: Int, color: Int): View? {
        return null
    }

    override fun createHighlightInfoAt(x: Int): HighlightInfo? {
        return null
    }

    override fun onElementChanged(citPageNumber: ContentUrnReference) {
        (itemView.findViewById<HtmlTableView>(R.id.htmlTableView)).setPageNumber(citPageNumber)
    }

    override fun getContentNode(): BaseElement? {
        return element
    }

    override fun getLayoutResId(): Int {
        return 0
    }

    override fun onUnbind() {}
    override fun onRecycle() {
        // Uses the spacing kept from the last bindElement, or 0f if none has run.
        itemView.findViewById<HtmlTableView>(R.id.htmlTableView).setLineSpacing(lineSpacing)
    }

    override fun bindElement(
        element: BaseElement,
        readOnly: Boolean,
        scale: Float,
        expand: Boolean,
        allCaps: Boolean,
        lineSpacing: Float
    ) {
        // Throws ClassCastException for any element that is not an AssetItem.
        this.element = element as AssetItem
        this.lineSpacing = lineSpacing
        itemView.findViewById<HtmlTableView>(R.id.htmlTableView).setAppDesignType(designTheme)
        (itemView.findViewById<HtmlTableView>(R.id.htmlTableView)).bind(
            this,
            this.element,
            textSelectionListener,
            expand
        )
        // Scale and all-caps are set after bind here, whereas the guided-example holder sets them
        // before its bind.
        itemView.findViewById<HtmlTableView>(R.id.htmlTableView).setScaleValue(scale)
        itemView.findViewById<HtmlTableView>(R.id.htmlTableView).setAllCapsValue(allCaps)
    }

}
