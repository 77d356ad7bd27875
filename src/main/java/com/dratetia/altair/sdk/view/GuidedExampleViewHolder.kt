/*
 * Shows a SectionItem in a GuidedExampleView inside a list holder built on CitationViewHolder. The
 * factory inflates the layout into a frame container, and init finds the child view once.
 * bindElement passes the bind settings, the inherited resolvers, theme and design type to that
 * view, calls its bind, and then styles it. Later lifecycle callbacks forward only stored or fixed
 * settings to the same view, and highlight creation is turned off.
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
import com.dratetia.altair.sdk.model.SectionItem

class GuidedExampleViewHolder private constructor(view: View, private val textSelectionListener: TextSelectionListener) : CitationViewHolder(view) {


    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup, textSelectionListener: TextSelectionListener): GuidedExampleViewHolder {
            val view = createFrameContainer(parent)
            // With a non-null root, inflate attaches the layout to that root and returns the root,
            // so child is the frame container rather than the inflated layout, and the holder is
            // built on it.
            val child = LayoutInflater.from(parent.context).inflate(R.layout.cite_view_guided_example, view)
            return GuidedExampleViewHolder(child,textSelectionListener)
        }
    }

    private val guidedExampleView: GuidedExampleView
    private var element: SectionItem? = null
    private var lineSpacing: Float = 0f

    init {
        // Found once here and reused by every callback, unlike HtmlTableViewHolder, which searches
        // itemView on each call.
        guidedExampleView = view.findViewById(R.id.guided_example_view)

    }

    override fun bindElement(
        element: BaseElement,
        readOnly: Boolean,
        scale: Float,
        expand: Boolean,
        allCaps: Boolean,
        lineSpacing: Float
    ) {
        // Throws ClassCastException if the element is not a SectionItem; the stored value also
        // backs getContentNode.
        this.element = element as SectionItem
        // Kept so onRecycle can reapply the spacing from the last bind; it is 0f before any bind.
        this.lineSpacing = lineSpacing
        guidedExampleView.setScaleValue(scale)
        guidedExampleView.setAllCapsValue(allCaps)
        guidedExampleView.setReadOnly(readOnly)
        guidedExampleView.setExpanded(expand)
        guidedExampleView.setParseListener(imageResolver)
        guidedExampleView.setInteractiveTapListener(assetLookup)
        guidedExampleView.setThemeMode(themeMode)
        guidedExampleView.setTextSelectionListerner(textSelectionListener)
        guidedExampleView.setAppDesignType(designTheme)
        // bind runs after all the setters above, and applyStyleToView runs after bind;
        // this.element is non-null here because it was just assigned from a successful cast.
        guidedExampleView.bind(this, this.element)
        applyStyleToView(guidedExampleView,this.element!!)
    }

    override fun onResourceSelected(highlightText: String) {
        guidedExampleView.highlightText(this, highlightText)
    }


    override fun createHighlightInfoAt(x: Int): HighlightInfo? {
        return null
    }

    override fun createHighlightViewAt(text: String?, start: Int, end: Int, color: Int): View? {
        return null
    }

    override fun getContentNode(): BaseElement? {
        return element
    }

    override fun getLayoutResId(): Int {

        return 0
    }

    override fun isHighlightEnabled(): Boolean {
        return false
    }

    override fun onDetach() {
        guidedExampleView.applyAllCaps()
    }

    override fun onElementChanged(citPageNumber: ContentUrnReference) {
        guidedExampleView.showPageNumber(this, citPageNumber)
    }

    override fun onHighlightAdded(highlight: CITHighlight?) {
        // A new highlight empties the frameFlashcardIconContainer inside itemView; the highlight
        // argument itself is not read.
        itemView.findViewById<RelativeLayout>(R.id.frameFlashcardIconContainer).removeAllViews()
    }

    override fun onHighlightRemoved(highlight: CITHighlight) {
    }

    override fun onHighlightSelected(highlight: CITHighlight) {
    }

    override fun onRecycle() {
        // Reapplies the line spacing stored by the last bindElement.
        guidedExampleView.setLineSpacing(lineSpacing)
    }

    override fun onUnbind() {

    }

    override fun onViewAttached() {
        guidedExampleView.applyScale()
    }

}
