/*
 * Shows a guided example section as a row with up to two headers, a caption, an image and a hidden
 * page number, plus hooks for highlighting, scaling, all-caps and line spacing. The setters store
 * listeners, theme mode and design type, and bind reads them, so they must be called before bind.
 * applyScale and applyAllCaps take effect only after setScaleValue and setAllCapsValue have stored
 * a value. bind stores the section in exampleElement, fills the headers from its first two
 * children and the caption from its content, loads the image and wires the click listeners. Clicks
 * on the text views and the inner layout only tell textSelectionListener to turn the cursor off.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.loader.ContentLookup
import com.dratetia.altair.sdk.loader.ElementCallbacks
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.SectionItem
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.squareup.picasso.Picasso

class GuidedExampleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Passed to every scaleViewText call in applyScale and set only through setExpanded.
     */
    private var expanded: Boolean = false

    private var allCaps: Boolean = false
    /**
     * Null until setScaleValue is called, and applyScale does nothing while it is null.
     */
    private var scaleValue: Float? = null
    private var interactiveTapListener: ElementCallbacks? = null
    private var parseListener: ContentLookup? = null
    private var textSelectionListener: TextSelectionListener? = null
    private var themeMode: Int = 0
    private var appDesignType: DesignVariant = DesignVariant.DESIGN_1
    /**
     * The section from the last bind. loadGuidedImage and showPageNumber read it, and the image
     * fallback may write its description3.
     */
    private var exampleElement: SectionItem? = null

    init {
        inflate(context, R.layout.page_row_guided_example, this)
    }

    fun setReadOnly(readOnly: Boolean) {
    }

    /**
     * Applies the holder's match highlighting to the two headers and the caption; pageNumber is
     * not highlighted.
     */
    fun highlightText(holder: CitationViewHolder, highlightText: String) {
        holder.highlightMatches(findViewById<MathMlTextView>(R.id.header2), highlightText)
        holder.highlightMatches(findViewById<MathMlTextView>(R.id.caption), highlightText)
        holder.highlightMatches(findViewById<MathMlTextView>(R.id.header1), highlightText)
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Hands the section's description and classNames, with the reference, to the holder, which
     * decides what the page number view shows. bind hides that view, so this must run after bind.
     */
    fun showPageNumber(holder: CitationViewHolder?, citPageNumber: ContentUrnReference) {
        holder?.setTextIfMatches(
            exampleElement?.description,
            exampleElement?.classNames,
            citPageNumber,
            findViewById<MathMlTextView>(R.id.pageNumber)
        )
    }

    /**
     * Child 0 feeds header1 and child 1 feeds header2, and any further children are not rendered
     * here. For example, children [text "Step 1", image] show header1 and hide header2, because
     * the second child is not a TextElement2. A view hidden here becomes visible again only when
     * renderText sets it VISIBLE on a later bind.
     */
    fun bind(holder: CitationViewHolder?, section: SectionItem?) {
        exampleElement = section
        val childElements = section?.children

        if (!childElements.isNullOrEmpty()) {
            val header1Element = childElements[0]
            // Blank text is rejected here, so renderText, which trims, never receives
            // whitespace-only header text.
            if (header1Element is TextElement2 && !header1Element.text.isNullOrBlank()) {
                val header1TextView = findViewById<MathMlTextView>(R.id.header1)
                renderText(header1Element, holder, header1TextView, false)
            } else {
                findViewById<MathMlTextView>(R.id.header1).visibility = View.GONE
            }

            if (childElements.size > 1) {
                val header2Element = childElements[1]
                if (header2Element is TextElement2 && !header2Element.text.isNullOrBlank()) {
                    val header2TextView = findViewById<MathMlTextView>(R.id.header2)
                    renderText(header2Element, holder, header2TextView, false)
                } else {
                    findViewById<MathMlTextView>(R.id.header2).visibility = View.GONE
                }
            } else {
                findViewById<MathMlTextView>(R.id.header2).visibility = View.GONE
            }
        } else {
            findViewById<MathMlTextView>(R.id.header1).visibility = View.GONE
            findViewById<MathMlTextView>(R.id.header2).visibility = View.GONE
        }

        // Runs after exampleElement is set, because loadGuidedImage tags the image with it and may
        // pass it to onElementSerialized.
        loadGuidedImage(section?.description3)

        // A tap anywhere on the root layout passes the section, which may be null, to
        // interactiveTapListener.onElementRemoved.
        findViewById<RelativeLayout>(R.id.rootLayout).setOnClickListener {
            interactiveTapListener?.onElementRemoved(section)
        }

        val contentItem = section?.content
        // Only TextElement2 content can become the caption. It is rendered with includeCaption
        // true, so its links keep their color.
        if (contentItem is TextElement2) {
            val contentText = contentItem.text
           if (!contentText.isNullOrBlank()) {
                val captionTextView = findViewById<MathMlTextView>(R.id.caption)
                renderText(contentItem, holder, captionTextView, true)
            } else {
                findViewById<MathMlTextView>(R.id.caption).visibility = View.GONE
            }
        } else {
            // If not a TextElement2 instance, keep it hidden
            findViewById<MathMlTextView>(R.id.caption).visibility = View.GONE
        }

        // The children list, the localized label and both image views go to the holder to build
        // the row's accessibility description.
        holder?.setAccessibilityDescription(
            childElements,
            context.getString(R.string.cite_accessibility_guided_example),
            findViewById(R.id.guidedExampleImage),
            findViewById(R.id.iv_interactive_overlay)
        )

        // Hidden on every bind; only showPageNumber, through the holder, can fill it.
        val pageNumberTextView = findViewById<MathMlTextView>(R.id.pageNumber)
        pageNumberTextView.visibility = View.GONE

        // All three text views get the same click listener and the design type stored before bind,
        // so a later setAppDesignType needs a new bind.
        findViewById<MathMlTextView>(R.id.header1).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.header1).setAppDesignType(appDesignType)

        findViewById<MathMlTextView>(R.id.header2).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.header2).setAppDesignType(appDesignType)

        findViewById<MathMlTextView>(R.id.caption).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.caption).setAppDesignType(appDesignType)

        findViewById<LinearLayout>(R.id.guidedExampleView).setOnClickListener(this)
    }

    /**
     * Scales the four text views, pageNumber included, with the stored scale and the expanded
     * flag. A stored value of -1 or less leaves them unchanged, as null does.
     */
    fun applyScale() {
        scaleValue?.run {
            if (this > -1) {
                ViewUtils.scaleViewText(
                    findViewById<MathMlTextView>(R.id.header1),
                    this,
                    expanded
                )
                ViewUtils.scaleViewText(
                    findViewById<MathMlTextView>(R.id.header2),
                    this,
                    expanded
                )
                ViewUtils.scaleViewText(
                    findViewById<MathMlTextView>(R.id.caption),
                    this,
                    expanded
                )
                ViewUtils.scaleViewText(
                    findViewById<MathMlTextView>(R.id.pageNumber),
                    this,
                    expanded
                )
            }
        }
    }

    /**
     * Runs even when the stored flag is false and passes it unchanged to setAllCapsRecursive for
     * each of the four text views.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.header1), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.header2), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.caption), allCaps)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.pageNumber), allCaps)
    }

    /**
     * The element tag is set before the source is checked, so the image carries the element even
     * when no picture loads. A serialized element is used only when description3 is null or empty.
     * When it is used, that value is also written to description3 of the section.
     */
    private fun loadGuidedImage(src: String?) {
        findViewById<ImageView>(R.id.guidedExampleImage)?.apply {
            setTag(R.string.tag_element, exampleElement)
        }

        if(!src.isNullOrEmpty()) {
            //set image
            findViewById<ImageView>(R.id.guidedExampleImage)?.apply {
                setTag(R.string.img_src, src)
            }

            // Picasso shows the thumbnail placeholder until the image from this source has loaded.
            val picasso = Picasso.with(context).load(src)
            picasso.placeholder(R.drawable.img_placeholder_thumbnail)
            picasso.into(findViewById<ImageView>(R.id.guidedExampleImage))

            findViewById<ImageView>(R.id.guidedExampleImage).visibility = View.VISIBLE
        } else {
            // Fall back on serialized element
            val fallbackBase64Src = interactiveTapListener?.onElementSerialized(exampleElement)
            if (!fallbackBase64Src.isNullOrBlank()) {
                findViewById<ImageView>(R.id.guidedExampleImage)?.apply {
                    setTag(R.string.img_src, fallbackBase64Src)
                }
                exampleElement?.description3 = fallbackBase64Src

                val picasso = Picasso.with(context).load(fallbackBase64Src)
                picasso.placeholder(R.drawable.img_placeholder_thumbnail)
                picasso.into(findViewById<ImageView>(R.id.guidedExampleImage))

                findViewById<ImageView>(R.id.guidedExampleImage).visibility = View.VISIBLE
            } else {
                // With no source and no serialized fallback, the placeholder is set directly and
                // visibility is left as it was, unlike the other branches, which make the image
                // VISIBLE.
                findViewById<ImageView>(R.id.guidedExampleImage).setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Trims the element's text in place, then turns footnote superscripts and HTML into a
     * spannable with links, using the stored parseListener, interactiveTapListener and themeMode.
     * The view is tagged with the element first, so a text that trims to empty still leaves the
     * tag set while the view goes GONE.
     */
    fun renderText(element: TextElement2, holder: CitationViewHolder?, view: MathMlTextView, includeCaption: Boolean) {
        element.text?.run {
            view.setTag(R.string.tag_element, element)
            element.text = element.text.trim()

            if (element.text.isNotEmpty()) {
                // The run receiver holds the text as read before the trim two lines up.
                var replaced = ViewUtils.replaceFootnoteSups(this, parseListener)
                var formatted = ViewUtils.fromHtmlWithLinks(context, replaced, null, interactiveTapListener, themeMode, holder?.designTheme)

                // Headers pass includeCaption false, so their links become transparent, while
                // LinkMovementMethod below still makes them tappable.
                if(includeCaption.not()) {
                    view.setLinkTextColor(Color.TRANSPARENT)
                }
                view.movementMethod = LinkMovementMethod.getInstance()
                view.setText(formatted, TextView.BufferType.SPANNABLE)

                view.visibility = View.VISIBLE

                // The view is registered with the holder only when text was shown.
                holder?.bindListItem(null, view, element, "TextViewHolder")
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Each click on header1, header2, caption or the guidedExampleView layout turns the cursor off
     * through textSelectionListener; nothing else happens.
     */
    override fun onClick(v: View) {
        textSelectionListener?.onCursorEnabledChanged(false)
    }

    /**
     * Only stored; applyAllCaps applies it.
     */
    fun setAllCapsValue(allCaps: Boolean) {
        this.allCaps = allCaps
    }

    /**
     * Read by bind, so it has no effect on views that are already bound.
     */
    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    fun setInteractiveTapListener(interactiveTap: ElementCallbacks) {
        interactiveTapListener = interactiveTap
    }

    /**
     * Unlike scale and caps, the spacing is applied at once to all four text views and not stored.
     */
    fun setLineSpacing(lineSpacingValue: Float) {
        context?.run{
            ViewUtils.applyLineSpacing(this, findViewById(R.id.header1), lineSpacingValue)
            ViewUtils.applyLineSpacing(this, findViewById(R.id.header2), lineSpacingValue)
            ViewUtils.applyLineSpacing(this, findViewById(R.id.caption), lineSpacingValue)
            ViewUtils.applyLineSpacing(this, findViewById(R.id.pageNumber), lineSpacingValue)
        }
    }

    fun setParseListener(parseListener: ContentLookup?) {
        this.parseListener = parseListener
    }

    /**
     * Only stored; applyScale applies it.
     */
    fun setScaleValue(scale: Float) {
        scaleValue = scale
    }

    fun setTextSelectionListerner(textSelectionListener: TextSelectionListener) {
        this.textSelectionListener = textSelectionListener
    }

    /**
     * renderText reads it when formatting HTML, so it must be set before bind.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }
}
