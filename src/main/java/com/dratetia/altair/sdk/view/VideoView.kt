/*
 * Renders one video row of a reader page: up to two header texts, a thumbnail (plain or the
 * "divWidgetVideoMcq" variant), caption and credit texts, and an optional playback progress bar,
 * then handles selection and highlighting across those children. bindVideo must run before the
 * other methods, because it stores the MediaElement and CitationViewHolder that most of them read,
 * loads the thumbnail through Glide and registers this view as the click, long-click, touch and
 * cursor listener of the text views. onTouch records coordinates that onLongClick and onClick then
 * use. A long press starts a selection, onCursorTouched carries it forward through later children
 * of videoRootLayout, and results leave through TextSelectionListener, SelectionListener or the
 * holder. applyHighlights, updateHighlights and clearHighlights paint, remove or re-show stored
 * highlights on the same children.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.cite.view.GestureState
import com.dratetia.altair.sdk.highlight.HighlightBars
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.listener.CursorStateListener
import com.dratetia.altair.sdk.loader.ContentLookup
import com.dratetia.altair.sdk.loader.ElementCallbacks
import com.dratetia.altair.sdk.loader.SelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentItem2
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.MediaElement
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.util.ColorPalette
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ReaderHelpers
import com.dratetia.altair.sdk.util.ViewUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class VideoView : LinearLayout, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CursorStateListener {
    /**
     * Passed to ViewUtils.scaleViewText by applyScale; it is not read anywhere else here.
     */
    private var fontScaleEnabled = false
    private var selectionListener: SelectionListener? = null
    private var parseListener: ContentLookup? = null
    private var interactiveTapListener: ElementCallbacks? = null
    /**
     * Only applyAllCaps reads this, so setAllCapsValue has to be called before applyAllCaps for a
     * new value to show.
     */
    private var allCapsValue = false
    /**
     * Feeds fromHtmlWithLinks and getHighlightColorFor; the text views' own theme mode comes from
     * the holder instead, falling back to 1.
     */
    private var themeMode = 0
    /**
     * Set by bindVideo; it is the element reported to listeners whenever the thumbnail, rather
     * than a text view, takes part in a selection.
     */
    private var videoElement: MediaElement? = null
    private var textSelectionListener: TextSelectionListener? = null
    /**
     * touchX/touchY are view-local and feed offsetForCoordinates; rawTouchX/rawTouchY are screen
     * coordinates handed to listeners. All four are refreshed by onTouch on every touch event.
     */
    private var touchX = 0
    private var touchY = 0
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Stays null until setScaleValue is called, and applyScale does nothing while it is null.
     */
    private var scaleValue: Float? = null
    /**
     * Gates onLongClick and restoreHighlights; while false, neither can start or restore a
     * selection.
     */
    private var selectionEnabled = false
    /**
     * Used by markHighlightedViews during one pass: the first visible item is reported with
     * onRangeSelected and sets this flag, and every later item is reported with
     * onHighlightInfoRequested. onLongClick sets it back to false after the pass.
     */
    private var highlightPending = false
    /**
     * The text view that currently owns the cursor. updateSelectedTextView and
     * highlightUntilResource set it, applyHighlights resets it to null, and hasActiveSelection
     * reads it.
     */
    private var selectedTextView: SelectableTextView? = null
    /**
     * Overwritten by restoreHighlights, highlightUntilResource and onLongClick. clearHighlights
     * compares each text view's colour against it to decide which controllers to show again.
     */
    private var defaultSelectionColor = ColorPalette.LIGHT_BLUE
    private var appDesignType = DesignVariant.DESIGN_1
    /**
     * Assigned in bindVideo. When it is null, holder-backed features (theme mode, adapter
     * position, note bars, highlight details) are skipped and theme mode falls back to 1.
     */
    private var holder: CitationViewHolder? = null

    /**
     * Inflates page_row_video into this LinearLayout, so every findViewById below resolves
     * children of that layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.page_row_video, this)
    }

    /**
     * The shorter constructors delegate here with defStyle 0, so each one inflates the same
     * layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Fills a header view from a TextElement2: it trims the element's text, and if anything
     * remains it renders it as spannable HTML with footnote links and makes the view visible,
     * otherwise it hides the view. A null text leaves the view's visibility unchanged.
     */
    private fun bindTextElement(
        text: TextElement2, citation: CitationViewHolder?,
        view: MathMlTextView
    ) {
        // Every bound text element gets the video's description as its caption.
        text.caption = videoElement?.description
        val descText = text.text
        if (descText != null) {
            // The trimmed text is written back into the element, so the element holds the trimmed
            // string after binding.
            var formattedString = text.text.trim()
            text.text = formattedString
            if (text.text.isNotEmpty()) {
                // The footnote replacement works on descText, the value read before trimming; the
                // trimmed text only decides whether the view is shown.
                formattedString = ViewUtils.replaceFootnoteSups(descText, parseListener)
                val fromHtml: SpannableStringBuilder =
                    ViewUtils.fromHtmlWithLinks(
                        context, formattedString,
                        null, interactiveTapListener, themeMode, citation?.designTheme
                    )
                view.setLinkTextColor(Color.TRANSPARENT)
                // LinkMovementMethod lets the clickable spans produced by fromHtmlWithLinks
                // receive taps.
                view.movementMethod = LinkMovementMethod.getInstance()
                // The selection and highlight code later reads the bound element back through this
                // tag.
                view.setTag(R.string.tag_element, text)
                view.setText(fromHtml, TextView.BufferType.SPANNABLE)
                view.visibility = View.VISIBLE
                // If the holder's bindTextElement returns false, the view is bound as a list item
                // with the "TextViewHolder" label instead.
                if (citation != null && !citation.bindTextElement(context, text, view)) {
                    citation.bindListItem(null, view, text, "TextViewHolder")
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Places a cursor at the padded coordinates and returns the resulting offsets
     */
    private fun buildHighlightInfo(
        x: Int, y: Int,
        textView: SelectableTextView
    ): HighlightInfo? {
        // A result of -1 means no character lies at the coordinates, and the method then returns
        // null without touching the cursor.
        val offset = textView.offsetForPaddedCoordinates(x, y)
        val highlightInfo = HighlightInfo()
        if (offset > -1) {
            // The initial cursor spans five characters, clamped to the last index. With text
            // length 20, offset 3 gives 3..8, offset 17 gives 22, clamped to 19, and offset 19
            // gives 19..19, an empty selected text.
            var endOffset = offset + 5
            if (endOffset >= textView.text.length) {
                endOffset = textView.text.length - 1
            }
            textView.showCursorAt(offset, endOffset)
            highlightInfo.endOffsetValue = endOffset
            highlightInfo.startOffsetValue = offset
            val fullText = textView.text.toString()
            // The recorded text runs from offset up to endOffset.
            val selectedText = fullText.substring(minOf(offset, endOffset), endOffset)
            highlightInfo.highlightText = selectedText
            return highlightInfo
        }
        return null
    }

    /**
     * Records the view as the selection owner and tells selectionListener, if one is set, that the
     * selection on that view was cleared.
     */
    private fun updateSelectedTextView(textView: SelectableTextView) {
        selectedTextView = textView
        if (selectionListener != null) {
            selectionListener!!.onSelectionCleared(textView)
        }
    }

    /**
     * Walks the whole tree depth-first and marks every visible leaf that can be highlighted: the
     * video thumbnail gets the coloured overlay, and each SelectableTextView is highlighted from 0
     * to its full length. Each marked item is reported to textSelectionListener, and
     * highlightPending decides which callback is used.
     */
    private fun markHighlightedViews(layout: ViewGroup) {
        for (i in 0 until layout.childCount) {
            val v = layout.getChildAt(i)
            if (v is ViewGroup) {
                markHighlightedViews(v)
            } else if (v.visibility == View.VISIBLE) {
                //ImageView highlight check
                if (v is ImageView && v.getId() == findViewById<ImageView>(R.id.figVideoThumbnail).getId()) {
                    findViewById<View>(R.id.viewHighlightImage)
                        .setBackgroundColor(defaultSelectionColor)
                    findViewById<View>(R.id.viewHighlightImage)
                        .setVisibility(View.VISIBLE)
                    // The thumbnail carries no text offsets, so it is reported either with an
                    // empty HighlightInfo or as range 0..0 with empty text at the raw touch point.
                    if (highlightPending) {
                        textSelectionListener?.let { it.onHighlightInfoRequested(videoElement, HighlightInfo()) }
                    } else {
                        textSelectionListener?.let {
                            it.onRangeSelected(
                                videoElement,
                                0,
                                0,
                                rawTouchX,
                                rawTouchY,
                                ""
                            )
                        }
                        highlightPending = true
                    }
                } else if (v is SelectableTextView) {
                    val textView: SelectableTextView = v
                    textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(appDesignType))
                    // Theme mode comes from the holder when there is one, otherwise it is 1.
                    textView.setThemeMode(if (holder != null) holder!!.getThemeMode() else 1)
                    //To set the highlighting color for capital texts
                    if (textView.isAllCaps) {
                        textView.isAllCaps = false
                        // addHighlight takes a start and a length, so start 0 with the full length
                        // covers the whole text; "Hello" gives start 0 and length 5.
                        textView.addHighlight(0, textView.text.toString().length, false, false)
                        textView.isAllCaps = true
                    } else {
                        textView.addHighlight(0, textView.text.toString().length, false, false)
                    }
                    // A view whose tag_element is not a ContentItem2 is still highlighted, but it
                    // is reported with a null item.
                    val contentItem: ContentItem2? = if (v.getTag(R.string.tag_element) is ContentItem2) v.getTag(R.string.tag_element) as ContentItem2 else null
                    if (highlightPending) {
                        val highlightInfo = HighlightInfo()
                        highlightInfo.startOffsetValue = 0
                        // The reported range covers the whole text, for example 0..5 with text
                        // "Hello" for a five-character view.
                        highlightInfo.endOffsetValue = textView.text.toString().length
                        highlightInfo.highlightText = textView.text.toString()
                        if (textSelectionListener != null) textSelectionListener!!.onHighlightInfoRequested(
                            contentItem,
                            highlightInfo
                        )
                    } else {
                        textSelectionListener?.let {
                            it.onRangeSelected(
                                contentItem,
                                0,
                                textView.text.toString().length,
                                rawTouchX,
                                rawTouchY,
                                textView.text.toString()
                            )
                        }
                        highlightPending = true
                    }
                }
            }
        }
    }

    /**
     * Clears the thumbnail's highlight tag and returns true only when the stored id equals the
     * highlight's id, compared case-sensitively. Under Kotlin's nullable String.equals, two nulls
     * also count as equal, so an untagged thumbnail matches a highlight whose id is null.
     */
    private fun clearImageHighlightTag(view: ImageView, highlight: CITHighlight?): Boolean {
        val highlightId = view.getTag(R.string.highlight_tag) as? String
        if (highlightId.equals(highlight?.id, ignoreCase = false)) {
            view.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }

    /**
     * Returns the next visible highlightable view after [view] in the root layout;
     * the video row is represented by its thumbnail.
     */
    private fun findNextHighlightableView(view: View?): View? {
        // indexOfChild returns -1 for null or for a view that is not a direct child, so those
        // cases scan from index 0. A view at index 2 scans indexes 3 up to childCount - 1. Only
        // direct children of videoRootLayout are examined.
        for (i in findViewById<LinearLayout>(R.id.videoRootLayout).indexOfChild(view) + 1 until findViewById<LinearLayout>(
            R.id.videoRootLayout
        ).childCount) {
            val v = (findViewById<LinearLayout>(R.id.videoRootLayout)).getChildAt(i)
            if (v.visibility == View.VISIBLE) {
                // The relRootView container stands for the video, so the thumbnail ImageView is
                // returned in its place.
                if (v.getId() == findViewById<RelativeLayout>(R.id.relRootView)
                        .getId()
                ) {
                    return findViewById<ImageView>(R.id.figVideoThumbnail)
                } else if (v is SelectableTextView) {
                    return v
                }
            }
        }
        return null
    }

    /**
     * Dispatches the text view selection to the text selection listener
     */
    private fun applyHighlightToView(
        textView: SelectableTextView,
        previousView: SelectableTextView?
    ) {
        textView.setDefaultSelectionColor(defaultSelectionColor)
        textView.setThemeMode(if (holder != null) holder!!.getThemeMode() else 1)

        // A cursor placed at padded coordinates (0, 0) starts the selection at the first
        // character, covering up to five characters, as done by buildHighlightInfo.
        val highlightInfo = buildHighlightInfo(0, 0, textView)
        updateSelectedTextView(textView)
        // When the selection continues from a previous view, that view's cursor text is attached
        // in start-to-end order, because the cursor may store its ends reversed.
        if (previousView != null) {
            val previousText = previousView.text.toString()
            val previousStartOffset = previousView.cursorSelection.start
            val previousEndOffset = previousView.cursorSelection.end
            val prevSubString = previousText.substring(minOf(previousStartOffset, previousEndOffset), maxOf(previousStartOffset, previousEndOffset))
            highlightInfo!!.previousHighlightText = prevSubString
        }
        // The cast requires this view's tag_element to be a ContentItem2.
        textSelectionListener?.let { it.onHighlightInfoRequested(textView.getTag(R.string.tag_element) as ContentItem2, highlightInfo) }
    }

    /**
     * Handles highlighting a textview and updating its tags
     *
     * @return true when the highlight ends in this text view
     */
    private fun applyHighlightToTextView(
        highlight: CITHighlight,
        highlightIds: List<String>,
        textView: SelectableTextView,
        tagDescription: String
    ): Boolean {
        var res = true
        textView.setDefaultSelectionColor(
            ViewUtils.getHighlightColorFor(
                highlight, appDesignType, themeMode
            )
        )
        textView.setThemeMode(if (holder != null) holder!!.getThemeMode() else 1)
        // The cursor controller is hidden because this applies a stored highlight, not an editable
        // selection.
        textView.setControllerVisible(false)
        // The id list must hold at least one entry; an empty list throws IndexOutOfBoundsException
        // here.
        val firstIdString = highlightIds[0]
        val lastIdString = highlightIds[highlightIds.size - 1]
        if (tagDescription.equals(firstIdString, ignoreCase = true)
            && tagDescription.equals(lastIdString, ignoreCase = true)
        ) {
            textView.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            textView.addHighlight(
                highlight.startOffsetValue,
                highlight.endOffsetValue - highlight.startOffsetValue,
                highlight.isNoteAdded,
                false
            )
        } else if (!tagDescription.equals(firstIdString, ignoreCase = true)
            && tagDescription.equals(lastIdString, ignoreCase = true)
        ) {
            //Remove the cursor from this view and add a highlight
            textView.removeSelection(0, highlight.endOffsetValue)
            textView.addHighlight(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
        } else if (!tagDescription.equals(firstIdString, ignoreCase = true)
            && !tagDescription.equals(lastIdString, ignoreCase = true)
        ) {
            textView.removeSelection(0, textView.text.length)
            textView.addHighlight(0, textView.text.length, false, false)
            res = false
        } else {
            textView.removeSelection(
                highlight.startOffsetValue,
                textView.text.length
            )
            textView.addHighlight(
                highlight.startOffsetValue,
                textView.text.length - highlight.startOffsetValue,
                false,
                false
            )
            res = false
        }
        // The tag is replaced with the detail list built by the holder; getHighlightId later reads
        // it back as List<HighlightDetail>.
        textView.setTag(
            R.string.highlight_tag,
            CitationViewHolder.updateHighlightDetails(
                textView,
                highlight,
                appDesignType,
                themeMode
            )
        )
        return res
    }

    /**
     * Walks every leaf of the tree, and for every non-null id in the highlight's
     * selectedResourceIds checks two kinds of match. The thumbnail matches when the video's
     * summary equals the id; a SelectableTextView matches when its ContentItem2 description equals
     * the id. The return value of applyHighlightToTextView is not used.
     */
    private fun applyHighlightRecursive(
        layout: ViewGroup,
        highlight: CITHighlight
    ) {
        for (i in 0 until layout.childCount) {
            if (layout.getChildAt(i) is ViewGroup) {
                applyHighlightRecursive(layout.getChildAt(i) as ViewGroup, highlight)
            } else {
                val highlightIds = highlight.selectedResourceIds
                for (tagDescription in highlightIds) {
                    if (tagDescription != null) {
                        //ImageView highlight check
                        if (layout.getChildAt(i) is ImageView) {
                            if (layout.getChildAt(i).getId() == findViewById<ImageView>(
                                    R.id.figVideoThumbnail
                                ).getId()
                                && videoElement?.summary != null
                                && videoElement?.summary == tagDescription
                            ) {
                                // setPadding takes pixels, so the frame's background colour shows
                                // as a 12 px border around the thumbnail; updateHighlights removes
                                // both the border and the colour again.
                                findViewById<FrameLayout>(R.id.frameImageViewHolder).setPadding(
                                    12,
                                    12,
                                    12,
                                    12
                                )
                                findViewById<FrameLayout>(R.id.frameImageViewHolder).setBackgroundColor(
                                    ViewUtils.getHighlightColorFor(highlight, appDesignType, themeMode)
                                )
                                // Storing the highlight id as a String tag is what
                                // clearImageHighlightTag matches and what onLongClick reports when
                                // the thumbnail is long-pressed.
                                findViewById<ImageView>(R.id.figVideoThumbnail).setTag(
                                    R.string.highlight_tag,
                                    highlight.id
                                )
                                // Note bars are added only when HighlightBars is enabled and the
                                // highlight has a note; the hierarchy detail stays null unless the
                                // holder has a super container.
                                if (HighlightBars.enabled && highlight.isNoteAdded) {
                                    var detail: ViewHierarchyInfo? = null
                                    if (holder != null) {
                                        val container = holder!!.getSuperContainer()
                                        if (container != null) {
                                            detail = ViewHierarchyInfo(
                                                this,
                                                findViewById<LinearLayout>(R.id.videoRootLayout),
                                                layout.getChildAt(i) as ImageView
                                            )
                                        }
                                    }
                                    holder?.addImageHighlight(highlight, detail, tagDescription)
                                }
                                // The match was the thumbnail, so the text-view check is skipped
                                // for this id.
                                continue
                            }
                        }

                        // textview highlight check
                        if (layout.getChildAt(i) is SelectableTextView) {
                            val textView: SelectableTextView =
                                layout.getChildAt(i) as SelectableTextView
                            val contentItem: ContentItem2? =
                                if (textView.getTag(R.string.tag_element) is ContentItem2) textView.getTag(
                                    R.string.tag_element
                                ) as ContentItem2 else null
                            if (contentItem != null) {
                                val tagDesc = contentItem.description
                                if (tagDesc != null && tagDesc == tagDescription) {
                                    val highlightIds = highlight.selectedResourceIds
                                    applyHighlightToTextView(
                                        highlight,
                                        highlightIds,
                                        textView,
                                        tagDesc
                                    )
                                    if (HighlightBars.enabled && highlight.isNoteAdded) {
                                        var detail: ViewHierarchyInfo? = null
                                        if (holder != null) {
                                            val container = holder!!.getSuperContainer()
                                            if (container != null) {
                                                // Text-view note bars are anchored to the holder's
                                                // super container, whereas the thumbnail's bars are
                                                // anchored to this row and its root layout.
                                                detail =
                                                    ViewHierarchyInfo(container, null, textView)
                                            }
                                        }
                                        holder?.addTextHighlight(highlight, detail, tagDesc)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the given highlight from the text views and the thumbnail
     */
    fun updateHighlights(highlight: CITHighlight) {
        // Only direct children of videoRootLayout are handled. Every text child gets the default
        // colour and theme back, but a selection is removed only where the holder returns a stored
        // detail for this highlight.
        for (i in 0 until findViewById<LinearLayout>(R.id.videoRootLayout).childCount) {
            if (findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) != null) {
                if (findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) is SelectableTextView) {
                    val tv = findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) as SelectableTextView
                    var detail: HighlightDetail? = null
                    if (holder != null) {
                        detail = holder!!.removeHighlightDetail(tv, highlight)
                    }
                    if (detail != null) {
                        tv.removeSelection(
                            detail.startCharacterOffset,
                            detail.endCharacterOffset
                        )
                    }
                    tv.setDefaultSelectionColor(ViewUtils.getHighlightColor(appDesignType))
                    tv.setThemeMode(if (holder != null) holder!!.getThemeMode() else 1)
                }
            }
        }
        //
        // ImageView highlight check
        //
        val imageView = findViewById<ImageView>(R.id.figVideoThumbnail)
        // This undoes the border set in applyHighlightRecursive, and only when the thumbnail was
        // tagged with this highlight's id.
        if (clearImageHighlightTag(imageView, highlight)) {
            findViewById<FrameLayout>(R.id.frameImageViewHolder).setPadding(0, 0, 0, 0)
            findViewById<FrameLayout>(R.id.frameImageViewHolder).setBackground(null)
        }
    }

    /**
     * Reapplies the selection with the given color, starting from the first highlightable view
     */
    fun restoreHighlights(
        previousView: SelectableTextView?,
        colorOverride: Int
    ) {
        if (!selectionEnabled) {
            return
        }
        // The colour is stored so that applyHighlightToView and clearHighlights use the restored
        // colour.
        defaultSelectionColor = colorOverride
        var targetView: View? = null

        //Find the first highlightable view and apply to it.
        targetView = findNextHighlightableView(null)
        if (targetView != null) {
            if (targetView is SelectableTextView) {
                applyHighlightToView(targetView, previousView)
            } else if (targetView is ImageView) {
                // The thumbnail has no text range, so it is marked with the overlay view and
                // reported as the video element.
                findViewById<View>(R.id.viewHighlightImage).setBackgroundColor(colorOverride)
                findViewById<View>(R.id.viewHighlightImage).setVisibility(View.VISIBLE)
                val highlightInfo = HighlightInfo()
                var previousSelectedText: String? = null
                if (previousView != null) {
                    val cursorSelection = previousView.cursorSelection
                    // The cursor selection may store start and end reversed, so they are put in
                    // order for the substring.
                    if (cursorSelection != null) previousSelectedText =
                        previousView.text.toString().substring(minOf(cursorSelection.start, cursorSelection.end), maxOf(cursorSelection.start, cursorSelection.end))
                }
                highlightInfo.previousHighlightText = previousSelectedText
                textSelectionListener?.let { it.onHighlightInfoRequested(videoElement, highlightInfo) }

                // After the thumbnail, the selection moves on to the first highlightable view that
                // follows relRootView.
                val nextView = findNextHighlightableView((findViewById<RelativeLayout>(R.id.relRootView)))
                if (nextView != null) {
                    if (nextView is SelectableTextView) {
                        applyHighlightToView(nextView, null)
                    }
                } else {
                    // With nothing left in this row, the selection is finished: selectionListener
                    // gets the row and selected view, or else textSelectionListener gets the
                    // holder's adapter position with offset 0 and empty text.
                    if (selectionListener != null) {
                        selectionListener!!.onTextSelected(this, selectedTextView)
                    } else {
                        holder?.let { viewHolder ->
                            val position = viewHolder.getAdapterPosition()
                            textSelectionListener?.let { it.onCustomActionRequested(position, 0, "") }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the highlight up to the given resource through the view holder and returns the view it ended on
     */
    fun highlightUntilResource(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View? {
        defaultSelectionColor = color
        // The holder creates the highlight; with no holder the result is null and no view is
        // selected.
        val view: View? = holder?.createHighlightView(
            findViewById<LinearLayout>(R.id.videoRootLayout),
            lastResourceId,
            color,
            startOffset,
            endOffset
        )
        if (view is SelectableTextView) {
            selectedTextView = view
        }
        return view
    }

    fun hasActiveSelection(): Boolean {
        // Returns false when no text view has been selected yet.
        return selectedTextView?.isCursorActive() ?: false
    }

    /**
     * Called by a text view when its cursor is touched. If the cursor sits at the end of the text,
     * the selection is extended into the next highlightable child; otherwise the selection ends
     * here and the selected range is delivered. If the cursor is at the end but no child follows,
     * only the selected view is updated.
     */
    override fun onCursorTouched(
        textView: SelectableTextView,
        x: Int,
        y: Int,
        topOfViewOffset: Int,
        heightOfVisibleView: Int
    ) {
        updateSelectedTextView(textView)
        if (textView.isCursorAtEnd) {
            val nextView = findNextHighlightableView(textView)
            if (nextView != null) {
                // The controller of the view being left is hidden, so only the view the selection
                // moves into shows one.
                textView.setControllerVisible(false)
                if (nextView is SelectableTextView) {
                    applyHighlightToView(nextView, textView)
                } else if (nextView is ImageView && nextView.getId() == findViewById<ImageView>(
                        R.id.figVideoThumbnail
                    ).getId()
                ) {
                    findViewById<View>(R.id.viewHighlightImage).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.viewHighlightImage).setBackgroundColor(
                        defaultSelectionColor
                    )
                    // The whole text of the view being left counts as the previous selection, and
                    // its end offset is its full length.
                    val previousHighlightText = textView.text.toString()
                    val highlightInfo = HighlightInfo()
                    highlightInfo.previousHighlightText = previousHighlightText
                    highlightInfo.endOffsetValue = previousHighlightText.length
                    textSelectionListener?.let { it.onHighlightInfoRequested(videoElement, highlightInfo) }
                    //Check if there is another view to focus on
                    val nextView1 =
                        findNextHighlightableView((findViewById<RelativeLayout>(R.id.relRootView)))
                    if (nextView1 != null) {
                        if (nextView1 is SelectableTextView) {
                            applyHighlightToView(nextView1, null)
                        }
                    } else {
                        if (selectionListener != null) {
                            selectionListener!!.onTextSelected(this, selectedTextView)
                        } else {
                            holder?.let { viewHolder ->
                                val position = viewHolder.getAdapterPosition()
                                textSelectionListener?.let { it.onCustomActionRequested(position, 0, "") }
                            }
                        }
                    }
                }
            } else {
                textView.setControllerVisible(false)
                // The cursor may store its ends reversed; start 12 and end 4 give startOffset 4
                // and endOffset 12, the text substring(4, 12) and 12 as the offset argument of
                // onCustomActionRequested.
                val start = textView.cursorSelection.start
                val end = textView.cursorSelection.end
                val startOffset = if (start < end) start else end
                val endOffset = if (end > start) end else start
                if (selectionListener != null) {
                    selectionListener!!.onTextSelected(this, selectedTextView)
                } else {
                    holder?.let { viewHolder ->
                        val position = viewHolder.getAdapterPosition()
                        textSelectionListener?.let {
                            it.onCustomActionRequested(
                                position, endOffset,
                                textView.text.toString().substring(startOffset, endOffset)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a handle drag as onNoteAdded with the ordered cursor range and its text. The id is
     * non-null only when a stored highlight detail has exactly those offsets.
     */
    override fun onCursorHandleDragged(
        textView: SelectableTextView,
        rawX: Int,
        rawY: Int,
        isEnd: Boolean
    ) {
        val start = textView.cursorSelection.start
        val end = textView.cursorSelection.end
        val startOffset = if (start < end) start else end
        val endOffset = if (end > start) end else start
        textSelectionListener?.let {
            it.onNoteAdded(
                getHighlightId(textView, startOffset, endOffset),
                startOffset, endOffset,
                rawX, rawY, false, textView.text.toString()
                    .substring(startOffset, endOffset), isEnd
            )
        }
    }

    fun setSelectionEnabled(enabled: Boolean) {
        selectionEnabled = enabled
    }

    @Suppress("UNCHECKED_CAST")
    protected fun getHighlightId(tv: SelectableTextView, start: Int, end: Int): String? {
        var highlightId: String? = null
        val ranges = tv.getTag(R.string.highlight_tag) as List<HighlightDetail>?
        if (ranges != null) {
            for (detail in ranges) {
                if (detail.startCharacterOffset == start && detail.endCharacterOffset == end) {
                    highlightId = detail.highlightId
                }
            }
        }
        return highlightId
    }

    /**
     * Hides the thumbnail overlay and shows the cursor controller again on direct text children
     * whose selection colour equals defaultSelectionColor, meaning the ones last coloured for an
     * active selection.
     */
    fun clearHighlights() {
        findViewById<View>(R.id.viewHighlightImage).setVisibility(View.GONE)
        if (findViewById<LinearLayout>(R.id.videoRootLayout) != null) {
            for (i in 0 until findViewById<LinearLayout>(R.id.videoRootLayout).childCount) {
                if (findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) != null) {
                    if (findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) is SelectableTextView) {
                        val tv = findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) as SelectableTextView
                        if (tv.getDefaultSelectionColor() == defaultSelectionColor) {
                            val tv2 = findViewById<LinearLayout>(R.id.videoRootLayout).getChildAt(i) as SelectableTextView
                            tv2.setControllerVisible(true)
                        }
                    }
                }
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // Returning false leaves the long press unhandled when selection is off.
        if (!selectionEnabled) {
            return false
        }
        // Listeners are told the cursor is enabled before the press is classified, even when it
        // ends up opening an existing highlight.
        textSelectionListener?.let { it.onCursorEnabledChanged(true) }
        if (v is SelectableTextView) {
            val textView = v
            val offset = textView.offsetForCoordinates(touchX, touchY)
            val containingSelection = textView.getSelectionAt(offset)
            // The cast requires the tag_element tag to be a ContentItem2.
            val contentItem2 = v.getTag(R.string.tag_element) as ContentItem2
            // A press inside an existing selection, while the holder is visible, opens the content
            // for its stored detail unless that detail is an instructor note; the press is
            // consumed either way.
            if (containingSelection.offsetInSelection(offset)) {
                if (holder != null && holder!!.isVisible()) {
                    val start = containingSelection.start
                    val end = containingSelection.end
                    val startOffset = if (start < end) start else end
                    val endOffset = if (end > start) end else start
                    val detail: HighlightDetail? = if (holder != null) holder!!.findHighlightDetail(
                        textView,
                        startOffset,
                        endOffset
                    ) else null
                    if (detail != null && !detail.isInstructorNote) {
                        if (textSelectionListener != null) {
                            textSelectionListener!!.onContentRequested(
                                if (holder != null) holder!!.getContentNode() else null,
                                detail.highlightId
                            )
                        }
                    }
                    return true
                }
            }
            if (selectionEnabled) {
                // A new selection resets both the view's colour and defaultSelectionColor to the
                // design's standard highlight colour.
                textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(appDesignType))
                defaultSelectionColor = ViewUtils.getHighlightColor(appDesignType)
                textView.setThemeMode(if (holder != null) holder!!.getThemeMode() else 1)

                // This places a cursor of up to five characters at the touch point; its ordered
                // ends are then read back from cursorSelection.
                buildHighlightInfo(touchX, touchY, textView)
                val start = textView.cursorSelection.start
                val end = textView.cursorSelection.end
                val startOffset = if (start < end) start else end
                val endOffset = if (end > start) end else start
                if (textSelectionListener != null) textSelectionListener!!.onRangeSelected(
                    contentItem2,
                    startOffset,
                    endOffset,
                    rawTouchX,
                    rawTouchY,
                    textView.text.toString().substring(startOffset, endOffset)
                )
                updateSelectedTextView(textView)
            }
        } else if (v is ImageView) {
            // A thumbnail that already carries a highlight id reports that highlight; an untagged
            // one starts a selection covering every visible item in the row.
            if (v.getTag(R.string.highlight_tag) is String) {
                val highlightId = v.getTag(R.string.highlight_tag) as String
                textSelectionListener?.let { it.onTextSelected(highlightId, rawTouchX, rawTouchY, true, "") }
            } else {
                defaultSelectionColor = ViewUtils.getHighlightColor(appDesignType)
                markHighlightedViews(this)
                // The flag is reset so that the next whole-row selection reports its first item
                // through onRangeSelected again.
                highlightPending = false
            }
        }
        return true
    }

    /**
     * Records local and raw coordinates for the following click or long click. Returning false
     * leaves the event unconsumed, so the view's own click and long-click handling still runs.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    override fun onClick(view: View?) {
        if (view is SelectableTextView) {
            val textView = view
            // Uses the local coordinates stored by the last onTouch to find the tapped character.
            val tapOffset: Int = textView.offsetForCoordinates(touchX, touchY)
            val selection = textView.getSelectionAt(tapOffset)
            val isOffsetInSelection = selection.offsetInSelection(tapOffset)
            if (isOffsetInSelection) {
                val start = selection.start
                val end = selection.end
                val startOffset = if (start < end) start else end
                val endOffset = if (end > start) end else start

                // A span colour other than the design's default highlight colour sends true as the
                // flag, and the default colour sends false; both report the highlight id and text
                // of the tapped range.
                if (textView.getSpanColor(startOffset, endOffset) != ViewUtils.getHighlightColor(appDesignType)) {
                    textSelectionListener?.let {
                        it.onTextSelected(
                            getHighlightId(textView, startOffset, endOffset),
                            rawTouchX, rawTouchY, true, textView.text.toString()
                                .substring(startOffset, endOffset)
                        )
                    }
                } else {
                    textSelectionListener?.let {
                        it.onTextSelected(
                            getHighlightId(textView, startOffset, endOffset),
                            rawTouchX, rawTouchY, false, textView.text.toString()
                                .substring(startOffset, endOffset)
                        )
                    }
                }
                // With highlight bars enabled, the tap is also reported with the holder's adapter
                // position and the matching highlight id, which may be null.
                if (HighlightBars.enabled) {
                    val highlightId = getHighlightId(textView, startOffset, endOffset)
                    holder?.let { viewHolder ->
                        val position = viewHolder.getAdapterPosition()
                        textSelectionListener?.let { it.onItemTapped(position, highlightId) }
                    }
                }
            } else {
                // A tap outside any selection tells listeners to turn the cursor off.
                textSelectionListener?.let { it.onCursorEnabledChanged(false) }
            }
        }
    }

    fun setTextSelectionListerner(textSelectionListener: TextSelectionListener?) {
        this.textSelectionListener = textSelectionListener
    }

    fun setParseListener(parseListener: ContentLookup?) {
        this.parseListener = parseListener
    }

    fun setCustomViewHighlightListener(listener: SelectionListener) {
        selectionListener = listener
    }

    fun setInteractiveTapListener(interactiveTapListener: ElementCallbacks) {
        this.interactiveTapListener = interactiveTapListener
    }

    fun setThemeMode(mode: Int) {
        themeMode = mode
    }

    /**
     * Applies the stored allCapsValue to the header, caption and page-number views; call
     * setAllCapsValue first.
     */
    fun applyAllCaps() {
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.header1), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.header2), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView?>(R.id.caption), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.pageNumber), allCapsValue)
    }

    fun setAllowSelection(allowSelection: Boolean) {}
    fun setAllCapsValue(newAllCapsValue: Boolean) {
        allCapsValue = newAllCapsValue
    }

    fun setFontScaleEnabled(scaleEnabled: Boolean) {
        fontScaleEnabled = scaleEnabled
    }

    /**
     * Line spacing is applied to the two headers and the caption only.
     */
    fun setLineSpacing(lineSpacing: Float) {
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.header1), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.header2), lineSpacing)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.caption), lineSpacing)
    }

    fun setScaleValue(newScaleValue: Float) {
        scaleValue = newScaleValue
    }

    fun applyScale() {
        val scale = scaleValue
        // Scaling runs only after setScaleValue with a value above -1, so 0 is still applied while
        // -1 or lower leaves the text unchanged.
        if (scale != null && scale > -1) {
            ViewUtils.scaleViewText(
                findViewById<MathMlTextView>(R.id.header1),
                scale, fontScaleEnabled
            )
            ViewUtils.scaleViewText(
                findViewById<MathMlTextView>(R.id.header2),
                scale, fontScaleEnabled
            )
            ViewUtils.scaleViewText(
                findViewById<MathMlTextView>(R.id.caption),
                scale, fontScaleEnabled
            )
            ViewUtils.scaleViewText(
                findViewById<MathMlTextView>(R.id.pageNumber),
                scale, fontScaleEnabled
            )
        }
    }

    /**
     * Binds a MediaElement and its holder, and must run before the other methods, which read
     * videoElement and holder. sources[0] fills header1 and sources[1] fills header2 when they are
     * TextElement2; anything else hides that header.
     */
    fun bindVideo(holder: CitationViewHolder?, video: MediaElement) {
        videoElement = video
        videoElement!!.caption = video.description
        this.holder = holder
        val sources = video.sources
        if (sources != null && sources.isNotEmpty()) {
            if (sources.size > 0 && sources[0] is TextElement2) {
                val headerText = sources[0] as TextElement2
                val textView = findViewById<MathMlTextView>(R.id.header1)
                bindTextElement(headerText, holder, textView)
            } else {
                findViewById<MathMlTextView>(R.id.header1).visibility = View.GONE
            }
            if (sources.size > 1 && sources[1] is TextElement2) {
                val headerText = sources[1] as TextElement2
                val textView = findViewById<MathMlTextView>(R.id.header2)
                bindTextElement(headerText, holder, textView)
            } else {
                findViewById<MathMlTextView>(R.id.header2).visibility = View.GONE
            }
        } else {
            findViewById<MathMlTextView>(R.id.header1).visibility = View.GONE
            findViewById<MathMlTextView>(R.id.header2).visibility = View.GONE
        }
        // The thumbnail carries the element and image source as tags even in the MCQ layout, where
        // the image is loaded into videoMcqView instead.
        findViewById<ImageView>(R.id.figVideoThumbnail).setTag(R.string.tag_element, video)
        findViewById<ImageView>(R.id.figVideoThumbnail).setTag(R.string.img_src, video.source2)

        //for MCQ video
        if ("divWidgetVideoMcq".equals(video.className, ignoreCase = true)) {
            findViewById<ImageView>(R.id.videoMcqView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.videoMcqOverlayIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.figVideoThumbnail).visibility = View.GONE
            findViewById<ImageView>(R.id.videoOverlayIcon).visibility = View.GONE
            loadThumbnail(video, findViewById<ImageView>(R.id.videoMcqView))
        } else {
            findViewById<ImageView>(R.id.videoMcqView).visibility = View.GONE
            findViewById<ImageView>(R.id.videoMcqOverlayIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.figVideoThumbnail).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.videoOverlayIcon).visibility = View.VISIBLE
            loadThumbnail(video, findViewById<ImageView>(R.id.figVideoThumbnail))
        }
        setAccessibilityText(video.sources, video.className)
        holder?.applyStyleToView(findViewById<LinearLayout?>(R.id.videoRootLayout), video)
        //see if Gestures are enabled. If not, simply remove the padding
        if (!GestureState.isEnabled) {
            findViewById<FrameLayout>(R.id.frameImageViewHolder).setPadding(0, 0, 0, 0)
        }

        // The caption view is filled from the element's image field and the credit view from its
        // video field, each only when that field is a TextElement2 with non-blank text.
        var captionElement: BaseElement? = video.image
        val descriptionText = findViewById<MathMlTextView>(R.id.caption)
        bindCaptionElement(holder, captionElement, descriptionText)
        captionElement = video.video
        val creditText = findViewById<MathMlTextView>(R.id.credit)
        bindCaptionElement(holder, captionElement, creditText)
        setVideoProgress(video)
        findViewById<TextView>(R.id.pageNumber).visibility = View.GONE
        findViewById<MathMlTextView>(R.id.header1).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.header2).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.caption).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.credit).setOnClickListener(this)
        // The thumbnail gets long-click and touch listeners here; its click listener is set by
        // loadThumbnail.
        findViewById<ImageView>(R.id.figVideoThumbnail).setOnLongClickListener(this)
        findViewById<ImageView>(R.id.figVideoThumbnail).setOnTouchListener(this)
        // setDefaultColorAndListener runs after holder is stored, so the views take the holder's
        // theme mode.
        setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.header1))
        setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.header2))
        setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.caption))
        setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.credit))
    }

    fun bindPageNumber(
        holder: CitationViewHolder?,
        pageNumber: ContentUrnReference
    ) {
        holder?.setTextIfMatches(
            videoElement?.description,
            videoElement?.classNames,
            pageNumber,
            findViewById<MathMlTextView>(R.id.pageNumber)
        )
    }

    fun setAppDesignType(appDesignType: DesignVariant) {
        this.appDesignType = appDesignType
    }

    /**
     * Works like bindTextElement but sets the footnote-substituted string directly, without HTML
     * parsing or trimming. A non-TextElement2 or blank text hides the view.
     */
    private fun bindCaptionElement(
        citation: CitationViewHolder?,
        element: BaseElement?, captionText: MathMlTextView
    ) {
        if (element is TextElement2) {
            val text = element
            text.caption = videoElement?.description
            val descText = text.text
            if (descText != null && descText.isNotBlank()) {
                val formattedString = ViewUtils.replaceFootnoteSups(descText, parseListener)
                captionText.movementMethod = LinkMovementMethod.getInstance()
                captionText.setTag(R.string.tag_element, element)
                captionText.setText(formattedString, TextView.BufferType.SPANNABLE)
                captionText.visibility = View.VISIBLE
                if (citation != null && !citation.bindTextElement(context, text, captionText)) {
                    citation.bindListItem(null, captionText, text, "TextViewHolder")
                }
            } else {
                captionText.visibility = View.GONE
            }
        } else {
            captionText.visibility = View.GONE
        }
    }

    fun applyHighlights(highlight: CITHighlight?) {
        if (highlight != null) {
            // The holder's note-indicator container is emptied before the recursive pass, which
            // can add indicators again through addImageHighlight and addTextHighlight.
            if (HighlightBars.enabled && holder != null && holder!!.getNoteIndicatorContainer() != null) holder!!.getNoteIndicatorContainer()!!
                .removeAllViews()
            // Go through the views recursively and apply the highlight
            applyHighlightRecursive(findViewById<LinearLayout>(R.id.videoRootLayout), highlight)
        }
        // The selected text view is cleared even when the highlight is null.
        selectedTextView = null
    }

    /**
     * Delegates search-term marking of highlightText to the holder for the headers, the caption
     * and the credit.
     */
    fun applyHighlightText(holder: CitationViewHolder, highlightText: String) {
        holder.highlightMatches(
            findViewById<MathMlTextView>(R.id.header1),
            highlightText
        )
        holder.highlightMatches(
            findViewById<MathMlTextView>(R.id.header2),
            highlightText
        )
        holder.highlightMatches(findViewById<MathMlTextView?>(R.id.caption), highlightText)
        holder.highlightMatches(findViewById<MathMlTextView>(R.id.credit), highlightText)
    }

    /**
     * Loads the thumbnail when the element has an image source; otherwise it asks
     * interactiveTapListener to produce one and retries once with it. The retry stops there
     * because source2 is then non-null.
     */
    private fun loadThumbnail(video: MediaElement, imageView: ImageView) {
        val imgSrc = video.source2
        if (imgSrc != null) {
            val request = Glide.with(context).load(video.source2)
            request.placeholder(R.drawable.img_placeholder_thumbnail)
            // Both callbacks return false, so Glide still handles the failure and sets the
            // drawable itself; the listener only notifies textSelectionListener with the holder
            // when the image is ready.
            request.listener(object : RequestListener<String, GlideDrawable> {
                override fun onException(
                    e: Exception?, model: String?, target: Target<GlideDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GlideDrawable?,
                    model: String?,
                    target: Target<GlideDrawable>?,
                    isFromMemoryCache: Boolean, isFirstResource: Boolean
                ): Boolean {
                    if (textSelectionListener != null) {
                        textSelectionListener!!.onStateChanged(holder)
                    }
                    return false
                }
            })
            // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk.
            request.diskCacheStrategy(
                DiskCacheStrategy.SOURCE
            )
            request.into(imageView)
            imageView.visibility = View.VISIBLE
            // Taps on the video container and on the thumbnail both pass this video to
            // interactiveTapListener.onElementRemoved.
            findViewById<RelativeLayout>(R.id.relRootView).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    interactiveTapListener?.let { it.onElementRemoved(video) }
                }
            })
            findViewById<ImageView>(R.id.figVideoThumbnail)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        interactiveTapListener?.let { it.onElementRemoved(video) }
                    }
                })
        } else {
            var uri: String? = null
            if (interactiveTapListener != null) {
                uri = interactiveTapListener!!.onElementSerialized(video)
            }
            // A non-blank URI is stored in source2 and in the thumbnail's img_src tag; otherwise
            // the placeholder drawable is shown.
            if (uri != null && !uri.isBlank()) {
                video.source2 = (uri)
                loadThumbnail(video, imageView)
                findViewById<ImageView>(R.id.figVideoThumbnail).setTag(R.string.img_src, uri)
            } else {
                imageView.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Shows the playback progress and duration when a partial position is known
     */
    private fun setVideoProgress(video: MediaElement) {
        // A valid position needs 0 < startTime < endTime; anything else hides the bar and the
        // duration.
        if (video.startTime > 0 && video.endTime > 0 && video.startTime < video.endTime) {
            findViewById<ProgressBar>(R.id.videoProgress).visibility = View.VISIBLE
            findViewById<TextView>(R.id.duration).visibility = View.VISIBLE
            findViewById<TextView>(R.id.duration).setText(
                ReaderHelpers.formatDuration(video.startTime) + " / " + ReaderHelpers.formatDuration(
                    video.endTime
                )
            )
            // Multiplying before dividing keeps the percentage from truncating for whole-number
            // times: startTime 30 and endTime 120 give 3000 / 120 = 25, whereas 30 / 120 * 100
            // would be 0.
            findViewById<ProgressBar>(R.id.videoProgress).progress =
                (video.startTime * 100 / video.endTime).toInt()
        } else {
            findViewById<ProgressBar>(R.id.videoProgress).visibility = View.GONE
            findViewById<TextView>(R.id.duration).visibility = View.GONE
        }
    }

    /**
     * Sets the accessibility text for the indicators
     */
    private fun setAccessibilityText(
        elements: List<BaseElement?>?,
        className: String
    ) {
        val description = StringBuilder()
        // The prefix string depends on the class name. With the MCQ class and a first header
        // "Intro", the label is the MCQ string, a space and "Intro".
        if ("divWidgetVideoMcq".equals(className, ignoreCase = true)) description.append(
            context
                .getString(R.string.cite_accessibility_video_mcq)
        ) else description.append(context.getString(R.string.cite_accessibility_video))

        //Using the header texts as title (accessibility purpose)
        if (elements != null && !elements.isEmpty()) {
            if (elements[0] is TextElement2 && (elements[0] as TextElement2).text != null && !(elements[0] as TextElement2).text.isBlank()) description.append(
                " "
            ).append((elements[0] as TextElement2).text)
            if (elements.size > 1 && elements[1] is TextElement2 && (elements[1] as TextElement2).text != null && !(elements[1] as TextElement2).text
                    .isBlank()
            ) description.append(" ").append((elements[1] as TextElement2).text)
        }
        val accessibilityTextContent = description.toString()

        // The same label goes on all four image views, so it is present whichever thumbnail
        // variant is visible; with no holder, no label is set.
        holder?.setAccessibilityLabel(
            findViewById<ImageView>(R.id.figVideoThumbnail),
            accessibilityTextContent
        )
        holder?.setAccessibilityLabel(
            findViewById<ImageView>(R.id.videoOverlayIcon),
            accessibilityTextContent
        )
        holder?.setAccessibilityLabel(
            findViewById<ImageView>(R.id.videoMcqView),
            accessibilityTextContent
        )
        holder?.setAccessibilityLabel(
            findViewById<ImageView>(R.id.videoMcqOverlayIcon),
            accessibilityTextContent
        )
    }

    /**
     * Makes this view the long-click, click, touch and cursor-state listener of the text view,
     * which routes its input into onLongClick, onClick, onTouch, onCursorTouched and
     * onCursorHandleDragged. It also sets the design's highlight colour and theme mode, using 1
     * when there is no holder.
     */
    private fun setDefaultColorAndListener(textView: SelectableTextView) {
        textView.setDefaultSelectionColor(ViewUtils.getHighlightColor(appDesignType))
        textView.setThemeMode(if (holder != null) holder!!.getThemeMode() else 1)
        textView.setOnLongClickListener(this)
        textView.setOnClickListener(this)
        textView.setOnTouchListener(this)
        textView.setOnCursorStateChangedListener(this)
        textView.setAppDesignType(appDesignType)
    }
}
