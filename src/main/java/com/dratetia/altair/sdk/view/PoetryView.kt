/*
 * Builds a poem from a ChoiceItem as a stack of selectable text views inside the inflated
 * poetryContainer, and passes selection, tap and highlight events from those views to a
 * TextSelectionListener and a CitationViewHolder presenter. bind rebuilds the container and makes
 * this view the click, long-click, touch and cursor listener of each child. onTouch records
 * coordinates that onClick and onLongClick later map to text offsets. onCursorTouched passes an
 * in-progress selection on to the next child when the cursor reaches a line's end. Scale,
 * all-caps, cursor visibility and design variant are only stored by their setters and take effect
 * when refreshScale, refreshAllCaps or bind read them.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.listener.CursorStateListener
import com.dratetia.altair.sdk.highlight.HighlightBars
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentItem2 as CITElement
import com.dratetia.altair.sdk.model.ChoiceItem2 as ChoiceItem
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.util.ColorPalette
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Custom view that shows a poem: an optional title, one [SelectableTextView] per line and an
 * optional credit line. Supports scaling, all-caps, line spacing, selection, highlight
 * carry-over to the next sibling line, and re-application of restored highlights.
 */
class PoetryView : FrameLayout, View.OnLongClickListener, View.OnClickListener, View.OnTouchListener,
    CursorStateListener {

    /**
     * Text scale used by refreshScale; the default 0 passes its scale > -1 check, so a refresh
     * before setScaleValue still applies a scale of 0.
     */
    private var scale = 0f
    private var allCaps = false
    /**
     * View-local coordinates of the last touch, written by onTouch and read by onClick and
     * onLongClick to find the touched character offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * Screen coordinates of the last touch, forwarded to the listener so it can position its UI.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Line view that currently owns an in-progress selection; hasSelection reads it, and
     * applyHighlights resets it to null.
     */
    private var activeView: SelectableTextView? = null
    /**
     * Colour given to lines that take part in the current selection; restoreSelections uses it to
     * tell which lines should show their selection controller again.
     */
    private var selectionColor = ColorPalette.LIGHT_BLUE
    private var presenter: CitationViewHolder? = null
    private var poem: ChoiceItem? = null
    /**
     * Passed to ViewUtils.scaleViewText in refreshScale; it is only stored here and has no effect
     * until the next refresh.
     */
    private var cursorVisible = false
    private var listener: TextSelectionListener? = null
    /**
     * Picks the default highlight colour and the views' design; bind reads it, so set it before
     * binding.
     */
    private var designType: DesignVariant = DesignVariant.DESIGN_1

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        // Inflates view_poetry into this frame, which provides the poetryContainer and
        // txtPageNumber views that every other method looks up by id.
        inflate(context, R.layout.view_poetry, this)
    }

    /**
     * Returns the child right after view, so the child order set by bind (title, lines, credit)
     * decides where a selection continues; the last child has no sibling and yields null.
     */
    private fun nextSibling(view: SelectableTextView, group: ViewGroup): SelectableTextView? {
        return if (group.indexOfChild(view) < group.childCount - 1) {
            // The cast relies on every container child being a SelectableTextView; the title and
            // credit views qualify because MathMlTextView is passed to setDefaultColorAndListener,
            // which takes a SelectableTextView.
            group.getChildAt(group.indexOfChild(view) + 1) as SelectableTextView
        } else null
    }

    /**
     * Applies a highlight range to [view], handling the case where the highlight spans
     * several sibling lines.
     *
     * @return true if the highlight ends in [view], false if it continues into the next sibling.
     */
    private fun applyHighlight(
        highlight: CITHighlight,
        highlightText: List<String>,
        view: SelectableTextView,
        resourceId: String
    ): Boolean {
        // Stays true only when the highlight ends inside this view (the single-view and ending
        // cases below).
        var addedInSameView = true
        // The highlight's colour comes from the highlight, the design variant and the presenter's
        // theme mode, with 1 as the theme mode when there is no presenter.
        view.setDefaultSelectionColor(ViewUtils.getHighlightColorFor(highlight, designType, presenter?.themeMode ?: 1))
        view.setThemeMode(presenter?.themeMode ?: 1)
        view.setControllerVisible(false)

        // highlightText is the ordered list of resource ids the highlight covers, so the first and
        // last entries mark the lines where it starts and ends.
        val firstPartText = highlightText[0]
        val lastPartText = highlightText[highlightText.size - 1]

        // Example with ids [l1, l2, l3], start 4 and end 7: l1 matches only the first id, l2
        // matches neither and l3 matches only the last. A one-element list matches both here, and
        // the span runs from startOffset to endOffset.
        if (resourceId.equals(firstPartText, ignoreCase = true) && resourceId.equals(lastPartText, ignoreCase = true)) {
            // Highlight fits entirely in this view
            view.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            // The length argument is endOffset minus startOffset; with start 4 and end 7 the span
            // covers 3 characters.
            view.addHighlight(highlight.startOffsetValue, highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false)
        } else if (resourceId.equals(firstPartText, ignoreCase = true) || !resourceId.equals(lastPartText, ignoreCase = true)) {
            // Reached only when the id is first but not last, or neither first nor last; given
            // that, this inner check is true only for the first line.
            if (resourceId.equals(firstPartText, ignoreCase = true) || resourceId.equals(lastPartText, ignoreCase = true)) {
                // Highlight starts here and continues to next sibling
                addedInSameView = false
                // For l1 in the example, the span runs from 4 to the end of the line's text. The
                // note flag is passed as false, so a note marker is only drawn in the single-view
                // or ending line.
                view.removeSelection(highlight.startOffsetValue, view.text.length)
                view.addHighlight(highlight.startOffsetValue, view.text.length - highlight.startOffsetValue, false, false)
            } else {
                // Highlight covers this whole view
                addedInSameView = false
                // A middle line such as l2 is covered from 0 to its full text length.
                view.removeSelection(0, view.text.length)
                view.addHighlight(0, view.text.length, false, false)
            }
        } else {
            // Highlight ends here (continuation from previous sibling)
            view.removeSelection(0, highlight.endOffsetValue)
            // The ending line (l3) is covered from 0 up to endOffset, 7 in the example, and
            // carries the note flag.
            view.addHighlight(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
        }

        // Stores the highlight details on the view under highlight_tag, built by
        // CitationViewHolder from the same design and theme values.
        view.setTag(R.string.highlight_tag, CitationViewHolder.updateHighlightDetails(view, highlight, designType, presenter?.themeMode ?: 1))
        return addedInSameView
    }

    /**
     * Prepares each child built by bind or setTitleAndCreditText: it gets the design's default
     * highlight colour, and this view becomes its click, long-click, touch and cursor-state
     * listener, so events from every line end up in the overrides below.
     */
    private fun setDefaultColorAndListener(view: SelectableTextView) {
        view.setDefaultSelectionColor(ViewUtils.getHighlightColor(designType))
        view.setThemeMode(presenter?.themeMode ?: 1)
        view.setThemeMode(presenter?.themeMode ?: 1)
        view.setOnLongClickListener(this)
        view.setOnClickListener(this)
        view.setOnTouchListener(this)
        view.setOnCursorStateChangedListener(this)
    }

    /**
     * element must be a Text; the cast throws for any other type, so callers only pass non-null
     * title or credit elements.
     */
    private fun setTitleAndCreditText(element: BaseElement?) {
        val textView: MathMlTextView = MathMlTextView(context)
        textView.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val text = element as Text
        textView.setTag(R.string.tag_element, text)
        textView.setText(element)
        textView.setAppDesignType(designType)
        // The presenter binds the view as a plain text item; the view is added to the container
        // only after that and after its listeners are set.
        presenter?.bindListItem(null, textView, text, "TextViewHolder")
        setDefaultColorAndListener(textView)
        val poetryContainer = findViewById<LinearLayout>(R.id.poetryContainer)
        poetryContainer?.addView(textView)
    }

    /**
     * Despite its name, this clears the given highlight. For each line the presenter removes the
     * matching detail, the selection over that detail's range is removed, and the line is reset to
     * the default highlight colour.
     */
    fun updateHighlights(highlight: CITHighlight) {
        val poetryContainer = findViewById<LinearLayout>(R.id.poetryContainer)
        val optCount = poetryContainer.childCount
        for (idx in 0 until optCount) {
            if (poetryContainer.getChildAt(idx) != null) {
                if (poetryContainer.getChildAt(idx) is SelectableTextView) {
                    val view = poetryContainer.getChildAt(idx) as SelectableTextView
                    var highlightDetail: HighlightDetail? = null
                    if (presenter != null) {
                        highlightDetail = presenter?.removeHighlightDetail(view, highlight)
                    }
                    // A null detail means the line held no part of this highlight, so only the
                    // colour reset applies to it.
                    if (highlightDetail != null) {
                        // configure highlight
                        view.removeSelection(highlightDetail.startCharacterOffset, highlightDetail.endCharacterOffset)
                    }
                    view.setDefaultSelectionColor(ViewUtils.getHighlightColor(designType))
                    view.setThemeMode(presenter?.themeMode ?: 1)
                }
            }
        }
    }

    /**
     * Runs only when the cursor sits at the end of a line. A following sibling takes over the
     * selection; on the last child the finished selection goes to the listener as a custom action.
     */
    override fun onCursorTouched(textView: SelectableTextView, touchX: Int, touchY: Int, rawTouchX: Int, rawTouchY: Int) {
        if (textView.isCursorAtEnd) {
            val container = findViewById<LinearLayout>(R.id.poetryContainer)
            val sibling = nextSibling(textView, container)
            if (sibling != null) {
                // add the highlight to the next SelectableTextView.
                textView.setControllerVisible(false)
                activeView = sibling
                sibling.setDefaultSelectionColor(selectionColor)
                sibling.setThemeMode(presenter?.themeMode ?: 1)
                // Creates highlight info at offset 0 of the sibling; the !! means this branch
                // needs a bound presenter.
                val highlight = presenter?.createHighlightInfo(0, 0, sibling)!!
                // min and max sort the selection ends, so a backwards selection (start 10, end 3)
                // still gives substring(3, 10).
                val currentSelectionText = textView.text.toString()
                        .substring(
                            minOf(textView.cursorSelection.start, textView.cursorSelection.end),
                            maxOf(textView.cursorSelection.start, textView.cursorSelection.end)
                        )
                // The text selected so far on this line is attached to the new highlight, so a
                // selection spread over two lines keeps its first part.
                highlight.setPreviousHighlightText(currentSelectionText)
                listener?.onHighlightInfoRequested(sibling.getTag(R.string.tag_element) as CITElement, highlight)
            } else {
                textView.setControllerVisible(false)
                // Reorders the ends so that start is the larger offset and end the smaller, e.g.
                // cursor start 3 and end 10 become start 10 and end 3 for substring(end, start).
                var start = textView.cursorSelection.start
                var end = textView.cursorSelection.end
                if (start < end) {
                    val temp = end
                    end = start
                    start = temp
                }
                if (presenter != null) {
                    // Reports the adapter position of the holding row; without a presenter nothing
                    // is reported.
                    val position = presenter!!.adapterPosition
                    listener?.onCustomActionRequested(position, start, textView.text.toString().substring(end, start))
                }
            }
        }
    }

    /**
     * Shows the selection controller again on each line whose default colour equals
     * selectionColor. After onLongClick sets selectionColor to the design's default colour, every
     * line prepared by setDefaultColorAndListener matches.
     */
    fun restoreSelections() {
        val container = findViewById<LinearLayout>(R.id.poetryContainer)
        if (container != null) {
            val optCount = container.childCount
            for (idx in 0 until optCount) {
                if (container.getChildAt(idx) != null) {
                    if (container.getChildAt(idx) is SelectableTextView) {
                        if ((container.getChildAt(idx) as SelectableTextView).getDefaultSelectionColor() == selectionColor) {
                            (container.getChildAt(idx) as SelectableTextView).setControllerVisible(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands each line view to the presenter, which marks the occurrences of highlightText in it.
     */
    fun applyHighlightText(highlightText: String) {
        for (view in findViewById<LinearLayout>(R.id.poetryContainer).children) {
            if (view is SelectableTextView) {
                presenter?.highlightMatches(view as SelectableTextView, highlightText)
            }
        }
    }

    /**
     * Called while a selection handle moves. The offsets are reordered as in onCursorTouched, and
     * the range, its highlight id, the view-local touch point, the selected text and which handle
     * moved go to the listener.
     */
    override fun onCursorHandleDragged(textView: SelectableTextView, touchX: Int, touchY: Int, isStartHandle: Boolean) {
        var start = textView.cursorSelection.start
        var end = textView.cursorSelection.end
        if (start < end) {
            val temp = end
            end = start
            start = temp
        }
        listener?.onNoteAdded(
            presenter?.getHighlightIdAt(textView, end, start),
            end,
            start,
            touchX,
            touchY,
            false,
            textView.text.toString().substring(end, start),
            isStartHandle
        )
    }

    /**
     * Only stored; refreshScale reads it.
     */
    fun setCursorVisible(value: Boolean) {
        cursorVisible = value
    }

    /**
     * The presenter decides, from the poem's description and class names and the given reference,
     * what to show in txtPageNumber; without a presenter this does nothing.
     */
    fun updatePageNumber(citPageNumber: ContentUrnReference) {
        if (presenter != null) {
            presenter?.setTextIfMatches(
                poem?.description,
                poem?.classNames,
                citPageNumber,
                findViewById(R.id.txtPageNumber)
            )
        }
    }

    /**
     * Rebuilds the container from scratch on each call, so rebinding a recycled view never leaves
     * old lines or their highlights. Child order is title, lines, credit.
     */
    fun bind(presenter: CitationViewHolder?, poem: ChoiceItem?) {
        this.presenter = presenter
        this.poem = poem
        val container = findViewById<LinearLayout>(R.id.poetryContainer)

        if (container != null) {
            if (container.childCount > 0) {
                container.removeAllViews()
            }
        }

        // A null poem leaves an empty container, with the page number still hidden below.
        if (poem != null) {
            // set the poem title if available
            if (poem.primary != null) {
                // Added first, so it is child 0 whenever the poem has a title; setSelectionColor
                // then works on the title view.
                setTitleAndCreditText(poem.primary)
            }

            // create view per poem line
            val options = poem.options
            if (options != null) {
                val optionSize = options!!.size
                if (optionSize > 0) {
                    for (i in 0 until optionSize) {
                        // Options whose formattedText is null are skipped, so the count of child
                        // views can be lower than the count of options.
                        if ((options!!.get(i) as Text).formattedText != null) {
                            val line = options!!.get(i) as Text
                            // Each line gets the poem's caption before its view is built.
                            line.setCaption(poem!!.caption)
                            val textView: SelectableTextView = SelectableTextView(getContext())
                            textView.setAppDesignType(designType)
                            textView.setLayoutParams(
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            )
                            // The element tag lets applyHighlights, onLongClick and
                            // setSelectionColor map a view back to its model; the element's
                            // description is what applyHighlights compares with resource ids.
                            textView.setTag(R.string.tag_element, line)
                            textView.setText((options!!.get(i) as Text).formattedText)
                            // The presenter receives the view after its plain formatted text is
                            // set and before its listeners are attached.
                            presenter?.applyHtmlText(textView, line)
                            setDefaultColorAndListener(textView)
                            if (container != null) {
                                container.addView(textView)
                            }
                        }
                    }
                }
            }

            // set the poem credit if available
            if (poem.fallback != null) {
                // The credit view is added last, so nextSibling of the last poem line returns it.
                setTitleAndCreditText(poem.fallback)
            }
        }

        val txtPageNumber = findViewById<MathMlTextView>(R.id.txtPageNumber)
        // Hidden on every bind; updatePageNumber hands this view to the presenter later.
        txtPageNumber.setVisibility(View.GONE)
    }

    /**
     * Applies the stored scale and cursor visibility to every line and to the page number; call
     * setScaleValue and setCursorVisible first.
     */
    fun refreshScale() {
        if (scale > -1) {
            val container = findViewById<LinearLayout>(R.id.poetryContainer)
            for (view in container.children) {

                if (view is SelectableTextView) {
                    ViewUtils.scaleViewText(view as SelectableTextView, scale, cursorVisible)
                }
            }

            val txtPageNumber = findViewById<MathMlTextView>(R.id.txtPageNumber)
            ViewUtils.scaleViewText(txtPageNumber, scale, cursorVisible)
        }
    }

    /**
     * Refresh all-caps for all views inside the poetry container
     */
    fun refreshAllCaps() {
        // Applies the flag stored by setAllCapsValue, so that setter must run first.
        val container = findViewById<LinearLayout>(R.id.poetryContainer)
        for (view in container.children) {
            if (view is SelectableTextView) {
                ViewUtils.setAllCapsRecursive(view as SelectableTextView, allCaps)
            }
        }

        val txtPageNumber = findViewById<MathMlTextView>(R.id.txtPageNumber)
        ViewUtils.setAllCapsRecursive(txtPageNumber, allCaps)
    }

    /**
     * Starts a new selection on child 0, which is the title when one exists. The container must
     * have at least one child, or the cast of a missing child throws.
     */
    fun setSelectionColor(color: Int) {
        selectionColor = color
        val selectableOption =
            findViewById<LinearLayout>(R.id.poetryContainer).getChildAt(0) as SelectableTextView
        selectableOption.setDefaultSelectionColor(color)
        selectableOption.setThemeMode(presenter?.themeMode ?: 1)
        activeView = selectableOption
        // A null presenter yields a null highlight, which is still passed to the listener.
        val highlight = presenter?.createHighlightInfo(0, 0, selectableOption)
        listener?.onHighlightInfoRequested(
            selectableOption.getTag(R.string.tag_element) as CITElement,
            highlight
        )
    }

    /**
     * The presenter builds the view inside the container; it becomes the active view only if it is
     * a SelectableTextView, and the result is null without a presenter.
     */
    fun addResourceView(lastResourceId: String, color: Int, selectionStart: Int, selectionEnd: Int): View? {
        selectionColor = color
        val view = presenter?.createHighlightView(
            findViewById(R.id.poetryContainer),
            lastResourceId, color, selectionStart, selectionEnd
        )
        if (view is SelectableTextView) {
            activeView = view as SelectableTextView
        }
        return view
    }

    /**
     * Uses the coordinates saved by the preceding onTouch. A tap inside an existing selection
     * reports it to the listener; a tap elsewhere turns the cursor off.
     */
    override fun onClick(v: View?) {
        if (v is SelectableTextView) {
            val textView = v as SelectableTextView
            val touchOffset = textView.offsetForCoordinates(touchX, touchY)
            val info = textView.getSelectionAt(touchOffset)

            if (info.offsetInSelection(touchOffset)) {
                var start = info.start
                var end = info.end
                // Reorders the offsets so that end is the smaller and start the larger, matching
                // substring(end, start).
                if (start < end) {
                    val temp = end
                    end = start
                    start = temp
                }
                val color = textView.getSpanColor(end, start)
                val highlightColor = ViewUtils.getHighlightColor(designType)
                // The boolean passed to onTextSelected is false when the span uses the design's
                // default highlight colour and true for any other colour.
                if (color == highlightColor) {
                    listener?.onTextSelected(
                        presenter?.getHighlightIdAt(textView, end, start),
                        rawTouchX,
                        rawTouchY,
                        false,
                        textView.text.toString().substring(end, start)
                    )
                } else {
                    listener?.onTextSelected(
                        presenter?.getHighlightIdAt(textView, end, start),
                        rawTouchX,
                        rawTouchY,
                        true,
                        textView.text.toString().substring(end, start)
                    )
                }

                // With highlight bars on, the tap is also reported with the row's adapter position
                // and the highlight id found at the range.
                if (HighlightBars.enabled) {
                    var resourceId: String? = null
                    if (presenter != null) {
                        resourceId = presenter?.getHighlightIdAt(textView, end, start)
                    }
                    if (presenter != null) {
                        val position = presenter!!.adapterPosition
                        listener?.onItemTapped(
                            position,
                            resourceId
                        )
                    }
                }
            } // remove cursor from the text
            else {
                listener?.onCursorEnabledChanged(false)
            }
        }
    }

    /**
     * Always turns the cursor on first and always returns true, so the long press is consumed in
     * both branches.
     */
    override fun onLongClick(v: View?): Boolean {
        listener?.onCursorEnabledChanged(true)

        if (v is SelectableTextView) {
            val view = v as SelectableTextView
            val touchOffset = view.offsetForCoordinates(touchX, touchY)
            val info = view.getSelectionAt(touchOffset)
            val isSelected = info.offsetInSelection(touchOffset)
            val contentItem = v.getTag(R.string.tag_element) as CITElement
            // A long press inside an existing selection, while the presenter is visible, asks for
            // the content of that highlight instead of starting a new selection.
            if (isSelected && presenter != null && presenter!!.isVisible) {
                var start = info.start
                var end = info.end
                if (start < end) {
                    val temp = end
                    end = start
                    start = temp
                }

                // Find the highlight details for the touched selection.
                var highlightDetail: HighlightDetail? = null
                if (presenter != null) {
                    highlightDetail = presenter?.findHighlightDetail(view, end, start)
                }
                listener?.onContentRequested(
                    presenter?.contentNode,
                    highlightDetail?.highlightId
                )
                return true
            } else if (contentItem != null) {
                // A new selection always uses the design's default highlight colour, which
                // restoreSelections later compares against.
                selectionColor = ViewUtils.getHighlightColor(designType)
                view.setDefaultSelectionColor(selectionColor!!)
                view.setThemeMode(presenter?.themeMode ?: 1)
                presenter?.createHighlightInfo(touchX, touchY, view)
                val start = view.cursorSelection.start
                val end = view.cursorSelection.end
                // Sorts the cursor ends, so the reported range and the substring run from the
                // smaller offset to the larger.
                val selectionStart = if (start < end) start else end
                val selectionEnd = if (end > start) end else start
                listener?.onRangeSelected(contentItem, selectionStart, selectionEnd, rawTouchX, rawTouchY, view.text.toString().substring(selectionStart, selectionEnd))
                activeView = view
            }
        }
        return true
    }

    /**
     * Returns false so the event still reaches the view's own click and long-click handling, which
     * read the coordinates stored here.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Applies [highlight] to each line view whose element belongs to the highlight's selected resource ids.
     */
    fun applyHighlights(highlight: CITHighlight) {
        val container = findViewById<LinearLayout>(R.id.poetryContainer)
        val optCount = container.childCount
        for (idx in 0 until optCount) {
            // Every line is checked against every resource id, and applyHighlight is called once
            // per matching id.
            for (resourceId in highlight.selectedResourceIds) {
                if (resourceId != null && container.getChildAt(idx) is SelectableTextView) {
                    val view = container.getChildAt(idx) as SelectableTextView
                    val contentItem: CITElement? =
                        view.getTag(R.string.tag_element) as? CITElement
                    if (contentItem != null) {
                        // A line belongs to the highlight when its element's description equals a
                        // resource id; title and credit views are skipped by the safe cast when
                        // their tag is not a CITElement.
                        val optionPlainText = contentItem!!.description
                        if (optionPlainText != null && optionPlainText == resourceId) {
                            // The full id list is passed, so applyHighlight can tell whether this
                            // line is the first, a middle or the last part.
                            val highlightText = highlight.selectedResourceIds
                            applyHighlight(highlight, highlightText, view, optionPlainText)
                            if (HighlightBars.enabled) {
                                if (highlight.isNoteAdded) {
                                    var hierarchyInfo: ViewHierarchyInfo? = null
                                    val grid = presenter?.superContainer
                                    // Hierarchy info is built only when the presenter has a
                                    // superContainer; otherwise addTextHighlight gets null.
                                    if (presenter != null && grid != null) {
                                        hierarchyInfo = ViewHierarchyInfo(grid, null, view, 0, 0, null)
                                    }
                                    presenter?.addTextHighlight(highlight, hierarchyInfo, optionPlainText)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Cleared after applying, so hasSelection reports false until a new selection begins.
        activeView = null
    }

    /**
     * True only while a selection is in progress on the active view and its cursor is active.
     */
    fun hasSelection(): Boolean {
        return if (activeView != null) (activeView!!.isCursorActive) else false
    }

    fun setAllCapsValue(allCaps: Boolean) {
        this.allCaps = allCaps
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    /**
     * Unlike scale and all-caps, the spacing is applied to the container at once.
     */
    fun setLineSpacing(multiplier: Float) {
        val poetryContainer = findViewById<LinearLayout>(R.id.poetryContainer)
        ViewUtils.applyLineSpacing(context, poetryContainer, multiplier)
    }

    fun setScaleValue(scale: Float) {
        this.scale = scale
    }

    fun setTextSelectionListerner(textSelectionListener: TextSelectionListener) {
        listener = textSelectionListener
    }
}
