/*
 * Shows a chapter opener made of a chapter number, a title and a subtitle, styles each one for the
 * current theme and design, and handles selection and highlighting on the title. bind() stores the
 * holder and the bound TextElement, and it wires this view as the title's touch, click, long-click
 * and cursor listener, so bind must run before any highlight or selection method does useful work.
 * onTouch records the last touch point, and onClick and onLongClick read it to find the touched
 * text offset. Highlight bookkeeping goes to the CitationViewHolder, and user actions go to the
 * TextSelectionListener set through setTextSelectionListerner. setAppDesignType must be called
 * before bind or styling, because both read designType when they run.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.content.res.TypedArray
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.listener.CursorStateListener
import com.dratetia.altair.sdk.model.TextElement
import com.dratetia.altair.sdk.highlight.HighlightBars
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * Acts as its own CursorStateListener and as the title's click, long-click and touch listener, so
 * each gesture on the title reaches the overrides below. Every method looks up its child views by
 * id each time it runs and does not cache them.
 */
class ChapterOpenerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), CursorStateListener, View.OnLongClickListener,
    View.OnClickListener, View.OnTouchListener {
    /**
     * touchX and touchY hold the last touch point in the title's own coordinates, as written by
     * onTouch. onClick and onLongClick map this point to a text offset.
     */
    private var touchX = 0
    private var touchY = 0
    /**
     * rawTouchX and rawTouchY hold the same touch point in screen coordinates. They are only
     * passed on to the listener, for example to place a popup.
     */
    private var rawTouchX = 0
    private var rawTouchY = 0
    /**
     * Receives every selection, note and highlight callback. While it is null, each gesture still
     * updates the title view, but nothing is reported.
     */
    private var selectionListener: TextSelectionListener? = null
    /**
     * Gates the range-selection branch at the end of onLongClick. A long press outside an existing
     * selection does nothing more unless this flag is true.
     */
    private var highlightingEnabled = false
    /**
     * Holds the element last passed to bind. Its description is compared with highlight resource
     * ids in applyHighlight, and it is passed back to the listener as the content.
     */
    private var chapterContent: TextElement? = null
    /**
     * Supplies themeMode, adapterPosition, visibility and all highlight operations. Every use is
     * null-safe, and where it is null the theme falls back to 1.
     */
    private var holder: CitationViewHolder? = null
    /**
     * Passed to ViewUtils.selectByDesign and the highlight colour helpers to choose between
     * resource sets. It defaults to DESIGN_1 until setAppDesignType runs.
     */
    private var designType: DesignVariant = DesignVariant.DESIGN_1
    /**
     * Stored by bind and passed to ViewUtils.scaleViewText in applyFontScale.
     */
    private var fontAdjustEnabled = false

    init {
        // Inflates the layout as children of this LinearLayout. Every findViewById call in this
        // class depends on the chapterNumber, chapterTitle and chapterSubTitle ids existing in
        // that layout.
        inflate(context, R.layout.view_chapter_opener, this)
    }

    /**
     * Method used for styling the component styles
     * @param theme SDK theme
     * @param view component view
     */
    private fun styleView(theme: Int, view: SelectableTextView) {
        // View does not override equals, so this compares references and picks the branch for the
        // child that was passed in. A view matching none of the three ids gets no styling.
        if (view == findViewById<SelectableTextView>(R.id.chapterNumber)) {
            // The text appearance is applied first, because the font, the default size and the
            // line spacing below all build on what the style sets.
            TextViewCompat.setTextAppearance(
                findViewById(R.id.chapterNumber),
                R.style.ChapterOpenerNumber
            )
            ViewUtils.applyDesignFont(context, findViewById<SelectableTextView>(R.id.chapterNumber))
            // Records the text size that the style just produced as the view's default font size.
            findViewById<SelectableTextView>(R.id.chapterNumber)
                .setDefaultFontSize(findViewById<SelectableTextView>(R.id.chapterNumber).textSize)
            // lineSpacingExtra is read from the same style by the applyLineSpacing method below
            // and set directly on the view.
            applyLineSpacing(findViewById(R.id.chapterNumber), R.style.ChapterOpenerNumber)
            // A theme value of 2 selects the sepia colour resources and 3 the night resources. Any
            // other value, including the fallback 1, gets black text and the plain border.
            when (theme) {
                2 -> {
                    findViewById<SelectableTextView>(R.id.chapterNumber).setTextColor(
                        ContextCompat.getColor(
                            context,
                            ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_sepia_font_color,
                                R.color.cite_mojo_sepia_text
                            )
                        )
                    )
                    // The chapter number is the only one of the three views that also gets a
                    // themed background border.
                    findViewById<SelectableTextView>(R.id.chapterNumber).setBackgroundResource(
                        ViewUtils.selectByDesign(
                            designType,
                            R.drawable.altair_chapter_sepia_title_border,
                            R.drawable.altair_chapter_title_border
                        )
                    )
                }
                3 -> {
                    findViewById<SelectableTextView>(R.id.chapterNumber).setTextColor(
                        ContextCompat.getColor(
                            context,
                            ViewUtils.selectByDesign(
                                designType,
                                R.color.cite_rp_night_title_color,
                                R.color.cite_mojo_night_text
                            )
                        )
                    )
                    // For theme 3 the night border is used whatever the design; only the text
                    // colour depends on designType.
                    findViewById<SelectableTextView>(R.id.chapterNumber).setBackgroundResource(
                        R.drawable.altair_chapter_night_title_border
                    )
                }
                else -> {
                    findViewById<SelectableTextView>(R.id.chapterNumber).setTextColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.black
                        )
                    )
                    findViewById<SelectableTextView>(R.id.chapterNumber).setBackgroundResource(
                        R.drawable.altair_chapter_title_border
                    )
                }
            }
        } else if (view == findViewById<MathMlTextView>(R.id.chapterTitle)) {
            // The title branch sets only the appearance, font, size, spacing and colour. Unlike
            // the chapter number, the title gets no background.
            TextViewCompat.setTextAppearance(
                findViewById(R.id.chapterTitle),
                R.style.ChapterOpenerTitle
            )
            ViewUtils.applyDesignFont(context, findViewById<MathMlTextView>(R.id.chapterTitle))
            findViewById<SelectableTextView>(R.id.chapterTitle).setDefaultFontSize(
                findViewById<MathMlTextView>(R.id.chapterTitle).textSize
            )
            applyLineSpacing(findViewById(R.id.chapterTitle), R.style.ChapterOpenerTitle)
            when (theme) {
                2 -> findViewById<MathMlTextView>(R.id.chapterTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        ViewUtils.selectByDesign(designType, R.color.cite_rp_sepia_header_font_color, R.color.cite_mojo_sepia_text)
                    )
                )
                3 -> findViewById<MathMlTextView>(R.id.chapterTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        ViewUtils.selectByDesign(designType, R.color.cite_rp_night_header_font_color, R.color.cite_mojo_night_text)
                    )
                )
                else -> findViewById<MathMlTextView>(R.id.chapterTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        android.R.color.black
                    )
                )
            }
        } else if (view == findViewById<SelectableTextView>(R.id.chapterSubTitle)) {
            // The subtitle follows the same steps. Its default colour is cite_chapter_subtitle
            // instead of black.
            TextViewCompat.setTextAppearance(
                findViewById(R.id.chapterSubTitle),
                R.style.ChapterOpenerSubTitle
            )
            ViewUtils.applyDesignFont(context, findViewById<SelectableTextView>(R.id.chapterSubTitle))
            findViewById<SelectableTextView>(R.id.chapterSubTitle).setDefaultFontSize(
                findViewById<SelectableTextView>(R.id.chapterSubTitle).textSize
            )
            applyLineSpacing(findViewById(R.id.chapterSubTitle), R.style.ChapterOpenerSubTitle)
            when (theme) {
                2 -> findViewById<SelectableTextView>(R.id.chapterSubTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        ViewUtils.selectByDesign(designType, R.color.cite_rp_sepia_font_color, R.color.cite_mojo_sepia_text)
                    )
                )
                3 -> findViewById<SelectableTextView>(R.id.chapterSubTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        ViewUtils.selectByDesign(designType, R.color.cite_rp_night_title_color, R.color.cite_mojo_night_text)
                    )
                )
                else -> findViewById<SelectableTextView>(R.id.chapterSubTitle).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.cite_chapter_subtitle
                    )
                )
            }
        }
    }

    /**
     * Applies the all-caps setting to all three text views at once.
     */
    fun setCharacterCase(setAllCaps: Boolean) {
        ViewUtils.setAllCapsRecursive(findViewById(R.id.chapterNumber), setAllCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.chapterTitle), setAllCaps)
        ViewUtils.setAllCapsRecursive(findViewById(R.id.chapterSubTitle), setAllCaps)
    }
    /**
     * Applies the same line spacing value to all three text views, replacing what styleView set
     * from their styles.
     */
    fun setLineSpacing(value: Float) {
        ViewUtils.applyLineSpacing(context, findViewById(R.id.chapterNumber), value)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.chapterTitle), value)
        ViewUtils.applyLineSpacing(context, findViewById(R.id.chapterSubTitle), value)
    }

    /**
     * Always reads the title's selection, whatever view is passed in. The start and end are
     * ordered first, so a selection from 12 back to 5 reports endIndex 12 and the text
     * substring(5, 12).
     */
    override fun onCursorTouched(textView: SelectableTextView, x: Int, y: Int, rawX: Int, rawY: Int) {
        val selStart = findViewById<MathMlTextView>(R.id.chapterTitle).cursorSelection.getStart()
        val selEnd = findViewById<MathMlTextView>(R.id.chapterTitle).cursorSelection.getEnd()
        val endIndex = if (selEnd > selStart) selEnd else selStart

        // Only a cursor sitting at the end of the title sends the custom action; any other cursor
        // position does nothing here.
        if (findViewById<MathMlTextView>(R.id.chapterTitle).isCursorAtEnd()) {
            val handled = holder?.let { currentHolder ->
                val adapterPosition = currentHolder.adapterPosition
                selectionListener?.onCustomActionRequested(
                    adapterPosition,
                    endIndex,
                    findViewById<MathMlTextView>(R.id.chapterTitle).text.toString().substring(
                        if (selStart < selEnd) selStart else selEnd,
                        endIndex
                    )
                )
            }
            // handled is null when either the holder or the listener is missing. The selection
            // controller is hidden only when the listener returns true.
            if (handled == true) {
                findViewById<MathMlTextView>(R.id.chapterTitle).setControllerVisible(false)
            }
        }
    }

    /**
     * Asks the holder to remove the record of this highlight from the title. If it returns a
     * detail, the title's selection between that detail's start and end character offsets is
     * cleared. Nothing happens without a holder.
     */
    fun showHighlight(highlight: CITHighlight) {
        val detail: HighlightDetail? = holder?.removeHighlightDetail(
            findViewById(R.id.chapterTitle),
            highlight
        )
        detail?.let {
            findViewById<MathMlTextView>(R.id.chapterTitle).removeSelection(
                it.startCharacterOffset,
                it.endCharacterOffset
            )
        }
    }

    /**
     * This only sets the flag; it affects later long presses, not any selection already shown.
     */
    fun setHighlightingEnabled(b: Boolean) {
        highlightingEnabled = b
    }

    /**
     * Shows the selection controller on the title without changing which range is selected.
     */
    fun showSelectionHandles() {
        findViewById<MathMlTextView>(R.id.chapterTitle).setControllerVisible(true)
    }

    /**
     * Delegates the search-style highlighting of highlightText in the title to the holder. Without
     * a holder it does nothing.
     */
    fun applyHighlightText(highlightText: String) {
        holder?.let {
            it.highlightMatches(
                findViewById(R.id.chapterTitle),
                highlightText
            )
        }
    }

    /**
     * Unlike onCursorTouched, this uses the textView it is given. It orders the selection bounds
     * and reports a note at the drag point, so a selection from 9 back to 3 reports start 3, end 9
     * and the text substring(3, 9).
     */
    override fun onCursorHandleDragged(
        textView: SelectableTextView,
        x: Int,
        y: Int,
        rawX: Boolean
    ) {
        val selStart = textView.cursorSelection.getStart()
        val selEnd = textView.cursorSelection.getEnd()
        val startIndex = if (selStart < selEnd) selStart else selEnd
        val endIndex = if (selEnd > selStart) selEnd else selStart
        // The highlight id comes from the holder and is null when no highlight covers the range or
        // when there is no holder. The rawX argument is passed through unchanged.
        selectionListener?.onNoteAdded(
            holder?.getHighlightIdAt(
                textView,
                startIndex,
                endIndex
            ),
            startIndex,
            endIndex,
            x,
            y,
            false,
            textView.text.toString().substring(startIndex, endIndex),
            rawX
        )
    }

    /**
     * Must run before the highlight and gesture methods. They rely on the holder, the content and
     * the listeners that it sets here.
     */
    fun bind(
        holder: CitationViewHolder,
        mData: TextElement?,
        highlightId: String?,
        fontAdjustEnabled: Boolean
    ) {
        this.fontAdjustEnabled = fontAdjustEnabled
        this.holder = holder
        chapterContent = mData
        // The theme is read once from the holder and used to style every view shown by this bind.
        val theme: Int = holder.themeMode
        mData?.also {
            // The chapter number is shown only when the subtext is non-empty. bind only ever sets
            // VISIBLE and never hides a view, so views keep whatever visibility they had before.
            if (!it.subtext.isNullOrEmpty()) {
                findViewById<SelectableTextView>(R.id.chapterNumber).apply {
                    visibility = VISIBLE
                    styleView(theme, this)
                    text = it.subtext
                    // post defers the focus request until the view has been attached and laid out.
                    // Requesting focus immediately could run before the view can take it.
                    post {
                        // make the chapter number focusable once it is attached
                        findViewById<SelectableTextView>(R.id.chapterNumber).isFocusableInTouchMode = true
                        findViewById<SelectableTextView>(R.id.chapterNumber).requestFocus()
                    }
                }
            }

            // The title is shown only for non-empty text. The subtitle is never filled or shown by
            // bind.
            if (!it.text.isNullOrEmpty()) {
                findViewById<MathMlTextView>(R.id.chapterTitle).apply {
                    visibility = VISIBLE
                    styleView(theme, this)
                    val builder = SpannableStringBuilder(it.text)
                    // A link colour of 0 is fully transparent, so link spans take no visible link
                    // colour. LinkMovementMethod keeps those spans clickable.
                    setLinkTextColor(0)
                    movementMethod = LinkMovementMethod.getInstance()
                    // The element's description is stored as a tag on the title, next to the
                    // description kept in chapterContent.
                    setTag(R.string.resource_id, it.description)
                    // The text is stored as SPANNABLE so that highlight and selection spans can
                    // later be added to it in place.
                    setText(builder, TextView.BufferType.SPANNABLE)
                }
            } else if (findViewById<SelectableTextView>(R.id.chapterNumber).visibility == VISIBLE) {
                (findViewById<SelectableTextView>(R.id.chapterNumber).layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
            }
        }
        // Zeroes the bottom margin of the lowest visible view, the title when it is shown and
        // otherwise the chapter number. The margin change takes effect on the next layout pass.
        if (findViewById<MathMlTextView>(R.id.chapterTitle).visibility
            == VISIBLE) {
            (findViewById<SelectableTextView>(R.id.chapterTitle).layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        } else if (findViewById<SelectableTextView>(R.id.chapterNumber).visibility == VISIBLE){
            (findViewById<SelectableTextView>(R.id.chapterNumber).layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
        }
        // The base selection colour depends on designType, so setAppDesignType has to come before
        // bind for the right colour to be used here.
        findViewById<SelectableTextView>(R.id.chapterTitle).defaultSelectionColor = ViewUtils.getHighlightColor(designType)
        findViewById<SelectableTextView>(R.id.chapterTitle).setThemeMode(this.holder?.themeMode ?: 1)
        // Listeners are set again on every bind, and each one replaces the previous one on the
        // title, so a reused view reports only to this instance.
        findViewById<MathMlTextView>(R.id.chapterTitle).setOnLongClickListener(this)
        findViewById<MathMlTextView>(R.id.chapterTitle).setOnTouchListener(this)
        findViewById<MathMlTextView>(R.id.chapterTitle).setOnClickListener(this)
        findViewById<MathMlTextView>(R.id.chapterTitle).setOnCursorStateChangedListener(
            this
        )
        findViewById<MathMlTextView>(R.id.chapterTitle).setAppDesignType(designType)
    }

    /**
     * Scales all three views by the same factor, using the fontAdjustEnabled value stored by the
     * last bind.
     */
    fun applyFontScale(scaleResizeValue: Float) {
        ViewUtils.scaleViewText(findViewById(R.id.chapterNumber), scaleResizeValue, fontAdjustEnabled)
        ViewUtils.scaleViewText(findViewById(R.id.chapterTitle), scaleResizeValue, fontAdjustEnabled)
        ViewUtils.scaleViewText(findViewById(R.id.chapterSubTitle), scaleResizeValue, fontAdjustEnabled)
    }

    /**
     * Reads lineSpacingExtra from the style resource. When the style does not define it, the
     * default -1f is passed as the extra spacing. The multiplier is kept at 1.
     */
    fun applyLineSpacing(txtView: TextView, styleId: Int) {
        val attributes = intArrayOf(android.R.attr.lineSpacingExtra)
        val ta: TypedArray = context.obtainStyledAttributes(styleId, attributes)
        val lineSpacingExtra = ta.getDimension(0, -1f)
        txtView.setLineSpacing(lineSpacingExtra, 1f)
    }

    /**
     * When the title is empty or only whitespace, this reports a custom action at offset 0 with
     * empty text and returns null. Otherwise it sets the given colour and builds a highlight
     * through the holder.
     */
    fun createHighlight(color: Int): HighlightInfo? {

        val text = findViewById<MathMlTextView>(R.id.chapterTitle).text.toString()
        val str = text.trim()
        if (str.isEmpty()) {
            holder?.let { currentHolder ->
                selectionListener?.onCustomActionRequested(
                    currentHolder.adapterPosition,
                    0,
                    ""
                )
            }
            return null
        }
        // The selection colour and theme are set before createHighlightInfo so that the new
        // highlight is drawn in the requested colour.
        findViewById<SelectableTextView>(R.id.chapterTitle).defaultSelectionColor = color
        findViewById<SelectableTextView>(R.id.chapterTitle).setThemeMode(
            holder?.themeMode ?: 1
        )
        // The point (0, 0) is passed instead of the recorded touch point. The result is null when
        // there is no holder, and the listener still receives that null.
        val info = holder?.createHighlightInfo(
            0,
            0,
            findViewById<MathMlTextView>(R.id.chapterTitle)
        )
        selectionListener?.onHighlightInfoRequested(chapterContent, info)
        return info
    }

    /**
     * Clears the existing selection over focusStart..focusEnd, then shows the cursor over the same
     * range in the given colour. It returns the title view to the caller.
     */
    fun focusRange(lastResourceId: String, color: Int, focusStart: Int, focusEnd: Int): View{
        findViewById<MathMlTextView>(R.id.chapterTitle).removeSelection(
            focusStart, focusEnd
        )
        findViewById<SelectableTextView>(R.id.chapterTitle).defaultSelectionColor = color
        findViewById<SelectableTextView>(R.id.chapterTitle).setThemeMode(
            holder?.themeMode ?: 1
        )
        findViewById<MathMlTextView>(R.id.chapterTitle).showCursorAt(focusStart, focusEnd)
        return findViewById<MathMlTextView>(R.id.chapterTitle)
    }

    fun applyHighlight(
        highlight: CITHighlight,
        chapterOpenerRootLayout: ViewGroup
    ) {
        // A note highlight is registered with the holder, together with the root layout, this view
        // and the title, only while highlight bars are enabled.
        if (HighlightBars.enabled && highlight.isNoteAdded) {
            val viewHierarchyInfo = ViewHierarchyInfo(
                chapterOpenerRootLayout,
                this@ChapterOpenerView,
                findViewById<MathMlTextView>(R.id.chapterTitle)
            )
            holder?.addTextHighlight(
                highlight,
                viewHierarchyInfo,
                chapterContent?.description
            )
        }

        // The colour comes from the highlight itself, combined with the design and theme. It must
        // be set before addHighlight below so that the spans use it.
        findViewById<SelectableTextView>(R.id.chapterTitle).defaultSelectionColor =
            ViewUtils.getHighlightColorFor(
                highlight,
                designType,
                holder?.themeMode ?: 1
            )
        findViewById<MathMlTextView>(R.id.chapterTitle).setThemeMode(
            holder?.themeMode ?: 1
        )
        findViewById<MathMlTextView>(R.id.chapterTitle).setControllerVisible(false)
        // A highlight can span several resources. Its first and last ids are compared
        // case-insensitively with the bound description to decide which part of the title it
        // covers. An empty id list would throw here.
        val firstId = highlight.selectedResourceIds[0] as String
        val lastId = highlight.selectedResourceIds[highlight.selectedResourceIds.size - 1] as String
        // If chapterContent is null, each comparison is false and the else branch applies. The
        // same happens when the description matches neither id, and the whole title is then
        // treated as a middle element.
        when {
            this.chapterContent?.description.equals(
                firstId,
                true
            ) && this.chapterContent?.description.equals(lastId, true) -> {
                // The highlight starts and ends in this element, so it covers start..end. For
                // start 4 and end 10, addHighlight(4, 6) is called, because the second argument is
                // a length.
                findViewById<MathMlTextView>(R.id.chapterTitle).removeSelection(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue
                )
                findViewById<MathMlTextView>(R.id.chapterTitle).addHighlight(
                    highlight.startOffsetValue,
                    highlight.endOffsetValue - highlight.startOffsetValue,
                    highlight.isNoteAdded,
                    false
                )
            }
            this.chapterContent?.description.equals(
                firstId,
                true
            ) -> {
                // The highlight starts here and runs past this element, so it covers from the
                // start offset to the end of the text. The note flag is passed as false in this
                // case.
                findViewById<MathMlTextView>(R.id.chapterTitle).removeSelection(
                    highlight.startOffsetValue,
                    findViewById<MathMlTextView>(R.id.chapterTitle).text.length
                )
                findViewById<MathMlTextView>(R.id.chapterTitle).addHighlight(
                    highlight.startOffsetValue,
                    findViewById<MathMlTextView>(R.id.chapterTitle).text.length - highlight.startOffsetValue,
                    false,
                    false
                )
            }
            this.chapterContent?.description.equals(
                lastId,
                true
            ) -> {
                // The highlight ends here, so it covers from 0 to the end offset, and the end
                // offset itself serves as the length.
                findViewById<MathMlTextView>(R.id.chapterTitle).removeSelection(
                    0,
                    highlight.endOffsetValue
                )
                findViewById<MathMlTextView>(R.id.chapterTitle).addHighlight(
                    0,
                    highlight.endOffsetValue,
                    highlight.isNoteAdded,
                    false
                )
            }
            else -> {
                // The element lies inside a multi-element highlight, so the whole title is
                // highlighted without a note marker.
                findViewById<MathMlTextView>(R.id.chapterTitle).removeSelection(0, findViewById<MathMlTextView>(R.id.chapterTitle).text.length)
                findViewById<MathMlTextView>(R.id.chapterTitle).addHighlight(
                    0,
                    findViewById<MathMlTextView>(R.id.chapterTitle).text.length,
                    false,
                    false
                )
            }
        }
        // Stores the result of updateHighlightDetails under highlight_tag on the title, so the tag
        // reflects the highlight just applied.
        findViewById<MathMlTextView>(R.id.chapterTitle).setTag(
            R.string.highlight_tag,
            CitationViewHolder.updateHighlightDetails(
                findViewById<MathMlTextView>(R.id.chapterTitle),
                highlight,
                designType,
                holder?.themeMode ?: 1
            )
        )
    }

    /**
     * Reports whether the title's cursor is currently active; the other two views are not checked.
     */
    fun isSelectionActive(): Boolean = findViewById<MathMlTextView>(R.id.chapterTitle).isCursorActive()

    /**
     * Maps the last touch point to a text offset. A tap outside every selection reports that the
     * cursor is disabled, and a tap inside one reports the tapped selection.
     */
    override fun onClick(view: View?) {
        val offset =
            findViewById<MathMlTextView>(R.id.chapterTitle).offsetForCoordinates(touchX, touchY)
        val selection =
            findViewById<MathMlTextView>(R.id.chapterTitle).getSelectionAt(offset)
        if (selection.offsetInSelection(offset)) {
            val start = selection.getStart()
            val end = selection.getEnd()
            // The bounds are ordered so that the substring below never gets start greater than
            // end.
            val selStart = if (start < end) start else end
            val selEnd = if (end > start) end else start
            val spanColor =
                findViewById<MathMlTextView>(R.id.chapterTitle).getSpanColor(selStart, selEnd)
            val baseColor = ViewUtils.getHighlightColor(designType)
            // A span colour that differs from the design's base highlight colour is reported with
            // true, and the base colour with false. Both branches otherwise send the same id,
            // position and text.
            if (spanColor != baseColor) {
                selectionListener?.onTextSelected(
                    holder?.getHighlightIdAt(
                        findViewById(R.id.chapterTitle),
                        selStart,
                        selEnd
                    ),
                    rawTouchX,
                    rawTouchY,
                    true,
                    findViewById<MathMlTextView>(R.id.chapterTitle).text.toString().substring(selStart, selEnd)
                )
            } else {
                selectionListener?.onTextSelected(
                    holder?.getHighlightIdAt(
                        findViewById(R.id.chapterTitle),
                        selStart,
                        selEnd
                    ),
                    rawTouchX,
                    rawTouchY,
                    false,
                    findViewById<MathMlTextView>(R.id.chapterTitle).text.toString().substring(selStart, selEnd)
                )
            }
            // With highlight bars enabled, a tap inside a selection is also reported as an item
            // tap for the holder's adapter position. The highlight id may be null.
            if (HighlightBars.enabled) {
                val highlightId = holder?.getHighlightIdAt(
                    findViewById(R.id.chapterTitle),
                    selStart,
                    selEnd
                )
                holder?.let { currentHolder ->
                    selectionListener?.onItemTapped(currentHolder.adapterPosition, highlightId)
                }
            }
        } else {
            selectionListener?.onCursorEnabledChanged(false)
        }
    }

    /**
     * The cursor is reported as enabled before anything else is checked, so the listener receives
     * that report even when the press lands on an existing highlight.
     */
    override fun onLongClick(view: View?): Boolean {
        val offset =
            findViewById<MathMlTextView>(R.id.chapterTitle).offsetForCoordinates(touchX, touchY)
        selectionListener?.onCursorEnabledChanged(true)
        val selection =
            findViewById<MathMlTextView>(R.id.chapterTitle).getSelectionAt(offset)
        // A long press inside an existing selection, while the holder reports itself visible,
        // opens that highlight's content. Instructor notes are skipped, and the press is consumed
        // without starting a new selection.
        if (selection.offsetInSelection(offset) && holder?.isVisible == true) {
            val start = selection.getStart()
            val end = selection.getEnd()
            val selStart = if (start < end) start else end
            val selEnd = if (end > start) end else start
            val detail: HighlightDetail? = holder?.findHighlightDetail(
                findViewById(R.id.chapterTitle),
                selStart,
                selEnd
            )
            detail?.let {
                if (!detail.isInstructorNote) {
                    selectionListener?.onContentRequested(
                        chapterContent,
                        it.highlightId
                    )
                }
            }
            return true
        }
        // Without bound content there is nothing to select. The press is still consumed.
        if (chapterContent == null) {
            return true
        }
        //check if highlighting enabled
        if (highlightingEnabled) {
            // The base colour and theme are set first, so the selection that createHighlightInfo
            // starts at the touch point is drawn in the default highlight colour.
            findViewById<SelectableTextView>(R.id.chapterTitle).defaultSelectionColor =
                (ViewUtils.getHighlightColor(designType))
            findViewById<SelectableTextView>(R.id.chapterTitle).setThemeMode(
                holder?.themeMode ?: 1
            )
            holder?.createHighlightInfo(
                touchX,
                touchY,
                findViewById<MathMlTextView>(R.id.chapterTitle)
            )

            // The selection is read back from the title's cursor after createHighlightInfo,
            // ordered, and reported with its text and screen coordinates.
            val selStart2 =
                findViewById<MathMlTextView>(R.id.chapterTitle).cursorSelection.getStart()
            val selEnd2 =
                findViewById<MathMlTextView>(R.id.chapterTitle).cursorSelection.getEnd()
            val startIndex2 = if (selStart2 < selEnd2) selStart2 else selEnd2
            val endIndex2 = if (selEnd2 > selStart2) selEnd2 else selStart2
            selectionListener?.onRangeSelected(
                chapterContent,
                startIndex2,
                endIndex2,
                rawTouchX,
                rawTouchY,
                (findViewById<MathMlTextView>(R.id.chapterTitle).text.toString().substring(startIndex2, endIndex2))
            )
         }
        // Returning true consumes the long press, so Android does not also run onClick when the
        // finger lifts.
        return true
    }

    /**
     * Returning false leaves the event to the title's own handling, which is what fires onClick
     * and onLongClick. The coordinates are stored first so those callbacks read this touch.
     */
    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Replaces any earlier listener. Only one listener receives the callbacks at a time.
     */
    fun setTextSelectionListerner(textSelectionListerner: TextSelectionListener) {
        selectionListener = textSelectionListerner
    }

    /**
     * Only stores the value. Views already styled or bound keep their colours until styleView or
     * bind runs again.
     */
    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

}
