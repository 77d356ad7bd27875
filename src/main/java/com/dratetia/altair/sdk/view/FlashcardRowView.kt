/*
 * Shows one flashcard element as a row: two headers, an image, a caption, a credit and a hidden
 * page number, all inflated from a layout into a vertical LinearLayout. The row is built once in
 * init, and bind then fills it from a ConceptWidget. Much of the work goes to the shared
 * CitationViewHolder, which binds text, highlights matches, sets citation text and gives access to
 * assetLookup. Spacing, all-caps and design settings are stored in fields first and take effect
 * only when applySpacing, applyAllCaps or bind reads them.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ConceptWidget
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.squareup.picasso.Picasso

class FlashcardRowView(context: Context, private val elementViewHolder: CitationViewHolder) :
    LinearLayout(context), View.OnClickListener {
    private var header1: MathMlTextView? = null
    private var header2: MathMlTextView? = null
    private var image: ImageView? = null

    private var interactiveOverlay: ImageView? = null

    private var caption: MathMlTextView? = null
    private var pageNumber: MathMlTextView? = null
    private var credit: MathMlTextView? = null
    /**
     * Set by bind and read by applySpacing; a value of -1 or less turns scaling off.
     */
    private var spacing = 0f
    private var scaled = false
    private lateinit var rootLayout: RelativeLayout
    /**
     * Assigned only in bind, so showCitation, onClick and the element getter throw if they run
     * before bind.
     */
    private lateinit var flashElement: ConceptWidget
    private var textSelectionListener: TextSelectionListener? = null
    private var allCaps = false
    /**
     * Copied onto the four text views only during bind, so setAppDesignType must be called before
     * bind to take effect.
     */
    private var appDesignType = DesignVariant.DESIGN_1



    init {
        initViews()
    }

    private fun initViews() {

        // Must run before any findViewById below, since the child views exist only after the
        // layout is inflated into this row.
        inflate(context, R.layout.page_row_flashcard, this)

        header1 = findViewById<View>(R.id.header1) as MathMlTextView?
        header1?.movementMethod = LinkMovementMethod.getInstance()

        header2 = findViewById<View>(R.id.header2) as MathMlTextView?
        header2?.movementMethod = LinkMovementMethod.getInstance()

        caption = findViewById<View>(R.id.caption) as MathMlTextView?
        caption?.movementMethod = LinkMovementMethod.getInstance()

        credit = findViewById<View>(R.id.credit) as MathMlTextView?
        credit?.movementMethod = LinkMovementMethod.getInstance()

        image = findViewById<View>(R.id.flashcard_image) as ImageView?

        interactiveOverlay = findViewById(R.id.iv_interactive_overlay)
        this.rootLayout = findViewById(R.id.root_image)
        ViewUtils.setFocusBackground(context, rootLayout, R.drawable.flashcard_focus)
        this.pageNumber = findViewById(R.id.tv_page_number)



    }

    /**
     * Runs the same search text over all four text views, but not over pageNumber.
     */
    fun highlight(highlightText: String) {
        elementViewHolder.highlightMatches(header1, highlightText)
        elementViewHolder.highlightMatches(header2, highlightText)
        elementViewHolder.highlightMatches(caption, highlightText)
        elementViewHolder.highlightMatches(credit, highlightText)
    }

    /**
     * Hands the description, class names and reference to the view holder together with
     * pageNumber, which bind has just hidden.
     */
    fun showCitation(citPageNumber: ContentUrnReference) {
        elementViewHolder.setTextIfMatches(
            flashElement.description, flashElement.classNames, citPageNumber,
            pageNumber
        )
    }

    override fun onClick(view: View) {
        val id = view.id

        // Clicks on the image, the overlay or the root container pass the bound flashcard to
        // assetLookup. Clicks on the headers, caption or credit turn the text cursor off instead.
        if (id == image?.id || id == interactiveOverlay?.id || id == rootLayout.id) {
            elementViewHolder.assetLookup?.onElementRemoved(flashElement)

        }
        else {
            textSelectionListener?.onCursorEnabledChanged(false)
        }
    }

    fun bind(element: BaseElement, isVertical: Boolean, adjustedSpacing: Float, scaleEnabled: Boolean) {
        spacing = adjustedSpacing
        this.scaled = scaleEnabled

        // Throws ClassCastException for any element that is not a ConceptWidget.
        flashElement = element as ConceptWidget

        // Flashcard Header
        if (flashElement.children!=null && flashElement.children!!.size > 0) {
            val textElement = flashElement.children!![0] as? TextElement2

            // header1 is shown only when the first child is a TextElement2 with non-blank text. A
            // missing child, a child of another type or a null or blank text hides it.
            if(textElement==null || textElement.text == null || textElement.text!!.isBlank()) {
                header1?.visibility = GONE;
            }else {
                header1?.visibility = VISIBLE

                elementViewHolder.bindTextElement(context, textElement, header1)
                header1?.setTag(R.string.tag_element, textElement)
            }


            // The second child goes to header2 even if the safe cast gives null, and header2's
            // visibility is not changed on this path.
            if (flashElement.children!!.size > 1) {
                val textElement2 = flashElement.children!![1] as? TextElement2
                elementViewHolder.bindTextElement(context, textElement2, header2)
                header2?.setTag(R.string.tag_element, textElement2)
            }
        } else {
            header1?.visibility = GONE
            header2?.visibility = GONE
        }

        // Flashcard image
        image?.setTag(R.string.tag_element, flashElement)
        // An image URL that is already stored is loaded directly through Picasso, with a
        // placeholder shown until it arrives.
        if (!TextUtils.isEmpty(flashElement.imageUrl)) {
            val requestCreator = Picasso.with(context)
                .load(flashElement.imageUrl)
            requestCreator.placeholder(R.drawable.img_placeholder_thumbnail)
            requestCreator.into(image)
            image?.visibility = VISIBLE
            image?.setTag(R.string.img_src, flashElement.imageUrl)
        } else {
            // With no stored URL, assetLookup is asked for a source. A non-blank result is written
            // back into imageUrl, so the next bind of the same element takes the branch above.
            val src = elementViewHolder.assetLookup?.
            onElementSerialized(flashElement)

            if (src != null && src!!.isNotBlank()) {
                flashElement.imageUrl = src
                Picasso.with(context)
                    .load(src).apply {
                        placeholder(R.drawable.img_placeholder_thumbnail)
                        into(image)
                        image?.setTag(R.string.img_src, src)}

            } else {
                // Shows the placeholder when assetLookup is absent or returns a null or blank
                // source.
                image?.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
        // Listeners are set on every bind, and all of them point to this row's onClick.
        image?.setOnClickListener(this)
        interactiveOverlay?.setOnClickListener(this)
        rootLayout.setOnClickListener(this)

        // Flashcard caption
        if (flashElement.captionElement != null) {
            // A caption that is not a TextElement2 is passed on as null rather than hiding the
            // view.
            val text = flashElement.captionElement as? TextElement2
            elementViewHolder.bindTextElement(context, text, caption)
            caption?.setTag(R.string.tag_element, text)
        } else {
            caption?.visibility = GONE
        }

        // Flashcard credit
        if (flashElement.creditElement != null) {
            val text = flashElement.creditElement as? TextElement2
            elementViewHolder.bindTextElement(context, text, credit)
            credit?.setTag(R.string.tag_element, text)
        } else {
            credit?.visibility = GONE
        }

        // Accessibility
        val accessibilityDescription = context?.getString( R.string.cite_accessibility_flashcard) ?: ""
        // Uses the flashcard's children with the localized description to label the root and the
        // overlay for accessibility.
        elementViewHolder.setAccessibilityDescription(
            flashElement.children, accessibilityDescription, rootLayout, interactiveOverlay
        )

        // The page number starts hidden on every bind, and only showCitation may fill it
        // afterwards.
        pageNumber?.visibility = GONE
        header1?.setOnClickListener(this)
        header2?.setOnClickListener(this)
        caption?.setOnClickListener(this)
        credit?.setOnClickListener(this)


        header1?.appDesignType = appDesignType
        header2?.appDesignType = appDesignType
        caption?.appDesignType = appDesignType
        credit?.appDesignType = appDesignType

    }

    /**
     * Example: when spacing is 0 the guard passes and all five text views are scaled. When spacing
     * is -1 nothing changes.
     */
    fun applySpacing() {
        if (spacing > -1) {
            ViewUtils.scaleViewText(header1, spacing, scaled)
            ViewUtils.scaleViewText(header2, spacing, scaled)
            ViewUtils.scaleViewText(caption, spacing, scaled)
            ViewUtils.scaleViewText(credit, spacing, scaled)
            ViewUtils.scaleViewText(pageNumber, spacing, scaled)
        }
    }

    /**
     * Applies the flag stored by setAllCapsValue, so the setter has to run first.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(header1, allCaps)
        ViewUtils.setAllCapsRecursive(header2, allCaps)
        ViewUtils.setAllCapsRecursive(caption, allCaps)
        ViewUtils.setAllCapsRecursive(credit, allCaps)
        ViewUtils.setAllCapsRecursive(pageNumber, allCaps)
    }

    /**
     * Gives back the same ConceptWidget that was passed to bind.
     */
    val element: BaseElement
        get() = flashElement

    fun setAllCapsValue(isChecked: Boolean) {
        this.allCaps = isChecked
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.appDesignType = designType
    }

    /**
     * Applies the spacing at once to the four text views, leaving pageNumber unchanged and the
     * spacing field untouched.
     */
    fun setLineSpacing(newSpacing: Float) {
        ViewUtils.applyLineSpacing(context, header1, newSpacing)
        ViewUtils.applyLineSpacing(context, header2, newSpacing)
        ViewUtils.applyLineSpacing(context, caption, newSpacing)
        ViewUtils.applyLineSpacing(context, credit, newSpacing)
    }

    fun setTextSelectionListerner(textSelectionListerner: TextSelectionListener) {
        this.textSelectionListener = textSelectionListerner
    }

}
