/*
 * A LinearLayout row inflates graph_row_item and fills it from a CardElement in bindElement, which
 * walks the card's children by tag name. Children tagged H plus one character become header rows.
 * A DIV either becomes a one-line preview row or, when it has no child elements, a thumbnail with
 * an overlay. FIGCAPTION fills the caption and P fills the source. The header and preview texts
 * are gathered into one accessibility label that is set on the thumbnail and the overlay. The
 * row's click listeners write a text value into the DIV's ContainerElement and report it to the
 * renderer's asset lookup. bindElement must run first, because it supplies the renderer and card
 * that the other methods read.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.CardElement
import com.dratetia.altair.sdk.model.ChildContainer
import com.dratetia.altair.sdk.model.ContainerElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import java.util.Locale

class GraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Only onClick reads this, to turn the cursor off when the caption or source is tapped.
     */
    private var textSelectionListener: TextSelectionListener? = null
    private var cardElement: CardElement? = null
    /**
     * bindElement replaces this on every call, and it may be null. Every use goes through ?., so
     * styling, labels, highlights and the page number are skipped while it is null.
     */
    private var renderer: CitationViewHolder? = null
    private val designType: DesignVariant = DesignVariant.DESIGN_1


    init {
        // Passing this as the root attaches the layout's children to this view, which lets every
        // findViewById below resolve inside this row.
        inflate(context, R.layout.graph_row_item, this)
    }

    fun getDefaultSelectionColor(): Int {
        return 0
    }

    fun setAppDesignType(designType: DesignVariant) {}

    fun setTextSelectionListener(textSelectionListerner: TextSelectionListener) {
        this.textSelectionListener = textSelectionListerner
    }

    fun isHighlightEnabled(): Boolean {
        return false
    }

    fun clearHighlights() {}
    fun addHighlight(highlight: CITHighlight) {}
    fun removeHighlight(highlight: CITHighlight) {}
    fun getHighlightInfo(scalarIdx: Int): HighlightInfo? {
        return null
    }

    fun getHighlightView(
        className: String?,
        scalarIdx: Int?,
        childIdx: Int?,
        selectionColor: Int?
    ): View? {
        return null
    }

    /**
     * Loads the image into thumbnailImage with the placeholder drawable, then changes the existing
     * layout params in place. The width becomes the screen width minus ViewUtils.dpToPx(50); on a
     * 1080 px wide screen that is 1080 minus that value.
     */
    private fun loadThumbnail(url: String?) {
        ViewUtils.loadImage(
            context,
            url,
            findViewById<ImageView?>(R.id.thumbnailImage),
            R.drawable.img_placeholder_thumbnail
        )
        val displayMetrics: DisplayMetrics = context.getResources().displayMetrics
        val width = displayMetrics.widthPixels
        val imageView = findViewById<ImageView>(R.id.thumbnailImage)
        val params = imageView.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.width = width - ViewUtils.dpToPx(50)
    }

    /**
     * A null card leaves every view as it was, but the renderer is still replaced. Rebinding the
     * same row with a new card reuses all child views.
     */
    fun bindElement(renderer_: CitationViewHolder?, containerElement: CardElement?) {
        this.renderer = renderer_

        if (containerElement != null) {
            val inflater = LayoutInflater.from(context)
            this.cardElement = containerElement

            renderer?.applyStyleToView(
                findViewById<LinearLayout>(R.id.parentLayout),
                containerElement
            )
            // The header rows from an earlier bind are removed so that a recycled row does not
            // stack headers from two cards.
            if (findViewById<LinearLayout?>(R.id.headerContainer)?.getChildCount() ?: 0 > 0) {
                findViewById<LinearLayout>(R.id.headerContainer).removeAllViews()
            }
            // The label starts with the graph string resource. Each non-blank header or preview
            // text is appended directly after it, with no separator.
            val accessibilityContentDesc = StringBuilder()

            accessibilityContentDesc.append(context.getString(R.string.cite_accessibility_graph))
            var captionFound = false

            // Children whose tag name is null or empty are skipped entirely, so they change
            // neither the caption nor the source visibility.
            containerElement.getElements()?.forEach { ele ->
                if (!TextUtils.isEmpty(ele?.getTagName())) {

                    // The match is case-sensitive and any second character passes: "H2" and "HR"
                    // match, but "h2" does not.
                    if (ele.getTagName().startsWith("H") && ele.getTagName().length == 2) {
                        val headerView = inflater.inflate(R.layout.header_text_view, null)
                        // The style key is built from the card's tag and class, not from the
                        // header's. For example, tag "figure" with class "x" gives "FIGURE.x".
                        renderer?.applyStyleFor(
                            headerView,
                            containerElement.getTagName()
                                .uppercase(Locale.getDefault()) + "." + containerElement.getClassName()
                        )
                        val inputTextView = headerView.findViewById<MathMlTextView>(R.id.header_text_row)
                        inputTextView.setContent(ele, renderer?.assetLookup)

                        inputTextView.setTag(R.string.tag_element, ele)
                        // The cast is unchecked, so a header child that is not a TextElement2
                        // throws ClassCastException.
                        val textElement = ele as Text
                        val text = textElement.text
                        if (!(text == null || text.isBlank())) {
                            accessibilityContentDesc.append(textElement.text)
                        }
                        renderer?.applyStyleToView(inputTextView, ele)
                        findViewById<LinearLayout>(R.id.headerContainer).addView(headerView)
                    } else if ("DIV".equals(ele.getTagName(), true)) {
                        val headerView = inflater.inflate(R.layout.header_text_view, null)
                        val textView = headerView.findViewById<TextView>(R.id.header_text_row)
                        // If the DIV is not a ContainerElement, both nullable parts turn into the
                        // text "null", giving the key "null.null". Its elements are then null, so
                        // the thumbnail branch runs.
                        val containerElement1 = ele as? ContainerElement
                        renderer?.applyStyleFor(
                            headerView,
                            containerElement1?.getTagName()
                                ?.uppercase(Locale.getDefault()) + "." + containerElement1?.getClassName()
                                ?.replace("pearson-component graph", "pearson_component_graph")
                        )
                        val elements = containerElement1?.getElements()
                        if (elements != null && !elements.isEmpty()) {
                            // The first child of each child container becomes the preview text
                            elements.forEach { ele ->
                                val ele1 = (ele as? ChildContainer)?.getChildren()?.firstOrNull()
                                if (ele1 != null) {
                                    // This renames the model element itself, not just the view.
                                    ele1.setClassName("buttonWidgetGraph")

                                    textView.setMaxLines(1)
                                    textView.setEllipsize(TextUtils.TruncateAt.END)

                                    // Every qualifying child writes into the same textView, so
                                    // with several child containers the last one's text is the one
                                    // shown. All of their texts are still appended to the label.
                                    renderer?.applyHtmlText(textView, ele1 as Text)
                                    textView.setTag(R.string.tag_element, ele1)

                                    val previewText = (ele1 as Text).getText()
                                    if (!(previewText == null || previewText.isBlank())) {
                                        accessibilityContentDesc.append(ele1.getText())
                                    }
                                    // Each call replaces the previous listener, so only the last
                                    // qualifying child's listener stays on the row.
                                    headerView.setOnClickListener(
                                        TextClickListener(
                                            ele1,
                                            textView,
                                            headerView,
                                            containerElement1,
                                            inflater,
                                            containerElement,
                                            accessibilityContentDesc,
                                            this,
                                            renderer,
                                            containerElement
                                        )
                                    )
                                }
                            }
                            // The row is added even when no child qualified, in which case its
                            // text view stays unfilled.
                            findViewById<LinearLayout>(R.id.headerContainer).addView(headerView)
                        } else {
                            // The card itself is stored as the image tag here, and the URL goes
                            // under img_src below.
                            val thumbnailView = findViewById<ImageView?>(R.id.thumbnailImage)
                            thumbnailView?.
                                setTag(R.string.tag_element, containerElement)
                            // A URL already stored on the card wins. Otherwise the asset lookup is
                            // asked for one.
                            if (!TextUtils.isEmpty(containerElement.getThumbnailUrl())) {
                                loadThumbnail(containerElement.getThumbnailUrl())
                                findViewById<ImageView?>(R.id.thumbnailImage)?.setTag(
                                    R.string.img_src,
                                    containerElement.getThumbnailUrl()
                                )
                            } else {
                                val url =
                                    renderer?.assetLookup?.onElementSerialized(containerElement1)
                                if (url == null || url.isBlank()) {
                                    findViewById<ImageView>(R.id.thumbnailImage).setImageResource(R.drawable.img_placeholder_thumbnail)
                                } else {
                                    // Storing the resolved URL on the card means the next bind of
                                    // this card takes the first branch and skips the lookup.
                                    containerElement.setThumbnailUrl(url)
                                    loadThumbnail(url)

                                    findViewById<ImageView?>(R.id.thumbnailImage)?.
                                    setTag(R.string.img_src, url)
                                }
                            }
                            // The thumbnail and the overlay get separate listener objects, but
                            // both clear the DIV's text value on click.
                            findViewById<ImageView>(R.id.thumbnailImage).setOnClickListener(
                                ThumbnailClickListener(
                                    containerElement1, inflater,
                                    containerElement, accessibilityContentDesc, this, renderer, containerElement
                                )
                            )
                            findViewById<ImageView>(R.id.iv_interactive_overlay).setOnClickListener(
                                OverlayClickListener(
                                    containerElement1, inflater,
                                    containerElement, accessibilityContentDesc, this,renderer,containerElement
                                )
                            )
                        }
                    }

                    // These checks run for every child, so a later child without the matching tag
                    // hides the source again. The caption stays visible once a caption child is found.
                    if ("FIGCAPTION".equals(ele.getTagName(), ignoreCase = true)) {
                        captionFound = true
                        findViewById<MathMlTextView>(R.id.caption).setVisibility(VISIBLE)
                        // The caption is filled from the element itself through
                        // MathMlTextView.setContent, not from its plain text.
                        findViewById<MathMlTextView>(R.id.caption).setContent(
                            ele,
                            renderer?.assetLookup
                        )
                        findViewById<TextView?>(R.id.caption)?.setTag(
                            R.string.tag_element,
                            ele
                        )
                    } else if (!captionFound) {
                        findViewById<MathMlTextView>(R.id.caption).setVisibility(GONE)
                    }

                    if ("P".equals(ele.getTagName(), ignoreCase = true)) {
                        // A P child that is not a TextElement2 gives a null raw value, so the
                        // source is hidden.
                        val textElement = ele as? Text
                        val raw: String? = textElement?.getText()
                        if (raw == null || raw.isBlank()) {
                            findViewById<TextView>(R.id.source).setVisibility(GONE)
                        } else {
                            findViewById<TextView>(R.id.source).setVisibility(VISIBLE)
                            renderer?.applyHtmlText(findViewById<TextView>(R.id.source), textElement)
                            findViewById<TextView?>(R.id.source)?.setTag(
                                R.string.tag_element,
                                textElement
                            )
                        }
                    } else {
                        // For example, with children [P "x", FIGCAPTION] the source ends up
                        // hidden, because the FIGCAPTION child comes after the P.
                        findViewById<TextView>(R.id.source).setVisibility(GONE)
                    }
                }
            }
            // This runs after the loop so that the label holds every appended text.
            setContentDescription(accessibilityContentDesc)

            // The page number is hidden on every bind. Only updatePageNumber writes to it
            // afterwards.
            findViewById<MathMlTextView>(R.id.tv_page_number).setVisibility(GONE)

            // Caption and source taps both go to onClick, which disables the cursor through the
            // selection listener.
            findViewById<MathMlTextView>(R.id.caption).setOnClickListener(this)
            findViewById<TextView>(R.id.source).setOnClickListener(this)
        }
    }

    /**
     * This throws NullPointerException until bindElement has run with a non-null card.
     */
    val element: BaseElement
        get() = cardElement!!

    /**
     * The thumbnail and the overlay get the same label. The nullable casts pass null to the
     * renderer when a view is absent.
     */
    private fun setContentDescription(accessibilityContentDesc: StringBuilder) {
        val contentView = findViewById<View?>(R.id.thumbnailImage) as ImageView?

        renderer?.setAccessibilityLabel(contentView, accessibilityContentDesc.toString())

        val contentView2 =
            findViewById<View?>(R.id.iv_interactive_overlay) as ImageView?

        renderer?.setAccessibilityLabel(contentView2, accessibilityContentDesc.toString())
    }

    /**
     * A null text does nothing. Otherwise matches are marked in the caption and source only, not
     * in the headers.
     */
    fun setCaptionText(captionText: String?) {
        if (captionText != null) {
            renderer?.highlightMatches(findViewById<MathMlTextView?>(R.id.caption), captionText)
            renderer?.highlightMatches(findViewById<TextView?>(R.id.source), captionText)
        }
    }

    fun updatePageNumber(entry: ContentUrnReference?) {
        // Both checks are needed. With no bound card, the description and class names are passed
        // as null.
        if (entry != null && renderer != null) {
            renderer?.setTextIfMatches(
                cardElement?.description,
                cardElement?.classNames,
                entry,
                findViewById<MathMlTextView?>(R.id.tv_page_number)
            )
        }
    }

    override fun onClick(v: View?) {
        textSelectionListener?.onCursorEnabledChanged(false)
    }

    /**
     * This covers the header rows, caption and source. The thumbnail has no text to change.
     */
    fun setCharacterCase(allCaps: Boolean) {
        ViewUtils.setAllCapsRecursive(
            findViewById<LinearLayout?>(R.id.headerContainer),
            allCaps
        )

        ViewUtils.setAllCapsRecursive(
            findViewById<MathMlTextView?>(R.id.caption),
            allCaps
        )
        ViewUtils.setAllCapsRecursive(
            findViewById<TextView?>(R.id.source),
            allCaps
        )
    }

    /**
     * The same three targets as setCharacterCase receive the multiplier through
     * ViewUtils.applyLineSpacing.
     */
    fun setLineSpacing(multiplier: Float) {
        ViewUtils.applyLineSpacing(
            context,
            findViewById<LinearLayout?>(R.id.headerContainer),
            multiplier
        )

        ViewUtils.applyLineSpacing(
            context,
            findViewById<MathMlTextView?>(R.id.caption),
            multiplier
        )
        ViewUtils.applyLineSpacing(
            context,
            findViewById<TextView?>(R.id.source),
            multiplier
        )
    }
}
