/*
 * Renders one timeline item in a LinearLayout inflated from a row layout: the first two text
 * elements become header1 and header2, the item image becomes a thumbnail, and a caption element
 * fills the caption view. bind is the entry point, and it stores the item that loadThumbnail and
 * onClick read later. The setters only store values in fields. bind reads the design type, theme
 * mode, parse listener and tap listener, so those setters must be called before bind. Scale and
 * all-caps take effect only when applyScale or applyAllCaps is called. Taps on the image or
 * overlay go to the tap listener, and all other taps go to the text selection listener.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.loader.ContentLookup
import com.dratetia.altair.sdk.loader.ElementCallbacks
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.model.TimelineItem
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.page_row_timeline.view.*

/**
 * Displays a single TimelineItem.
 *
 *
 * The first Text is displayed as a header.  The second Text is displayed as a secondary header. The
 * image is shown as a thumbnail. The caption text is shown as a caption.
 */
class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    // Set by bind, and changed by loadThumbnail when it caches a fetched image URL on the item.
    private var item: TimelineItem? = null
    private var parseListener: ContentLookup? = null
    private var interactiveTap: ElementCallbacks? = null
    private var textSelectionListener: TextSelectionListener? = null
    // Read by bind, so a call to setAppDesignType after bind does not change views that are
    // already bound.
    private var appDesignType = DesignVariant.DESIGN_1
    // Stays null until setScaleValue is called; applyScale does nothing while it is null.
    private var scaleValue : Float? = null
    private var themeMode = 0
    private var selectable = false
    private var allCaps = false

    init {
        // Attaches the layout to this view, so the synthetic properties such as header1 and
        // timelineImage resolve against this view.
        inflate(context, R.layout.page_row_timeline, this)
    }

    // An empty URL makes the method ask interactiveTap.onElementSerialized for one, and a missing
    // URL after that shows the placeholder resource without changing visibility.
    private fun loadThumbnail(imageUrl: String?) {
        if (!TextUtils.isEmpty(imageUrl)) {
            val builder = Picasso.with(context)
                    .load(imageUrl)
            builder.placeholder(R.drawable.img_placeholder_thumbnail)
            builder.into(timelineImage)
            timelineImage.visibility = View.VISIBLE
            timelineImage?.setTag(R.string.img_src, imageUrl)
        } else {
            //Get remote image URL.
            val url = interactiveTap?.onElementSerialized(item)
            // isNullOrBlank covers both a missing listener and a blank result.
            if (!url.isNullOrBlank()) {
                //cache image url
                item?.imageUrl = url
                // The recursion goes only one level deep, because a non-blank URL is non-empty and
                // so takes the Picasso branch.
                loadThumbnail(url)
                timelineImage?.setTag(R.string.img_src, url)
            } else {
                //load the placeholder
                timelineImage.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    // Passes the same text to holder.highlightMatches for each header and the caption; pageNumber
    // is not included.
    fun applyHighlight(holder: CitationViewHolder, highlightText: String) {
        holder.highlightMatches(header2, highlightText)
        holder.highlightMatches(caption, highlightText)
        holder.highlightMatches(header1, highlightText)
    }

    // When item is null, nulls are passed to holder, and a null holder makes the call do nothing.
    // bind sets pageNumber to GONE, so calling this before bind would lose that visibility.
    fun bindPageNumber(holder: CitationViewHolder?, citPageNumber: ContentUrnReference) {
        holder?.setTextIfMatches(item?.description, item?.classNames, citPageNumber, pageNumber)
    }

    fun bind(holder: CitationViewHolder?, content: TimelineItem?) {
        item = content
        // FIXME: what should happen in case of more than 2 text items?
        val contents = item?.elements
        // A null item gives null contents, and "== true" treats that like an empty list, so both
        // headers are hidden.
        if (contents?.isNotEmpty() == true) {
            // Show the first text element as header text:
            val firstContent = contents[0]
            // Only a Text element qualifies; any other element type at index 0 hides header1.
            if (firstContent is Text) {
                val text = firstContent.text
                if (!text.isNullOrBlank()) {
                    header1?.setTag(R.string.tag_element, firstContent)
                    bindText(firstContent, holder, header1, false)
                } else {
                    header1.visibility = View.GONE
                }
            } else {
                header1.visibility = View.GONE
            }

            // Show the second text element as secondary header text:
            val secondContent = contents.getOrNull(1)
            if (secondContent is Text) {
                val text: String? = secondContent.text
                if(!text.isNullOrBlank()) {
                    header2?.setTag(R.string.tag_element, secondContent)
                    bindText(secondContent, holder, header2, false)
                } else {
                    header2.visibility = View.GONE
                }
            } else {
                header2.visibility = View.GONE
            }
        } else {
            header1.visibility = View.GONE
            header2.visibility = View.GONE
        }

        // Show the image thumbnail:
        timelineImage?.setTag(R.string.tag_element, item)
        loadThumbnail(item?.imageUrl)
        holder?.setAccessibilityDescription(
            contents,
            context.getString(R.string.cite_accessibility_timeline),
            timelineImage,
            iv_interactive_overlay
        )
        // The image and the overlay share this listener, and onClick tells them apart by view id.
        timelineImage.setOnClickListener(this)
        iv_interactive_overlay.setOnClickListener(this)

        // Show the caption, if any:
        val caption = item?.captionElement
        if (caption is Text) {
            val text = caption.text
            if (!text.isNullOrBlank()) {
                this.caption?.setTag(R.string.tag_element, caption)
                bindText(caption, holder, this.caption, true)
            } else {
                this.caption.visibility = View.GONE
            }
        } else {
            this.caption.visibility = View.GONE
        }
        // bind always hides the page number, whatever else is shown.
        pageNumber.visibility = View.GONE

        // Set click listeners and design type:
        header1.setOnClickListener(this)
        header1.setAppDesignType(appDesignType)
        header2.setOnClickListener(this)
        header2.setAppDesignType(appDesignType)
        this.caption.setOnClickListener(this)
        this.caption.setAppDesignType(appDesignType)
        timelineView.setOnClickListener(this)
    }

    fun applyScale() {
        // The value -1 is skipped and -0.5 passes. selectable is read at call time, so
        // setSelectable must come first.
        if(scaleValue != null && scaleValue!! > -1){
            ViewUtils.scaleViewText(header1, scaleValue!!, selectable)
            ViewUtils.scaleViewText(header2, scaleValue!!, selectable)
            ViewUtils.scaleViewText(caption, scaleValue!!, selectable)
            ViewUtils.scaleViewText(pageNumber, scaleValue!!, selectable)
        }
    }

    // Uses the allCaps field from setAllCapsValue, which defaults to false, so a call without that
    // setter turns caps off.
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(header1, allCaps)
        ViewUtils.setAllCapsRecursive(header2, allCaps)
        ViewUtils.setAllCapsRecursive(caption, allCaps)
        ViewUtils.setAllCapsRecursive(pageNumber, allCaps)
    }

    // Writes the trimmed text back into the model element. A value such as "  " trims to empty and
    // hides the view, and a null text leaves the view unchanged.
    fun bindText(text: Text, holder: CitationViewHolder?,
                 title: MathMlTextView, isCaption: Boolean) {
        var textValue = text.text
        if (textValue != null) {
            text.text = textValue.trim() //update trim text
            if (text.text.isNotEmpty()) {
                textValue = ViewUtils.replaceFootnoteSups(textValue, parseListener)
                val spanText = ViewUtils.fromHtmlWithLinks(context, textValue,
                        null, interactiveTap, themeMode, holder?.designTheme)

                if (!isCaption) {
                    // Non-caption headers get transparent link color, while captions keep the
                    // default link color.
                    title.setLinkTextColor(Color.TRANSPARENT)
                }

                // Needed for the link spans from fromHtmlWithLinks to react to taps.
                title.movementMethod = LinkMovementMethod.getInstance()

                title.setText(spanText, TextView.BufferType.SPANNABLE)
                title.visibility = View.VISIBLE

                holder?.bindListItem(null, title, text, "TextViewHolder")
            } else {
                title.visibility = View.GONE
            }
        }
    }

    fun clearSelection(includeCaption: Boolean) {/*do nothing*/}

    // The headers, the caption and the root timelineView all fall into the else branch.
    override fun onClick(view: View) {
        val elem = view.id
        if (elem == timelineImage.id || elem == iv_interactive_overlay.id) {
            //image was tapped
            interactiveTap?.onElementRemoved(item)
        } else {
            textSelectionListener?.onCursorEnabledChanged(false)
        }
    }

    // Applies at once to the headers and the caption, but not to pageNumber.
    fun setLineSpacing(spacing: Float) {
        ViewUtils.applyLineSpacing(context, header1, spacing)
        ViewUtils.applyLineSpacing(context, header2, spacing)
        ViewUtils.applyLineSpacing(context, caption, spacing)
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setAllCapsValue(allCaps: Boolean) {
        this.allCaps = allCaps
    }

    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    // This listener is used for link spans in bindText, for fetching image URLs in loadThumbnail
    // and for image taps in onClick.
    fun setInteractiveTapListener(interactiveTap: ElementCallbacks) {
        this.interactiveTap = interactiveTap
    }

    fun setParseListener(parseListener: ContentLookup?) {
        this.parseListener = parseListener
    }

    fun setScaleValue(scale: Float) {
        scaleValue = scale
    }

    fun setTextSelectionListerner(textSelectionListerner: TextSelectionListener) {
        textSelectionListener = textSelectionListerner
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }
}
