/*
 * Renders a PairElement as a card with two header lines, a caption, a source line and a thumbnail,
 * taken from its children, firstChild, secondChild and label2. bind does the work. header1,
 * caption and source are filled only from a TextElement2 with non-blank text, and the owning
 * CitationViewHolder supplies HTML text, styling, asset lookup and accessibility. applyHighlight,
 * setPageNumber and the thumbnail click all go through the holder stored by bind, so they do
 * nothing before bind. The design type is stored for the next bind, and the selection listener is
 * stored for onClick.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.PairElement
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.util.ViewUtils
import kotlinx.android.synthetic.main.uca_element_item.view.*

class UcaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {


    private var element: PairElement? = null
    private var textSelectionListener: TextSelectionListener? = null
    private var holder: CitationViewHolder? = null
    // Read only in bind, so a change takes effect on header2 and caption at the next bind.
    private var appDesignType = DesignVariant.DESIGN_1

    init {
        inflate(context, R.layout.uca_element_item, this)
    }

    // Does nothing, as do the highlight and selection methods after it; the view keeps no
    // highlight or selection state.
    fun resetState() {
    }

    fun showHighlight(highlight: CITHighlight) {
    }

    fun clearSelection() {}
    fun removeHighlight(highlight: CITHighlight?) {
    }

    // A null resourceId or a null holder makes this a no-op; otherwise the holder searches each of
    // the four text views for the id.
    fun applyHighlight(resourceId: String?) {
        resourceId?.let {
            holder?.highlightMatches(header2, it)
            holder?.highlightMatches(caption, it)
            holder?.highlightMatches(header1, it)
            holder?.highlightMatches(source, it)
        }

    }

    fun isHighlighting(): Boolean {
        return false
    }

    fun getHighlightInfo(x: Int): HighlightInfo? {
        return null
    }

    fun getDefaultSelectionColor(): Int {
        return 0
    }

    fun createHighlightView(text: String?, start: Int?, end: Int?, color: Int?): View? {
        return null
    }

    fun setPageNumber(citPageNumber: ContentUrnReference?) {
        citPageNumber?.let {
            // The element's description is the search value and its classNames are passed with it;
            // the target is tv_page_number, which bind hides.
            val search = element?.description
            holder?.setTextIfMatches(search, element?.classNames, it, tv_page_number)
        }
    }

    fun bind(holder: CitationViewHolder?, element: PairElement?) {
        this.holder = holder
        // A null element still replaces holder, but leaves the previous element and all views
        // unchanged.
        element?.also {
            this.element = it

            var index = 0
            it.children?.let { childNodes ->
                val count = childNodes.size
                // header
                if (count > index) {
                    val child = it.children?.get(index)
                    if (child is TextElement2) {
                        val status: Boolean
                        run {
                            // Null or whitespace-only text gives false; visible text is trimmed in
                            // place, so the model itself changes, e.g. " Intro " becomes "Intro"
                            // before it is shown.
                            status = !TextUtils.isEmpty(child.text?.trim())
                            if (status) {
                                child.text = child.text?.trim()
                            }
                        }
                        if (status) {
                            header1.visibility = View.VISIBLE
                            holder?.applyHtmlText(header1,child)
                            header1?.setTag(R.string.tag_element,child)

                        } else {
                            header1.visibility = View.GONE
                        }
                    } else {
                        header1.visibility = View.GONE
                    }
                } else {
                    header1.visibility = View.GONE
                }

                // Index 0 fed header1 and index 1 feeds header2; with only one child, header2 is
                // hidden.
                index++
                // title
                if (count > index) {

                    // setContent receives the child whatever its type; HTML text and the element
                    // tag are added only for a TextElement2.
                    header2.setContent(it.children?.get(index), holder?.assetLookup)

                    val child = it.children?.get(index)
                    if (child is TextElement2) {
                        holder?.applyHtmlText(header2,child)
                        header2?.setTag(R.string.tag_element,child)

                    }


                } else {
                    header2.visibility = View.GONE
                }
            } ?: also {
                // Reached only when children is null, because the let block always yields Unit.
                header1.visibility = View.GONE
                header2.visibility = View.GONE
            }

            // caption
            if (it.firstChild != null) {
                // A firstChild that is not a TextElement2 casts to null, which counts as blank, so
                // any non-text child hides the caption.
                val textElement = it.firstChild as? TextElement2
                if (textElement?.text.isNullOrBlank()){
                    caption.visibility = View.GONE
                }else{
                    caption.setContent(it.firstChild, holder?.assetLookup)
                    val textElement2 = it.firstChild as? TextElement2
                    if (textElement2 != null){
                        holder?.applyHtmlText(caption,textElement2)
                        caption?.setTag(R.string.tag_element,textElement2)

                    }

                }
            } else {
                caption.visibility = View.GONE
            }

            // source
            if (it.secondChild != null) {
                // Same rule as the caption: only a TextElement2 with non-blank text is shown.
                val textElement = it.secondChild as? TextElement2
                if (textElement?.text.isNullOrBlank()){
                    source.visibility = View.GONE
                }else{
                    source.visibility = View.VISIBLE
                    holder?.applyHtmlText(source,it.secondChild as? TextElement2)
                    source?.setTag(R.string.tag_element,it.secondChild)
                }
            } else {
                source.visibility = View.GONE
            }

            // image
            thumbnail.setTag(R.string.tag_element, it)
            // A source already in label2 wins. Otherwise the asset lookup is asked, and a
            // non-blank answer is written back to label2, so the next bind takes this first
            // branch.
            if (!it.label2.isNullOrEmpty()) {
                ViewUtils.loadImage(context, it.label2, thumbnail, R.drawable.img_placeholder_thumbnail)
                thumbnail.setTag(R.string.img_src, it.label2)

            } else {
                val imageSource = holder?.assetLookup?.onElementSerialized(it)
                if (!imageSource.isNullOrBlank()) {
                    it.label2 = imageSource
                    ViewUtils.loadImage(context, imageSource, thumbnail, R.drawable.img_placeholder_thumbnail)
                    thumbnail.setTag(R.string.img_src, imageSource)

                } else {
                    // set default icon
                    thumbnail.setImageResource(R.drawable.img_placeholder_thumbnail)
                }
            }
            // Clicks on the thumbnail and on its overlay both go to onClick, which hands the
            // element to the asset lookup.
            thumbnail.setOnClickListener(this)
            iv_interactive_overlay.setOnClickListener(this)
            holder?.setAccessibilityDescription(
                it.children,
                this.context.getString(R.string.cite_accessibility_uca),
                thumbnail,
                iv_interactive_overlay
            )

            // page number
            tv_page_number.visibility = View.GONE
            holder?.applyStyleToView(ucaParent, it)

            header1.setOnClickListener(this)
            header2.setOnClickListener(this)
            // The stored design type reaches only header2 and caption.
            header2.setAppDesignType(appDesignType)

            caption.setOnClickListener(this)
            caption.setAppDesignType(appDesignType)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Thumbnail and overlay clicks pass the bound element to assetLookup.onElementRemoved.
            // Clicks on the other registered views (the headers and caption) turn the cursor off
            // through the selection listener, which stays null until setTextSelectionListener
            // runs.
            thumbnail.id, iv_interactive_overlay.id -> {
                holder?.assetLookup?.onElementRemoved(element)
            }
            else -> {
                textSelectionListener?.onCursorEnabledChanged(false)
            }
        }
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.appDesignType = designType
    }

    fun getElement(): BaseElement {
        // Throws NullPointerException if called before bind has received a non-null element.
        return element!!
    }

    // Only the four text views change here and in setLineSpacing; the thumbnail and page number
    // are left as they are.
    fun setCharacterCase(isCapitalized: Boolean) {
        ViewUtils.setAllCapsRecursive(header1, isCapitalized)
        ViewUtils.setAllCapsRecursive(header2, isCapitalized)
        ViewUtils.setAllCapsRecursive(caption, isCapitalized)
        ViewUtils.setAllCapsRecursive(source, isCapitalized)
    }

    fun setLineSpacing(spacingValue: Float) {
        ViewUtils.applyLineSpacing(context, header1, spacingValue)
        ViewUtils.applyLineSpacing(context, header2, spacingValue)
        ViewUtils.applyLineSpacing(context, caption, spacingValue)
        ViewUtils.applyLineSpacing(context, source, spacingValue)
    }

    fun setTextSelectionListener(listener: TextSelectionListener) {
        textSelectionListener = listener
    }
}
