/*
 * Renders a survey element as a card: up to two header lines, a thumbnail image, a caption and a
 * source line, all inside one inflated layout. bindElement must run first, because it stores the
 * renderer and element that setTitleText, setPageInfo, getElement and onClick read afterwards. The
 * renderer does the text, style and highlight work, and its assetLookup supplies image sources and
 * receives thumbnail clicks. Design variant, letter case and line spacing are pushed into the
 * child text views. The selection and highlight methods return empty results for this view.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.SurveyElement
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Handles clicks on its own children itself: the thumbnail, the overlay and the text views are all
 * wired to this listener in bindElement.
 */
class SurveyView : LinearLayout, View.OnClickListener {
    private var element: SurveyElement? = null
    private var textSelectionListener: TextSelectionListener? = null
    private var renderer: CitationViewHolder? = null
    /**
     * Applied to header2 and caption only at the end of bindElement, so setAppDesignType has to be
     * called before binding to take effect.
     */
    private var appDesignType = DesignVariant.DESIGN_1

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflates with this view as the parent, so every findViewById below finds children of the
        // survey layout.
        inflate(context, R.layout.survey_element_item, this)
    }

    fun setTitleText(titleText: String?) {
        // Does nothing before bindElement, since the renderer is only set there.
        if (renderer == null) return
        val header1TextView = findViewById<MathMlTextView>(R.id.header2)
        val captionTextView = findViewById<MathMlTextView>(R.id.caption)
        val periodicTextView = findViewById<TextView>(R.id.header1)
        val sourceTextView = findViewById<TextView>(R.id.source)
        if (titleText != null) {
            // Each of the four text views is passed separately so matches of the title can be
            // marked wherever they appear in the card.
            renderer!!.highlightMatches(header1TextView, titleText)
            renderer!!.highlightMatches(captionTextView, titleText)
            renderer!!.highlightMatches(periodicTextView, titleText)
            renderer!!.highlightMatches(sourceTextView, titleText)
        }
    }

    fun setPageInfo(contentUrnReference: ContentUrnReference?) {
        if (renderer == null) return;
        if (contentUrnReference != null && renderer != null) {
            // Fills the page number view, which bindElement hides, using the bound element's
            // description and class names. Before any model is bound these are passed as null.
            renderer!!.setTextIfMatches(
                element?.description,
                element?.classNames,
                contentUrnReference, findViewById<MathMlTextView>(R.id.tv_page_number)
            )
        }
    }


    fun bindElement(renderer: CitationViewHolder?, model: SurveyElement?) {
        // The renderer is stored even when the model is null, so later setTitleText and
        // setPageInfo calls still have a renderer to work with.
        this.renderer = renderer
        if (model == null) return

        element = model

        val elements: List<BaseElement> = model.elements.orEmpty()

        // get the header 1 field
        val header1TextView = findViewById<TextView>(R.id.header1)
        // The first child counts as header 1 only when it is a TextElement2 whose trimmed text is
        // not empty. For example, text "  Q1 " is shown as "Q1", while "   " hides the view.
        val header1 = elements.firstOrNull() as? TextElement2
        if (header1 != null
            && header1.text != null
            && !TextUtils.isEmpty(header1.text!!.trim())
        ) {
            // Writes the trimmed text back into the model, so later binds of the same model see
            // the trimmed value.
            header1.text = header1.text!!.trim()
            header1TextView.visibility = VISIBLE
            renderer?.applyHtmlText(header1TextView, header1)
            header1TextView.setTag(R.string.tag_element, header1)
        } else {
            header1TextView.visibility = GONE
        }

        // get the header 2 field
        val header2View = findViewById<MathMlTextView>(R.id.header2)
        // The second child, of any element type, goes to header 2. With fewer than two children
        // that view is hidden.
        if (elements.size > 1) {
            header2View.setContent(
                elements[1],
                renderer?.assetLookup
            )
            header2View.setTag(R.string.tag_element, elements[1])
        } else {
            header2View.visibility = GONE
        }

        findViewById<ImageView>(R.id.thumbnail)?.let {
            it.setTag(R.string.tag_element, model)
        }

        val imgSrc = model.imageUrl
        if (!imgSrc.isNullOrEmpty()) {
            ViewUtils.loadImage(context, imgSrc, findViewById(R.id.thumbnail), R.drawable.img_placeholder_thumbnail)
            findViewById<ImageView>(R.id.thumbnail)?.setTag(R.string.img_src, imgSrc)
        } else {
            // if the src attribute is missing, ask to resolve an image for it
            val newSrc = renderer?.assetLookup?.onElementSerialized(model)
            if (!newSrc.isNullOrBlank()) {
                model.imageUrl = newSrc
                ViewUtils.loadImage(context, newSrc, findViewById(R.id.thumbnail), R.drawable.img_placeholder_thumbnail)
                findViewById<ImageView>(R.id.thumbnail)?.setTag(R.string.img_src, newSrc)
            } else {
                // When no source can be found, the placeholder drawable is shown.
                findViewById<ImageView>(R.id.thumbnail).setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }

        // get the caption field
        val captionElement = model.captionElement
        val captionTextView = findViewById<MathMlTextView>(R.id.caption)
        // Only a TextElement2 caption with non-blank text is shown. A caption of any other type
        // casts to null, counts as blank and is hidden.
        if (captionElement != null && !(captionElement as? TextElement2)?.text.isNullOrBlank()) {
            captionTextView.setContent(captionElement, renderer?.assetLookup)
            captionTextView?.setTag(R.string.tag_element, captionElement)
        } else {
            captionTextView.visibility = GONE
        }

        // get the source field
        val sourceElement = model.sourceElement
        val sourceTextView = findViewById<TextView>(R.id.source)
        // The source line follows the same rule as the caption, but its text is applied through
        // the renderer's HTML path instead of MathMlTextView.setContent.
        if (sourceElement != null && !(sourceElement as? TextElement2)?.text.isNullOrBlank()) {
            sourceTextView.visibility = VISIBLE
            if (renderer != null) {
                renderer.applyHtmlText(findViewById<TextView>(R.id.source),
                    sourceElement as? TextElement2)
            }
            sourceTextView.setTag(R.string.tag_element, sourceElement)
        } else {
            sourceTextView.visibility = GONE
        }
        findViewById<ImageView>(R.id.thumbnail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_interactive_overlay).setOnClickListener(this)
        // Gives the thumbnail and the overlay a description built from the child elements and the
        // survey label.
        renderer?.setAccessibilityDescription(
            model.elements,
            context.getString(R.string.cite_accessibility_survey),
            findViewById<ImageView>(R.id.thumbnail),
            findViewById<ImageView>(R.id.iv_interactive_overlay)
        )


        //page number view
        val pageNumberView = findViewById<MathMlTextView>(R.id.tv_page_number)
        // Always hidden at bind time. Only setPageInfo can give it text.
        pageNumberView.visibility = GONE

        //apply styles
        renderer?.applyStyleToView(findViewById<LinearLayout>(R.id.surveyParent), model)

        findViewById<TextView>(R.id.header1).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.header2).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.header2).setAppDesignType(appDesignType)
        findViewById<MathMlTextView>(R.id.caption).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.caption).setAppDesignType(appDesignType)
    }

    fun getElement(): BaseElement {
        // Throws if no non-null model has been bound yet.
        return element!!
    }

    fun setTextSelectionListener(textSelectionListerner: TextSelectionListener) {
        this.textSelectionListener = textSelectionListerner
    }
    fun getDefaultSelectionColor(): Int {
        return 0 //return 0 because this view don't have any selection color implementation.
    }

    override fun onClick(view: View) {
        // Compares ids so that a click on either the thumbnail or the overlay is handed to
        // assetLookup with the bound element.
        if (view.id == findViewById<ImageView>(R.id.thumbnail).id || view.id == findViewById<ImageView>(
                R.id.iv_interactive_overlay
            ).id
        ) {
            renderer?.assetLookup?.onElementRemoved(element)
        } else {
            // Clicks on header1, header2 or caption only turn the cursor off through the selection
            // listener, if one is set.
            textSelectionListener?.onCursorEnabledChanged(false)
        }
    }

    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    fun setCharacterCase(allCaps: Boolean) {
        // Applies the same case setting to all four text views, as setLineSpacing does for
        // spacing.
        ViewUtils.setAllCapsRecursive(findViewById(R.id.header1), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.header2), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.caption), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.source), allCaps)
    }

    fun setLineSpacing(mSpacingMult: Float) {
        ViewUtils.applyLineSpacing(context, findViewById<TextView>(R.id.header1), mSpacingMult)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.header2), mSpacingMult)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.caption), mSpacingMult)
        ViewUtils.applyLineSpacing(context, findViewById<TextView>(R.id.source), mSpacingMult)
    }
    fun clearHighlights() {}
    fun clearState() {}

    /**
     * Always returns null, so callers get no highlight info or highlight view from this card, and
     * isSelectionActive always reports false.
     */
    fun getHighlightInfo(highlightOffset: Int): HighlightInfo? {
        return null
    }

    fun removeHighlight(highlight: CITHighlight) {
    }

    fun isSelectionActive(): Boolean {
        return false
    }

    fun showHighlight(highlight: CITHighlight) {
    }

    fun getHighlightView(phrase: String?, position: Int?, lastSelectionIndex: Int?, height: Int?): View? {
        return null
    }

}
