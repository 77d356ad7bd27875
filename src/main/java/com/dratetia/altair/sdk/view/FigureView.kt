/*
 * Renders one figure-like PageElement as a vertical layout and runs text and image highlighting
 * over it. bindFigure must run first: it stores the element and the CitationViewHolder presenter,
 * which most other methods read. It fills the header, body, sidebar, caption and credit text
 * views, and shows either a Glide-loaded image, an interactive-widget placeholder, a widget
 * button, a code snippet or an embedded accounting table. onTouch records coordinates that the
 * later onClick and onLongClick callbacks read. Long presses and cursor callbacks build selections
 * that can run across the visible text views and the figure image. showHighlights and
 * removeHighlight apply or clear saved CITHighlight objects by matching resource ids against
 * element descriptions or the figure summary.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.mmi.sdk.viewcontroller.CiteLineNumberTextView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.extensions.removeHtmlTags
import com.dratetia.altair.sdk.highlight.HighlightBars
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.loader.ContentLookup
import com.dratetia.altair.sdk.loader.SelectionListener
import com.dratetia.altair.sdk.model.ContentItem2
import com.dratetia.altair.sdk.model.ContentUrnReference
import com.dratetia.altair.sdk.model.LinkElement
import com.dratetia.altair.sdk.model.PageElement
import com.dratetia.altair.sdk.model.TextElement2
import com.dratetia.altair.sdk.listener.CursorStateListener
import com.dratetia.altair.sdk.util.ColorPalette
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.aquila.common.ui.span.CodeHighlighter
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAccountingTableView
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import com.dratetia.assessment.listener.AccountTableListener

import timber.log.Timber

/**
 * Holds per-bind state in fields and serves as the click, long-click, touch and cursor listener
 * for its own child text views. It is also the data listener of the embedded accounting table, so
 * every callback in the class reads this shared state.
 */
class FigureView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
        View.OnLongClickListener,
        View.OnTouchListener,
        View.OnClickListener, CursorStateListener, AccountTableListener {

    /**
     * Current selection color. navigateHighlight, findHighlightView and onLongClick overwrite it,
     * and clearHighlights compares each text view's default selection color against it.
     */
    private var highlightColor = ColorPalette.LIGHT_BLUE

    /**
     * Supplied by bindFigure. Every outward call through it uses a safe call, so those calls are
     * skipped while it is null.
     */
    private var presenter: CitationViewHolder? = null
    private var textSelectionListener: TextSelectionListener? = null

    /**
     * Copied from the presenter in bindFigure and falls back to 0 when there is no presenter. The
     * value 3 gives the figure image a white background instead of a transparent one.
     */
    private var themeMode: Int = 0
    private var allCapsValue: Boolean = false
    /**
     * applyScaleToText acts only when this is greater than -1, and the default 0 passes that
     * check.
     */
    private var scale: Float = 0.toFloat()
    /**
     * Chooses the Glide branch in loadFigureImage that caps the decoded size at half the real
     * display and sets an error drawable. It is also passed to every scaleViewText call.
     */
    private var useWindowDisplay: Boolean = false
    private var designType = DesignVariant.DESIGN_1

    /**
     * The element being shown. It is set by bindFigure and read by the accessibility, layout,
     * highlight and click code.
     */
    private var figureElement: PageElement? = null


    /**
     * touchX and touchY are view-relative, and the raw pair is screen-absolute. onTouch records
     * all four because onClick and onLongClick receive no coordinates and read them from here.
     */
    private var touchX: Int = 0
    private var touchY: Int = 0
    private var rawTouchX: Int = 0
    private var rawTouchY: Int = 0

    /**
     * Gates onLongClick and navigateHighlight. setHighlightEnabled sets it, and bindFigure forces
     * it to false for non-inline 3PI widgets.
     */
    private var highlightEnabled = false
    /**
     * The text view that owns the active selection. showHighlights resets it to null, and
     * isSelectionActive reads it.
     */
    private var selectedTextView: SelectableTextView? = null

    /**
     * When this is null, or when its onTextSelected returns null, the code falls back to
     * textSelectionListener.onCustomActionRequested.
     */
    private var customViewHighlightListener: SelectionListener? = null

    /**
     * Within one highlightChildViews pass, the first matching view reports onRangeSelected and
     * sets this flag. Later views then report onHighlightInfoRequested. onLongClick resets it
     * after each pass.
     */
    private var highlightApplied: Boolean = false

    /**
     * Lookup source for accounting tables, footnote replacement and content URN resolution of long
     * descriptions.
     */
    private var parseListener: ContentLookup? = null

    /**
     * Cleared for 3PI widgets whose div style body is "false".
     */
    private var inlineMode = true

    /**
     * Inflates page_row_figure into this view, so every findViewById call in the class resolves
     * against that layout's children.
     */
    init {

        inflate(context, R.layout.page_row_figure, this)
    }

    /**
     * Strips the pre and code wrapper tags and syntax-colors the rest into codeSnippetView, hiding
     * the plain code view. bindFigure passes imageUrl as the start number and footerText as the
     * language.
     */
    private fun showCodeSnippet(snippet: String, dataStartNumber: String?, language: String?) {
        // The variants that include a trailing newline are removed before the bare tags. Otherwise
        // the bare-tag replacement would leave that newline behind as an empty first line.
        var snippetText = snippet.replace("<pre >\n", "")
        snippetText = snippetText.replace("<code >\n", "")
        snippetText = snippetText.replace("<pre >", "")
        snippetText = snippetText.replace("<code >", "")
        snippetText = snippetText.replace("<pre>", "")
        snippetText = snippetText.replace("<code>", "")
        snippetText = snippetText.replace("</code>", "")
        snippetText = snippetText.replace("</pre>", "")
        // replace works left to right without rescanning. So "a\n\nb" becomes "a\n \nb", but three
        // newlines become "\n \n\n", and only the first pair changes.
        snippetText = snippetText.replace("\n\n", "\n \n")
        // A null language falls back to javascript, and the highlighter always receives the name
        // in lower case.
        val codeLang = language ?: "javascript"
        val highlighter = CodeHighlighter()
        val highlighted = highlighter.highlight(snippetText, codeLang.toLowerCase())
        findViewById<TextView>(R.id.codeNoHighlightView).visibility = GONE
        findViewById<CiteLineNumberTextView>(R.id.codeSnippetView).visibility = VISIBLE
        if (dataStartNumber.isNullOrBlank()) {
            findViewById<CiteLineNumberTextView>(R.id.codeSnippetView).showLineNumbers = false
        } else {
            findViewById<CiteLineNumberTextView>(R.id.codeSnippetView).showLineNumbers = true
            findViewById<CiteLineNumberTextView>(R.id.codeSnippetView).startLineNumber = Integer.valueOf(dataStartNumber)
        }
        findViewById<CiteLineNumberTextView>(R.id.codeSnippetView).text = highlighted


        val view = findViewById<CiteLineNumberTextView>(R.id.codeSnippetView)
        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.cite_code_snippet_background_color))
    }


    /**
     * Depth-first walk over the whole subtree. ViewGroups are always descended into whatever their
     * visibility, but leaves are acted on only when they are VISIBLE. The figure image gets the
     * overlay, and each SelectableTextView gets its full text highlighted.
     */
    private fun highlightChildViews(vg: ViewGroup) {
        for (i in 0 until vg.childCount) {

            val childView = vg.getChildAt(i)
            if (childView is ViewGroup) {
                highlightChildViews(childView)
            } else if (childView.visibility == View.VISIBLE) {
                // The match is by resource id, not by instance, so any ImageView in the tree that
                // carries imgFigure's id counts as the figure.
                if (childView is ImageView && childView.id == findViewById<ImageView>(R.id.imgFigure).id) {

                    showHighlightOverlay(highlightColor)
                    if (highlightApplied) {
                        textSelectionListener?.onHighlightInfoRequested(figureElement, HighlightInfo())
                    } else {
                        textSelectionListener?.onRangeSelected(
                                figureElement,
                                0,
                                0,
                                rawTouchX,
                                rawTouchY, "")
                        highlightApplied = true
                    }
                }
                else if (childView is SelectableTextView) {
                    childView.defaultSelectionColor = ViewUtils.getHighlightColor(designType)
                    childView.themeMode = themeMode

                    // Both branches highlight from 0 to the full text length. All-caps is switched
                    // off only while addHighlight runs and is then restored.
                    if (childView.isAllCaps) {
                        childView.isAllCaps = false
                        childView.addHighlight(0, childView.text.toString().length, false, false)
                        childView.isAllCaps = true
                    } else {
                        childView.addHighlight(0, childView.text.toString().length, false, false)
                    }
                    // The element reported with the range is the view's tag_element only when that
                    // tag is a ContentItem2. Otherwise null is reported.
                    var element: ContentItem2? = null
                    if (childView.getTag(R.string.tag_element) is ContentItem2) {
                        element = childView.getTag(R.string.tag_element) as ContentItem2
                    }
                    if (highlightApplied) {
                        val info = HighlightInfo()
                        info.startOffsetValue = 0
                        info.endOffsetValue = childView.text.toString().length
                        info.highlightText = childView.text.toString()
                        textSelectionListener?.onHighlightInfoRequested(element, info)
                    } else {
                        textSelectionListener?.onRangeSelected(
                                element,
                                0,
                                childView.text.toString().length, rawTouchX, rawTouchY, childView.text.toString())
                        highlightApplied = true
                    }
                }
            }
        }
    }

    /**
     * Builds the spoken label: a prefix chosen by class (3PI, hotspot, or plain figure), then "of"
     * and a title. The title comes from the second child when that child is non-blank text,
     * otherwise from the first. For example, children [A, B] give "figure of B". Does nothing when
     * no element is bound.
     */
    private fun updateAccessibilityLabels() {
        figureElement?.let {
            val stringBuilder = StringBuilder()

            if ("figureWidget3PI".equals(it.className, true) || "divWidget3PI".equals(it.className, true)) {
                stringBuilder.append(context.getString(R.string.cite_accessibility_3pi))
            } else if ("figureWidgetHotspot".equals(it.className, true) || "divWidgetHotspot".equals(it.className, true)) {
                stringBuilder.append(context.getString(R.string.cite_accessibility_hotspot))
            } else {
                stringBuilder.append(context.getString(R.string.cite_accessibility_figure))
            }
            val titles = it.children
            if (titles != null && titles.isNotEmpty()) {
                if (titles.size > 1 && titles[1] is TextElement2 && !((titles[1] as TextElement2).text.isNullOrBlank())) {
                    stringBuilder.append(" ${context.getString(R.string.cite_accessibility_string_of)} ")
                    stringBuilder.append(" ${(titles[1] as TextElement2).text}")
                } else if (titles[0] is TextElement2 && !((titles[0] as TextElement2).text.isNullOrBlank())) {
                    stringBuilder.append(" ${context.getString(R.string.cite_accessibility_string_of)} ")
                    stringBuilder.append(" ${(titles[0] as TextElement2).text}")
                }
            }
            // HTML tags are stripped before the same label is applied to the image, the
            // placeholder and the interactive icon.
            val label = stringBuilder.toString().removeHtmlTags()
            presenter?.setAccessibilityLabel(findViewById(R.id.imgFigure), label)
            presenter?.setAccessibilityLabel(findViewById(R.id.placeholder), label)
            presenter?.setAccessibilityLabel(findViewById(R.id.imgInteractive), label)
        }



    }


    /**
     * The long-click listener, which is what starts a selection, is attached only when className
     * is non-null and is neither one of the six listed widget classes nor a ViewUtils widget
     * class. A null className therefore leaves the view without long-press selection.
     */
    private fun setLongClickIfInteractive(tv: SelectableTextView, className: String?) {
        if (className != null &&
                !"figureWidget3PI".equals(className, true) &&
                !"figureWidgetHotspot".equals(className, true) &&
                !"figureWidgetTableSL".equals(className, true) &&
                !"divWidgetHotspot".equals(className, true) &&
                !"divWidget3PI".equals(className, true) &&
                !"divWidgetTableSL".equals(className, true) &&
                !ViewUtils.isWidgetClass(className)) {

            tv.setOnLongClickListener(this)
        }
    }


    /**
     * Shows the colored overlay over the figure image. Its height is copied from imgFigure in a
     * runnable posted with zero delay, so the copy runs after the current pass instead of
     * immediately.
     */
    private fun showHighlightOverlay(highlightColor: Int) {
        findViewById<View>(R.id.viewHighlightImage).visibility = View.VISIBLE
        findViewById<View>(R.id.imgFigure).postDelayed({
            findViewById<View>(R.id.viewHighlightImage).layoutParams.height = findViewById<ImageView>(R.id.imgFigure).height
        }, 0L)
        findViewById<View>(R.id.viewHighlightImage).setBackgroundColor(highlightColor)

    }


    /**
     * Maps a touch point to a character offset and shows a cursor over a short span starting
     * there. Returns null when the point misses the text, which is a negative offset.
     */
    private fun createHighlightInfo(x: Int, y: Int, selectedTextView: SelectableTextView): HighlightInfo? {
        val offset = selectedTextView.offsetForPaddedCoordinates(x, y)
        val highlightInfo = HighlightInfo()

        if (offset > -1) {

            // The span is five characters, clamped to the last index. For example, with length 10
            // and offset 3 the span is 3..8. With offset 7, the end 12 is clamped to 9, giving
            // 7..9.
            var endOfHighlight = offset + 5

            if (endOfHighlight >= selectedTextView.text.length) {
                endOfHighlight = selectedTextView.text.length - 1
            }
            selectedTextView.showCursorAt(offset, endOfHighlight)
            highlightInfo.endOffsetValue = endOfHighlight
            highlightInfo.startOffsetValue = offset
            // The recorded text runs from offset up to endOfHighlight.
            highlightInfo.highlightText = selectedTextView.text.toString().substring(minOf(offset, endOfHighlight), endOfHighlight)
        } else {
            return null
        }
        return highlightInfo
    }


    /**
     * Records which view owns the selection and notifies the custom listener with that same view.
     */
    private fun setCurrentTextView(textView: SelectableTextView?) {
        selectedTextView = textView

        customViewHighlightListener?.onSelectionCleared(textView)
    }


    /**
     * Reads the image's highlight_tag only when it is a String. A match, including the case where
     * both the tag and the id are null, also clears the tag so the same highlight is not matched
     * again.
     */
    private fun isHighlightMatch(v: ImageView, highlight: CITHighlight?): Boolean {
        val tag = v.getTag(R.string.highlight_tag)
        var vHighlightIdTag: String? = null
        if (tag is String) {
            vHighlightIdTag = tag
        }
        if (vHighlightIdTag.equals(highlight?.id)) {
            v.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }


    /**
     * Returns a pair of the number of visible children and the child's position among them, or -1
     * as the position when it is absent. For example, children [A visible, B gone, C visible] with
     * child C give (2, 1).
     */
    private fun indexOfVisibleChild(viewGroup: ViewGroup, child: View?): Pair<Int, Int> {
        var visibleCount = 0
        var visibleIndex = -1

        for (i in 0 until viewGroup.childCount) {
            val childView = viewGroup.getChildAt(i)
            if (childView.visibility == View.VISIBLE) {
                if (child != null && viewGroup.getChildAt(i) == child) {
                    visibleIndex = visibleCount
                }
                visibleCount++
            }
        }
        return Pair(visibleCount, visibleIndex)
    }


    // Full-screen figure classes take the div's width and height when both are given.
    private fun createImageLayoutParams(height: Int, screenWidth: Int): FrameLayout.LayoutParams {
        // The default is full width at the given height. Classes outside the listed full-screen
        // set always keep it.
        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        if ("figureImageFullscreen".equals(figureElement?.className, true) ||
                "figureImageFullscreenMathImage".equals(figureElement?.className, true) ||
                "figureImageFullscreenTableImage".equals(figureElement?.className, true) ||
                "imageFullscreen".equals(figureElement?.className, true) ||
                "image50Text".equals(figureElement?.className, true)) {
            // caption4 is parsed as the width and heading as the height. They are used only when
            // the width is narrower than the screen. For example, "400" and "300" on a 1080-pixel
            // screen give 400x300, while on a 360-pixel screen the default stays.
            if (figureElement?.style != null && !figureElement?.style?.caption4.isNullOrBlank() && !figureElement?.style?.heading.isNullOrBlank()) {
                try {
                    val width = figureElement?.style?.caption4 ?: "0"
                    val parsedWidth = width.toInt()
                    val height2 = figureElement?.style?.heading ?: "0"
                    val parsedHeight = height2.toInt()
                    if (parsedWidth < screenWidth) {
                        layoutParams = FrameLayout.LayoutParams(parsedWidth, parsedHeight)
                    }
                } catch (e: NumberFormatException) {
                    Timber.d(e)
                }
            } else {
                // A listed class without both values gets wrap-content width at the given height.
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            }
        }
        return layoutParams
    }

    /**
     * Returns the first visible child of linParentLayout after the given view that is either the
     * image holder frame (reported as imgFigure itself) or a SelectableTextView. Other visible
     * children are skipped.
     */
    private fun findNextHighlightTarget(view: View?): View? {
        // A null view, or one that is not a direct child, gives -1. The search then starts from
        // the first child.
        val i = findViewById<LinearLayout>(R.id.linParentLayout).indexOfChild(view)

        // When the view is the last child there is nothing after it, so the result is null.
        if (i >= findViewById<LinearLayout>(R.id.linParentLayout).childCount - 1) {
            return null
        }
        val count = findViewById<LinearLayout>(R.id.linParentLayout).childCount
        for (x in i + 1 until count) {

            val nextView = findViewById<LinearLayout>(R.id.linParentLayout).getChildAt(x)
            if (nextView.visibility == View.VISIBLE) {
                if (nextView.id == findViewById<FrameLayout>(R.id.frameImageViewHolder).id) {
                    return findViewById<ImageView>(R.id.imgFigure)
                } else if (nextView is SelectableTextView) {
                    return nextView
                }
            }
        }
        return null
    }


    /**
     * Continues a selection into the next text view. A new span is started at its top-left through
     * createHighlightInfo(0, 0), and the previous view's selected text and end offset are attached
     * so the listener can join the two parts.
     */
    private fun applyPreviousHighlight(nextTextView: SelectableTextView, previousTextView: SelectableTextView?) {

        nextTextView.defaultSelectionColor = highlightColor
        nextTextView.themeMode = themeMode

        val highlightInfo = createHighlightInfo(0, 0, nextTextView)
        setCurrentTextView(nextTextView)
        if (previousTextView != null) {

            // The selection bounds may be stored in either order, so the substring uses their min
            // and max.
            highlightInfo!!.previousHighlightText = previousTextView.text.toString().substring(minOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end), maxOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end))
            highlightInfo.previousEndOffsetValue = previousTextView.cursorSelection.end
        }
        // The next view's tag_element must be a ContentItem2, because this cast is not a safe
        // cast.
        textSelectionListener?.onHighlightInfoRequested(nextTextView.getTag(R.string.tag_element) as ContentItem2, highlightInfo)
    }

    /**
     * Applies the part of a multi-view highlight that falls in this text view. The part depends on
     * where the view's description sits in the ordered resource id list. For example, with ids [a,
     * b, c] and offsets 4..7: view a gets 4 to the end of its text, b gets all of its text, and c
     * gets 0..7. A single id [a] gets exactly 4..7.
     */
    private fun applyHighlightToText(highlight: CITHighlight, highlightSelectedResId: List<String>, it: SelectableTextView, resoucreDescription: String): Boolean {
        // This local shadows the field of the same name, so the field is left untouched. The
        // result is true only when this view holds the end of the highlight.
        var highlightApplied = false
        it.defaultSelectionColor = ViewUtils.getHighlightColorFor(highlight, designType, themeMode)
        it.themeMode = themeMode

        it.setControllerVisible(false)
        // The list must be non-empty, because the first and last entries are read by index.
        val firstResId = highlightSelectedResId[0]
        val lastResId = highlightSelectedResId[highlightSelectedResId.size - 1]


        if (resoucreDescription.equals(firstResId, true) && resoucreDescription.equals(lastResId, true)) {
            it.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            // The second argument of addHighlight is a length, not an end offset, so 4..7 is
            // passed as 4 and 3.
            it.addHighlight(highlight.startOffsetValue, highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false)
            highlightApplied = true
        } else if (resoucreDescription.equals(firstResId, true) && !resoucreDescription.equals(lastResId, true)) {
            it.removeSelection(highlight.startOffsetValue, it.text.length)
            // Only the segment that holds the end of the highlight carries the note flag. Leading
            // and middle segments always pass false.
            it.addHighlight(highlight.startOffsetValue, it.text.length - highlight.startOffsetValue, false, false)
        } else if (!resoucreDescription.equals(firstResId, true) && resoucreDescription.equals(lastResId, true)) {
            it.removeSelection(0, highlight.endOffsetValue)
            it.addHighlight(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
            highlightApplied = true
        } else if (!resoucreDescription.equals(firstResId, true) && !resoucreDescription.equals(lastResId, true)) {
            it.removeSelection(0, it.text.length)
            it.addHighlight(0, it.text.length, false, false)
        }
        // The tag is replaced with the detail list that findHighlightId later searches for an
        // exact offset match.
        it.setTag(R.string.highlight_tag, CitationViewHolder.updateHighlightDetails(it, highlight, designType, themeMode))
        return highlightApplied
    }

    /**
     * Prepares a bound text view for selection. The touch listener must be installed, because
     * onClick and onLongClick take their coordinates from what onTouch records.
     */
    private fun setDefaultColorAndListener(textView: SelectableTextView) {

        textView.defaultSelectionColor = ViewUtils.getHighlightColor(designType)
        textView.themeMode = themeMode
        setLongClickIfInteractive(textView, figureElement?.className)

        textView.setOnClickListener(this)
        textView.setOnTouchListener(this)
        textView.setOnCursorStateChangedListener(this)
    }

    /**
     * Only the figure image receives the long description, with HTML tags stripped.
     */
    private fun setLongDescAccessibility(description: String) {
        val cleanDescription = description.removeHtmlTags()
        presenter?.setAccessibilityLabel(findViewById(R.id.imgFigure), cleanDescription)
    }


    /**
     * Walks the subtree and, for each leaf, tests every non-null selected resource id. An image
     * matches when it is imgFigure and the id equals the figure's summary. A text view matches
     * when the id equals its tag element's description. A duplicate id applies the same text
     * segment again.
     */
    private fun applyHighlightRecursive(viewGroup: ViewGroup, highlight: CITHighlight) {

        for (j in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(j) is ViewGroup) {
                applyHighlightRecursive(viewGroup.getChildAt(j) as ViewGroup, highlight)
            } else {
                for (resoucreDescription in highlight.selectedResourceIds) {
                    if (resoucreDescription == null) continue

                    if (viewGroup.getChildAt(j) is ImageView) {
                        val v = viewGroup.getChildAt(j)
                        if (v.id != findViewById<ImageView>(R.id.imgFigure).id || figureElement?.summary == null || figureElement?.summary != resoucreDescription) continue

                        // The 12-pixel padding leaves a band of the holder's highlight-colored
                        // background showing around the image. removeHighlight resets both the
                        // padding and the background.
                        findViewById<FrameLayout>(R.id.frameImageViewHolder).setPadding(12, 12, 12, 12)
                        findViewById<FrameLayout>(R.id.frameImageViewHolder).setBackgroundColor(ViewUtils.getHighlightColorFor(highlight, designType, themeMode))


                        // The stored id is what onLongClick reports for an image press and what
                        // isHighlightMatch compares during removal.
                        findViewById<ImageView>(R.id.imgFigure).setTag(R.string.highlight_tag, highlight.id)


                        // Note bars get the holder's position among visible children, so the
                        // presenter can place the indicator.
                        if (HighlightBars.enabled && highlight.isNoteAdded()) {
                            val indexOfCurrent: Pair<Int, Int>
                            indexOfCurrent = indexOfVisibleChild(findViewById<LinearLayout>(R.id.linParentLayout), findViewById<FrameLayout>(R.id.frameImageViewHolder))
                            var info = presenter?.getSuperContainer()?.let { containerLayout -> ViewHierarchyInfo(containerLayout, findViewById<FrameLayout>(R.id.frameImageViewHolder), viewGroup.getChildAt(j) as ImageView, indexOfCurrent.second, indexOfCurrent.first, findViewById<LinearLayout>(R.id.background_layout)) }
                            presenter?.addImageHighlight(highlight, info, resoucreDescription)
                        }
                    } else if (viewGroup.getChildAt(j) is SelectableTextView) {
                        val it = (viewGroup.getChildAt(j) as SelectableTextView)
                        val textElement = (it.getTag(R.string.tag_element) as? ContentItem2)
                        if (textElement != null) {

                            // Text views whose tag element has no description never match any id.
                            val rd = textElement.description
                            if (rd == null || rd != resoucreDescription) continue
                            val highlightSelectedResId = highlight.selectedResourceIds
                            applyHighlightToText(highlight, highlightSelectedResId, it, rd)
                            if (HighlightBars.enabled && highlight.isNoteAdded()) {
                                val indexOfCurrent = indexOfVisibleChild(findViewById<LinearLayout>(R.id.linParentLayout), viewGroup.getChildAt(j))
                                var info = presenter?.getSuperContainer()?.let { parentLayout -> ViewHierarchyInfo(parentLayout, null, it, indexOfCurrent.second, indexOfCurrent.first, findViewById<LinearLayout>(R.id.background_layout)) }
                                presenter?.addTextHighlight(highlight, info, rd)
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Shows the figure image or a placeholder and marks the element expanded once loading ends.
     * The result decides whether bindInteractiveWidget later sizes the image as wrap-content.
     */
    private fun loadFigureImage(context: Context, url: String?, imageView: ImageView, element: PageElement) {
        if (url.isNullOrBlank()) {

            // Without a URL, only the four listed widget classes keep the holder visible, with a
            // static placeholder. Every other class hides the holder.
            if ("figureWidget3PI".equals(element.className, true) ||
                    "figureWidgetHotspot".equals(element.className, true) ||
                    "divWidgetHotspot".equals(element.className, true) ||
                    "divWidget3PI".equals(element.className, true)) {
                findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.VISIBLE
                element.isExpanded = true
                imageView.setImageResource(R.drawable.img_placeholder_thumbnail)
            } else
                findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.VISIBLE

            // The separate placeholder view is shown for ordinary images and hidden in
            // onResourceReady. Widget classes skip it.
            if (!("figureWidget3PI".equals(element.className, true) ||
                    "figureWidgetHotspot".equals(element.className, true) ||
                    "divWidgetHotspot".equals(element.className, true) ||
                    "divWidget3PI".equals(element.className, true))) {
                findViewById<ImageView>(R.id.placeholder).visibility = View.VISIBLE
            }
            if (!useWindowDisplay) {

                val req = Glide.with(context)
                        .load(url)
                req.dontTransform()

                req?.let {

                    // Both callbacks return false, so Glide still applies its own error or result
                    // drawable to the target. Success and failure alike mark the element expanded.
                    it.listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {

                            element.isExpanded = true
                            return false
                        }

                        override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            element.isExpanded = true
                            findViewById<ImageView>(R.id.placeholder).visibility = View.GONE
                            // Posted so the overlay height is copied from the image after the
                            // loaded drawable has been laid out.
                            findViewById<ImageView>(R.id.imgFigure).postDelayed({
                                findViewById<View>(R.id.viewHighlightImage).layoutParams.height = findViewById<ImageView>(R.id.imgFigure).height
                            }, 0L)
                            textSelectionListener?.onStateChanged(presenter)

                            return false
                        }
                    })
                    it.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    it.placeholder(R.drawable.img_placeholder_thumbnail)
                    it.into(imageView)

                }
            } else {
                // The image's context must be an AppCompatActivity, because this cast is not a
                // safe cast. Real metrics include system decorations.
                val display = (imageView.context as AppCompatActivity)
                        .windowManager
                        .defaultDisplay
                val displayMetrics = DisplayMetrics()
                display.getRealMetrics(displayMetrics)

                val req = Glide.with(context)
                        .load(url)
                req.dontTransform()

                req?.let {

                    it.listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                            element.isExpanded = true
                            return false
                        }

                        override fun onResourceReady(
                                resource: GlideDrawable?,
                                model: String?,
                                target: Target<GlideDrawable>?,
                                isFromMemoryCache: Boolean,
                                isFirstResource: Boolean
                        ): Boolean {
                            element.isExpanded = true
                            findViewById<ImageView>(R.id.placeholder).visibility = View.GONE
                            if(HighlightBars.enabled)
                            textSelectionListener?.onStateChanged(presenter)

                            return false
                        }
                    })
                    it.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    it.error(R.drawable.img_placeholder_thumbnail)
                    it.placeholder(R.drawable.img_placeholder_thumbnail)
                    // The decoded size is capped at half the display in each axis. For example, a
                    // 1080x2340 display gives 540x1170.
                    it.override(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2)
                    it.into(imageView)
                }
            }
        }

        // The caption becomes the content description when it is non-empty. Otherwise a generic
        // figure string is used.
        if (!TextUtils.isEmpty(element.caption))
            imageView.contentDescription = element.caption
        else
            imageView.contentDescription = context.resources.getString(R.string.a11y_figure_image)
    }

    /**
     * Renders an element's HTML into the view and then substitutes its math. Returns true when
     * math placeholders were replaced. A null text leaves the view's visibility as it was and
     * returns false.
     */
    private fun bindTextElement(context: Context, element: TextElement2, view: MathMlTextView): Boolean {
        var hasMath = false
        view.setAppDesignType(designType)
        element.text?.let {

            // A missing math parameter list is replaced with an empty one, so the placeholder
            // calls receive a list rather than null.
            if (element.mathParams == null) {
                element.initMathParams(ArrayList())
            }

            // Math is swapped for placeholders first and footnote superscripts second. The result
            // goes into labelText, which applyHtmlText renders.
            element.labelText = ViewUtils.replaceFootnoteSups(ViewUtils.replaceMathWithPlaceholders(element.text, element.mathParams), parseListener)
            presenter?.applyHtmlText(view, element)
            hasMath = ViewUtils.replaceMathPlaceholders(
                    context,
                    presenter,
                    element.text,
                    element.mathArray,
                    view,
                    element.mathParams,
                    themeMode,
                    presenter?.assetLookup,
                    true,
                    presenter?.readerCallback)
            view.visibility = View.VISIBLE
        }
        return hasMath
    }

    /**
     * Lays out the figure image for a linked or interactive element and wires its taps. The white
     * background and zero padding also undo any image highlight framing left by
     * applyHighlightRecursive.
     */
    private fun bindInteractiveWidget(element: PageElement) {
        findViewById<MathMlTextView>(R.id.txtButtonWidget).visibility = View.GONE
        findViewById<FrameLayout>(R.id.frameImageViewHolder).setBackgroundColor(Color.WHITE)
        findViewById<FrameLayout>(R.id.frameImageViewHolder).setPadding(0, 0, 0, 0)
        findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.VISIBLE
        val display = (findViewById<ImageView>(R.id.imgFigure).context as AppCompatActivity)
                .windowManager
                .defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getRealMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels

        // An expanded element wraps both dimensions. Otherwise the full-screen class sizing rules
        // in createImageLayoutParams apply, with wrap-content height.
        val layoutParams: FrameLayout.LayoutParams = if (element.isExpanded) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            createImageLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, screenWidth)
        }
        layoutParams.gravity = Gravity.CENTER
        findViewById<ImageView>(R.id.imgFigure).layoutParams = layoutParams

        loadFigureImage(getContext(), element.link, findViewById(R.id.imgFigure), element)
        findViewById<ImageView>(R.id.imgFigure).setOnTouchListener(this)
        // Tapping the image hands the element to the presenter's asset lookup only in inline mode.
        findViewById<ImageView>(R.id.imgFigure).setOnClickListener {
            if (inlineMode) {
                presenter?.assetLookup?.onElementRemoved(figureElement)
            }
        }
        updateAccessibilityLabels()

        // The six widget classes get the interactive icon, and its tap forwards the element even
        // when not in inline mode. Other classes get long-click on the image, which reaches the
        // image branch of onLongClick.
        if ("figureWidget3PI".equals(element.className, true) ||
                "figureWidgetHotspot".equals(element.className, true) ||
                "figureWidgetTableSL".equals(element.className, true) ||
                "divWidgetHotspot".equals(element.className, true) ||
                "divWidget3PI".equals(element.className, true) ||
                "divWidgetTableSL".equals(element.className, true)) {
            findViewById<ImageView>(R.id.imgInteractive).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgInteractive).setOnClickListener {
                presenter?.assetLookup?.onElementRemoved(figureElement)
            }
        } else {
            findViewById<ImageView>(R.id.imgInteractive).visibility = View.GONE
            findViewById<ImageView>(R.id.imgFigure).setOnLongClickListener(this)
        }

    }

    /**
     * Used when the element is not locked. The snippet is rendered as HTML without coloring, on
     * the same background color as the highlighted view.
     */
    private fun showPlainCode(snippet: String?) {
        findViewById<CiteLineNumberTextView>(R.id.codeSnippetView).visibility = GONE
        findViewById<TextView>(R.id.codeNoHighlightView).visibility = VISIBLE
        findViewById<TextView>(R.id.codeNoHighlightView).text = Html.fromHtml(snippet)
        val view = findViewById<CiteLineNumberTextView>(R.id.codeSnippetView)
        findViewById<TextView>(R.id.codeNoHighlightView).setBackgroundColor(ContextCompat.getColor(view.context, R.color.cite_code_snippet_background_color))
    }


    /**
     * The body and sidebar views are not scaled here. Only the two headers, the caption, the
     * credit, the button and the page number are.
     */
    fun applyScaleToText() {
        if (scale > -1) {
            ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.txtHeader1), scale, useWindowDisplay)
            ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.txtHeader2), scale, useWindowDisplay)
            ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.txtCaption), scale, useWindowDisplay)
            ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.txtCreditSource), scale, useWindowDisplay)
            ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.txtButtonWidget), scale, useWindowDisplay)
            ViewUtils.scaleViewText(findViewById<MathMlTextView>(R.id.txtPageNumber), scale, useWindowDisplay)
        }
    }

    fun applyAllCapsToText() {
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.txtHeader1), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.txtHeader2), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.txtCaption), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.txtCreditSource), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.txtButtonWidget), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<MathMlTextView>(R.id.txtPageNumber), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<TextView>(R.id.txtErrors), allCapsValue)
        ViewUtils.setAllCapsRecursive(findViewById<TextView>(R.id.txtInfo), allCapsValue)
    }

    /**
     * The color is stored even when highlighting is disabled. The walk restarts from the first
     * target in the layout, not from currentTextview.
     */
    fun navigateHighlight(currentTextview: SelectableTextView?, color: Int) {
        this.highlightColor = color

        if (!highlightEnabled) {
            return
        }

        val nextTextOrImageView = findNextHighlightTarget(null)
        if (nextTextOrImageView != null) {
            // A text target continues the current view's selection. An image target highlights the
            // figure and then tries to continue past the image holder.
            if (nextTextOrImageView is SelectableTextView) {
                applyPreviousHighlight(nextTextOrImageView, currentTextview)
            } else if (nextTextOrImageView is ImageView) {
                showHighlightOverlay(color)
                val highlightInfo = HighlightInfo()
                var highlightText: String? = null
                // Only the current view's selected span is sent as previous text. It stays null
                // when there is no current view.
                currentTextview?.cursorSelection?.let { sel ->
                    highlightText = currentTextview.text.toString().substring(minOf(sel.start, sel.end), maxOf(sel.start, sel.end))
                }
                highlightInfo.previousHighlightText = highlightText
                textSelectionListener?.onHighlightInfoRequested(figureElement, highlightInfo)

                findNextHighlightTarget(findViewById<FrameLayout>(R.id.frameImageViewHolder))?.let { nextTextView ->
                    if (nextTextView is SelectableTextView) {
                        applyPreviousHighlight(nextTextView, null)
                    }
                } ?: run {
                    customViewHighlightListener?.onTextSelected(this, selectedTextView)
                            ?: run {
                                presenter?.let {
                                    textSelectionListener?.onCustomActionRequested(it.adapterPosition, 0, "")
                                }
                            }
                }
            }
        }
    }

    /**
     * The presenter builds the view for the given resource id and offsets. When that view is a
     * SelectableTextView it becomes the selection owner.
     */
    fun findHighlightView(lastResourceId: String, color: Int, startOffset: Int, endOffset: Int): View? {

        this.highlightColor = color

        val view = presenter?.createHighlightView(findViewById<LinearLayout>(R.id.linParentLayout), lastResourceId, color, startOffset, endOffset)
        (view as? SelectableTextView)?.let {
            selectedTextView = it
        }
        return view
    }


    /**
     * A null highlight only clears the selection owner. With note bars on, the indicator container
     * is emptied first, so repeated calls do not stack indicators.
     */
    fun showHighlights(highlight: CITHighlight?) {

        highlight?.let {

            if (HighlightBars.enabled) {
                if (presenter?.getNoteIndicatorContainer() != null) {
                    presenter?.getNoteIndicatorContainer()?.removeAllViews()
                }
            }
            applyHighlightRecursive(findViewById<LinearLayout>(R.id.linParentLayout), it)

        }
        selectedTextView = null
    }


    /**
     * True only when there is a selection owner and its cursor is active.
     */
    fun isSelectionActive(): Boolean {
        return selectedTextView?.isCursorActive == true
    }

    //region AccountTable listener
    override fun onAccountTableLoaded(table: AccountTable?) {
        // The listener type lets the view report a null table; the reader is told only of a
        // loaded one, under the id it was loaded with.
        val tableId = figureElement?.caption5
        if (table != null && tableId != null) {
            presenter?.readerSettings?.onAccountTableLoaded(table, tableId)
        }
    }
    //endregion

    //region CursorStateListener
    override fun onCursorTouched(v: SelectableTextView, x: Int, y: Int, rawX: Int, rawY: Int) {
        // Acts only when the cursor has reached the end of v. The selection then moves into the
        // next target, or it is finished when none follows.
        setCurrentTextView(v)
        if (v.isCursorAtEnd) {


            findNextHighlightTarget(v)?.let { nextTextOrImageView ->
                v.setControllerVisible(false)

                if (nextTextOrImageView is SelectableTextView) {
                    applyPreviousHighlight(nextTextOrImageView, v)
                } else if (nextTextOrImageView is ImageView && nextTextOrImageView.id == findViewById<ImageView>(R.id.imgFigure).id) {
                    showHighlightOverlay(highlightColor)
                    val highlightInfo = HighlightInfo()
                    // The whole text of v is sent as previous text, not just its selection. For
                    // example, "Figure 1" gives an end offset of 8.
                    val highlightText = v.text.toString()
                    highlightInfo.previousHighlightText = highlightText
                    highlightInfo.endOffsetValue = highlightText.length
                    textSelectionListener?.onHighlightInfoRequested(figureElement, highlightInfo)

                    findNextHighlightTarget(findViewById<FrameLayout>(R.id.frameImageViewHolder))?.let { nextTextView ->
                        if (nextTextView is SelectableTextView) {
                            applyPreviousHighlight(nextTextView, null)
                        }
                    } ?: run {
                        customViewHighlightListener?.onTextSelected(this, selectedTextView)
                                ?: run {
                                    presenter?.let { citationViewHolder ->
                                        textSelectionListener?.onCustomActionRequested(citationViewHolder.adapterPosition, 0, "")
                                    }
                                }
                    }

                }

            } ?: run {

                v.setControllerVisible(false)

                // closestPos and farthestPos are the min and max of the bounds. For example, start
                // 12 and end 5 give 5 and 12, and the text sent is substring(5, 12).
                val hasPrevious = v.cursorSelection.start < v.cursorSelection.end
                val closestPos = if (hasPrevious) v.cursorSelection.start else v.cursorSelection.end
                val farthestPos = if (v.cursorSelection.end > v.cursorSelection.start) v.cursorSelection.end else v.cursorSelection.start

                customViewHighlightListener?.onTextSelected(this, selectedTextView)
                        ?: run {

                            presenter?.let {
                                textSelectionListener?.onCustomActionRequested(
                                        it.adapterPosition,
                                        farthestPos,
                                        v.text.toString().substring(
                                                closestPos,
                                                farthestPos)
                                )
                            }

                        }

            }

        }


    }

    /**
     * Orders the bounds and looks up an existing highlight with exactly those offsets, which is
     * null when there is none. It reports the dragged range and which handle moved.
     */
    override fun onCursorHandleDragged(textView: SelectableTextView, x: Int, y: Int, isFirstHandle: Boolean) {
        val hasPrevious = textView.cursorSelection.start < textView.cursorSelection.end
        val closestPos = if (hasPrevious) textView.cursorSelection.start else textView.cursorSelection.end
        val farthestPos = if (textView.cursorSelection.end > textView.cursorSelection.start) textView.cursorSelection.end else textView.cursorSelection.start

        val highlightId: String? = findHighlightId(textView, closestPos, farthestPos)
        textSelectionListener?.onNoteAdded(highlightId, closestPos, farthestPos, x, y, false, textView.text.toString().substring(closestPos, farthestPos), isFirstHandle)
    }

    //endregion

    /**
     * Clears the given highlight from the text views and the figure image.
     */
    fun removeHighlight(highlight: CITHighlight) {
        // Only direct children of linParentLayout are visited. Each text view's color resets
        // whether or not the presenter returned a detail to remove.
        val childCount = findViewById<LinearLayout>(R.id.linParentLayout).childCount
        for (i in 0 until childCount) {
            val child = findViewById<LinearLayout>(R.id.linParentLayout).getChildAt(i)
            if (child != null && child is SelectableTextView) {
                val detail = presenter?.removeHighlightDetail(child, highlight)
                if (detail != null) {
                    child.removeSelection(detail.startCharacterOffset, detail.endCharacterOffset)
                }
                child.defaultSelectionColor = ViewUtils.getHighlightColor(designType)
                child.themeMode = themeMode
            }
        }
        // The image framing is cleared only when its tag matches, and the match also clears the
        // tag.
        if (isHighlightMatch(findViewById(R.id.imgFigure), highlight)) {
            findViewById<FrameLayout>(R.id.frameImageViewHolder).setPadding(0, 0, 0, 0)
            findViewById<FrameLayout>(R.id.frameImageViewHolder).background = null
        }
    }

    fun setHighlightEnabled(enabled: Boolean) {
        this.highlightEnabled = enabled

    }

    /**
     * Takes a [SelectableTextView], retrieves the attached highlight[List] with [SelectableTextView.getTag],
     * then finds the [HighlightDetail.highlightId] when [i] equals [HighlightDetail.startCharacterOffset]
     * and [i1] equals [HighlightDetail.endCharacterOffset]
     */
    protected fun findHighlightId(textView: SelectableTextView, i: Int, i1: Int): String? {
        var highlightId: String? = null
        // The tag is cast without a check. When several details share the same offsets, the loop
        // keeps the last one.
        val highlightList = textView.getTag(R.string.highlight_tag) as List<HighlightDetail>?
        highlightList?.let {
            for (hd in it) {
                if (hd.startCharacterOffset == i && hd.endCharacterOffset == i1) {
                    highlightId = hd.highlightId

                }
            }
        }
        return highlightId
    }

    //region View listeners
    override fun onClick(view: View?) {
        (view as? SelectableTextView)?.also {

            val offset = it.offsetForCoordinates(touchX, touchY)
            val selectionInfo = it.getSelectionAt(offset)
            if (selectionInfo.offsetInSelection(offset)) {

                val hasPrevious = selectionInfo.start < selectionInfo.end
                val closestPos = if (hasPrevious) selectionInfo.start else selectionInfo.end
                val farthestPos = if (selectionInfo.end > selectionInfo.start) selectionInfo.end else selectionInfo.start

                // The fourth argument is true when the span's color differs from the design's
                // default selection color and false when it equals it.
                if (it.getSpanColor(closestPos, farthestPos) != ViewUtils.getHighlightColor(designType)) {
                    textSelectionListener?.let { tsl ->

                        val highlightId: String? = findHighlightId(it, closestPos, farthestPos)

                        val selectedData = it.text.toString().substring(
                                selectionInfo.start,
                                selectionInfo.end)

                        tsl.onTextSelected(
                                highlightId,
                                rawTouchX,
                                rawTouchY,
                                true,
                                selectedData
                        )

                    }

                } else {
                    textSelectionListener?.let { tsl ->
                        val highlightId: String? = findHighlightId(it, closestPos, farthestPos)
                        val selectedData = it.text.toString().substring(
                                selectionInfo.start,
                                selectionInfo.end)
                        tsl.onTextSelected(
                                highlightId,
                                rawTouchX,
                                rawTouchY,
                                false,
                                selectedData
                        )
                    }
                }
                // With note bars on, the tap is additionally reported with the presenter position
                // and any exactly matching highlight id.
                if (HighlightBars.enabled) {
                     val highlightId: String? = findHighlightId(it, closestPos, farthestPos)
                    presenter?.let { p ->
                        textSelectionListener?.onItemTapped(p.adapterPosition, highlightId)
                    }

                }
            } else {
                textSelectionListener?.onCursorEnabledChanged(false)
            }
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // Returning false while disabled leaves the long press unconsumed.
        if (!highlightEnabled) {
            return false
        }
        textSelectionListener?.onCursorEnabledChanged(true)
        (view as? SelectableTextView)?.let { v ->

            val xOffset = v.offsetForCoordinates(touchX, touchY)

            val selectionInfo = v.getSelectionAt(xOffset)
            val offsetInSelection = selectionInfo.offsetInSelection(xOffset)
            // The tag_element must be a ContentItem2, because this cast is not a safe cast.
            val tag = v.getTag(R.string.tag_element) as ContentItem2
            // A press inside an existing selection on a visible presenter opens that highlight's
            // content, unless it is an instructor note. The press is then consumed without
            // starting a new selection.
            if (offsetInSelection) {
                presenter?.let {
                    if (it.isVisible) {
                        val hasPrevious = selectionInfo.start < selectionInfo.end
                        val closestPos = if (hasPrevious) selectionInfo.start else selectionInfo.end
                        val farthestPos = if (selectionInfo.end > selectionInfo.start) selectionInfo.end else selectionInfo.start

                        it.findHighlightDetail(v, closestPos, farthestPos)?.let { detail ->
                            if (!detail.isInstructorNote) {
                                textSelectionListener?.onContentRequested(presenter?.contentNode, detail.highlightId)
                            }
                        }
                        return true
                    }
                }
            }
            if (highlightEnabled) {

                highlightColor = ViewUtils.getHighlightColor(designType)
                v.defaultSelectionColor = highlightColor
                v.themeMode = themeMode
                // Shows a cursor at the press point. The bounds are then read back from
                // cursorSelection, not from the returned info.
                createHighlightInfo(touchX, touchY, v)


                val startOffset = v.cursorSelection.start
                val endOffset = v.cursorSelection.end


                val hasPrevious = startOffset < endOffset
                val closestPos = if (hasPrevious) startOffset else endOffset
                val farthestPos = if (endOffset > startOffset) endOffset else startOffset

                textSelectionListener?.onRangeSelected(
                        tag,
                        closestPos,
                        farthestPos,
                        rawTouchX,
                        rawTouchY,
                        v.text.toString().substring(
                                closestPos,
                                farthestPos)
                )


                // The selection owner is set only after the range has been reported.
                setCurrentTextView(v)

            }

        } ?: run {

            (view as? ImageView)?.let { img ->
                if (img.getTag(R.string.highlight_tag) is String) {
                    var highlightId: String? = img.getTag(R.string.highlight_tag) as String
                    highlightId?.let { hid ->
                        textSelectionListener?.onTextSelected(hid, rawTouchX, rawTouchY, true, "")
                    }
                } else {

                    highlightColor = ViewUtils.getHighlightColor(designType)
                    highlightChildViews(this)
                    highlightApplied = false
                }
            }

        }
        // Every long press that gets past the enabled check is consumed, even on views that are
        // neither text nor image.
        return true
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        // Returning false lets the normal click and long-click handling run after the coordinates
        // are recorded.
        return false
    }
    //endregion

    fun clearHighlights() {
        // Hides the image overlay. It re-shows the selection controller only on direct child text
        // views whose default color equals the current highlight color.
        findViewById<View>(R.id.viewHighlightImage).visibility = View.GONE
        if (findViewById<LinearLayout>(R.id.linParentLayout) != null) {
            for (i in 0 until findViewById<LinearLayout>(R.id.linParentLayout).childCount) {
                if (findViewById<LinearLayout>(R.id.linParentLayout).getChildAt(i) != null && findViewById<LinearLayout>(R.id.linParentLayout).getChildAt(i) is SelectableTextView && (findViewById<LinearLayout>(R.id.linParentLayout).getChildAt(i) as SelectableTextView).defaultSelectionColor == highlightColor) {
                    (findViewById<LinearLayout>(R.id.linParentLayout).getChildAt(i) as SelectableTextView).setControllerVisible(true)
                }
            }
        }
    }

    /**
     * The presenter marks matches of the text in the two headers, the caption and the credit only.
     */
    fun setHighlightTextOnHeaders(highlightText: String) {
        presenter?.highlightMatches(findViewById<MathMlTextView>(R.id.txtHeader1), highlightText)
        presenter?.highlightMatches(findViewById<MathMlTextView>(R.id.txtHeader2), highlightText)
        presenter?.highlightMatches(findViewById<MathMlTextView>(R.id.txtCaption), highlightText)
        presenter?.highlightMatches(findViewById<MathMlTextView>(R.id.txtCreditSource), highlightText)
    }

    fun setAllCapsValue(allCapsValue: Boolean) {
        this.allCapsValue = allCapsValue
    }

    fun setAppDesignType(designType: DesignVariant) {
        this.designType = designType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: SelectionListener?) {

        this.customViewHighlightListener = customViewHighlightListener
    }

    fun setLineSpacing(value: Float) {
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.txtHeader1), value)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.txtHeader2), value)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.txtCaption), value)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.txtCreditSource), value)
        ViewUtils.applyLineSpacing(context, findViewById<MathMlTextView>(R.id.txtCreditSource), value)
        ViewUtils.applyLineSpacing(context, findViewById<TextView>(R.id.txtErrors), value)
        ViewUtils.applyLineSpacing(context, findViewById<TextView>(R.id.txtInfo), value)
    }

    fun setParseListener(parseListener: ContentLookup?) {
        this.parseListener = parseListener
    }

    fun setScaleValue(scaleValue: Float) {
        this.scale = scaleValue
    }

    fun setTextSelectionListerner(textSelectionListener: TextSelectionListener?) {
        this.textSelectionListener = textSelectionListener
    }

    /**
     * bindFigure sets the page number view to GONE on every bind, so any visibility this leaves is
     * reset by a later bind.
     */
    fun setPageNumber(citPageNumber: ContentUrnReference) {
        presenter?.setTextIfMatches(figureElement?.description, figureElement?.classNames, citPageNumber, findViewById<MathMlTextView>(R.id.txtPageNumber))
    }

    /**
     * Binds one element, filling views in a fixed order. The mode and title views come first, then
     * body, table, code, image or widget, layout styling and the remaining texts. Listeners go on
     * last, because the long-click choice reads the className of the element just stored.
     */
    fun bindFigure(presenter: CitationViewHolder?, figureElement: PageElement) {
        if (context != null) {

            this.figureElement = figureElement
            // Child elements get the same parentId, which is the figure's description.
            figureElement.parentId = figureElement.description
            this.presenter = presenter
            this.highlightEnabled = highlightEnabled

            themeMode = presenter?.themeMode ?: 0

            // Theme mode 3 gives the image a white background. Every other mode gives a
            // transparent one.
            if (themeMode == 3) {
                findViewById<ImageView>(R.id.imgFigure).setBackgroundColor(ContextCompat.getColor(findViewById<ImageView>(R.id.imgFigure).context, android.R.color.white))
            } else {
                findViewById<ImageView>(R.id.imgFigure).setBackgroundColor(ContextCompat.getColor(findViewById<ImageView>(R.id.imgFigure).context, android.R.color.transparent))
            }

            // A 3PI class whose style has mobileReady "false", in any case, leaves inline mode and
            // disables highlighting. Every other element is inline.
            if (figureElement.style?.mobileReady != null && "false".equals(figureElement.style?.mobileReady, true)
                    && ("figureWidget3PI".equals(figureElement.className, true)
                            || "divWidget3PI".equals(figureElement.className, true)
                            )) {
                inlineMode = false
                highlightEnabled = false
            } else {
                inlineMode = true
            }
            // The first child fills header one and the second fills header two. A missing,
            // non-text or blank child hides its header.
            val titles = figureElement.children
            if (titles.isNullOrEmpty()) {
                findViewById<MathMlTextView>(R.id.txtHeader1).visibility = View.GONE
                findViewById<MathMlTextView>(R.id.txtHeader2).visibility = View.GONE
            } else {
                if (titles[0] is TextElement2 && !((titles[0] as TextElement2).text.isNullOrBlank())) {

                    val txt = titles[0] as TextElement2

                    txt.parentId = figureElement.description
                    txt.inlineMode = inlineMode
                    findViewById<MathMlTextView>(R.id.txtHeader1).setTag(R.string.tag_element, txt)
                    findViewById<MathMlTextView>(R.id.txtHeader1).movementMethod = LinkMovementMethod.getInstance()
                    bindTextElement(context, txt, findViewById<MathMlTextView>(R.id.txtHeader1))
                } else {
                    findViewById<MathMlTextView>(R.id.txtHeader1).visibility = View.GONE
                }
                if (titles.size > 1) {
                    if (titles[1] is TextElement2 && !((titles[1] as TextElement2).text.isNullOrBlank())) {
                        val txt = titles[1] as TextElement2

                        txt.parentId = figureElement.description
                        txt.inlineMode = inlineMode
                        findViewById<MathMlTextView>(R.id.txtHeader2).setTag(R.string.tag_element, txt)
                        findViewById<MathMlTextView>(R.id.txtHeader2).movementMethod = LinkMovementMethod.getInstance()
                        bindTextElement(context, txt, findViewById<MathMlTextView>(R.id.txtHeader2))
                    } else {
                        findViewById<MathMlTextView>(R.id.txtHeader2).visibility = View.GONE
                    }
                } else {
                    findViewById<MathMlTextView>(R.id.txtHeader2).visibility = View.GONE
                }
            }
            if (figureElement.body is TextElement2) {
                val bodyCast = figureElement.body as TextElement2
                if (bodyCast.text.isNullOrBlank()) {
                    findViewById<MathMlTextView>(R.id.txtContent).visibility = View.GONE
                } else {
                    findViewById<MathMlTextView>(R.id.txtContent).visibility = View.VISIBLE
                    findViewById<MathMlTextView>(R.id.txtContent).setTag(R.string.tag_element, bodyCast)
                    // The raw text is set first. applyHtmlText then renders it.
                    findViewById<MathMlTextView>(R.id.txtContent).text = bodyCast.text
                    bodyCast.inlineMode = inlineMode
                    presenter?.applyHtmlText(findViewById<MathMlTextView>(R.id.txtContent), bodyCast)
                }
            } else {
                findViewById<MathMlTextView>(R.id.txtContent).visibility = View.GONE
            }

            // Accounting table classes show the embedded table instead of the image. The listener
            // is set before loadTable so that onAccountTableLoaded can report the table. A missing
            // table leaves the view visible but empty.
            if ("figureWidgetAccountingTable".equals(figureElement.className, true) ||
                    "figureAccountingTable".equals(figureElement.className, true)) {
                findViewById<EmbeddedAccountingTableView>(R.id.embeddedAccountingTableView).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.GONE


                val table: AccountTable? = parseListener?.getAccountTable(figureElement.caption5)
                findViewById<EmbeddedAccountingTableView>(R.id.embeddedAccountingTableView).setDataListener(this);
                if (table != null) {
                    findViewById<EmbeddedAccountingTableView>(R.id.embeddedAccountingTableView).loadTable(figureElement.caption5, table)
                }
            } else {
                findViewById<EmbeddedAccountingTableView>(R.id.embeddedAccountingTableView).visibility = View.GONE
            }


            // The isLocked flag chooses syntax highlighting. Otherwise the snippet is shown as
            // plain HTML.
            if (!figureElement.codeSnippet.isNullOrBlank()) {

                findViewById<HorizontalScrollView>(R.id.codeLayout).visibility = View.VISIBLE
                if (figureElement.isLocked) {
                    showCodeSnippet(figureElement.codeSnippet!!, figureElement.imageUrl, figureElement.footerText)
                } else {
                    showPlainCode(figureElement.codeSnippet)
                }
            } else {
                findViewById<HorizontalScrollView>(R.id.codeLayout).visibility = View.GONE

            }

            // The element, source and link tags are set whatever follows, and later handlers and
            // lookups read them.
            findViewById<ImageView>(R.id.imgFigure).setTag(R.string.tag_element, figureElement)
            findViewById<ImageView>(R.id.imgFigure).setTag(R.string.img_src, figureElement.link)
            findViewById<ImageView>(R.id.imgFigure).setTag(R.string.href_link, figureElement.caption5)

            if (ViewUtils.isWidgetClass(figureElement.className)) {
                // Widget button style
                figureElement.isExpanded = true
                findViewById<MathMlTextView>(R.id.txtButtonWidget).visibility = View.VISIBLE


                findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.GONE

                // The button uses the element's image when that is non-blank text. Otherwise a
                // synthetic anchor of the same class, labelled with the visit-website string, is
                // used.
                val firstChild = figureElement.image as? TextElement2
                val buttonElement = if (figureElement.image is TextElement2 && !(firstChild?.text.isNullOrBlank())) figureElement.image as TextElement2 else {
                    val textRef = TextElement2()
                    textRef.tagName = "A"
                    textRef.className = figureElement.className
                    textRef.labelText = getContext().getString(R.string.cite_visit_website)
                    textRef
                }
                findViewById<MathMlTextView>(R.id.txtButtonWidget).setTag(R.string.tag_element, buttonElement)
                findViewById<MathMlTextView>(R.id.txtButtonWidget).setTag(R.string.href_link, figureElement.caption5)
                presenter?.applyHtmlText(findViewById<MathMlTextView>(R.id.txtButtonWidget), buttonElement)
                findViewById<MathMlTextView>(R.id.txtButtonWidget).setOnClickListener {
                    val widgetClass = buttonElement.className

                    // Taps do nothing without an asset lookup. PDF and graph buttons send a link
                    // with url4 "pdf", popup buttons send "popup", and any other button sends the
                    // figure itself.
                    if (this@FigureView.presenter?.assetLookup != null) {

                        if ("buttonWidgetPDF".equals(widgetClass, true) ||
                                "buttonWidgetGraph".equals(widgetClass, true)) {
                            val link = LinkElement()

                            link.id4 = figureElement.caption5;
                            link.title4 = (figureElement.image as TextElement2).text;
                            link.url4 = "pdf"
                            link.label5 = "EXTERNAL_LINK";
                            link.className = widgetClass

                            this@FigureView.presenter?.assetLookup?.onElementRemoved(link)

                        } else if ("buttonWidgetPUSL".equals(widgetClass, true) ||
                                "buttonWidgetPU".equals(widgetClass, true)) {
                            val link = LinkElement()

                            link.id4 = figureElement.caption5;
                            link.title4 = (figureElement.image as TextElement2).text;
                            link.url4 = "popup"
                            // The SL popup variant is labelled as an external link, and the plain
                            // variant as a pop-up.
                            link.label5 = if ("buttonWidgetPUSL".equals(widgetClass, true)) "EXTERNAL_LINK" else "POP_UP";
                            link.className = widgetClass

                            this@FigureView.presenter?.assetLookup?.onElementRemoved(link)

                        } else {
                            this@FigureView.presenter?.assetLookup?.onElementRemoved(figureElement)
                        }
                    }
                }
            } else if (!figureElement.link.isNullOrBlank()) {

                bindInteractiveWidget(figureElement)
            } else {
                findViewById<MathMlTextView>(R.id.txtButtonWidget).visibility = View.GONE

                // Without a link, only the four listed widget classes keep the holder visible. The
                // rest hide it.
                if (!"figureWidget3PI".equals(figureElement.className, true) &&
                        !"figureWidgetHotspot".equals(figureElement.className, true) &&
                        !"divWidgetHotspot".equals(figureElement.className, true) &&
                        !"divWidget3PI".equals(figureElement.className, true)) {
                    findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.GONE

                } else {
                    findViewById<FrameLayout>(R.id.frameImageViewHolder).visibility = View.VISIBLE

                    // Asks the asset lookup for a local path. A blank result leaves a tappable
                    // placeholder. A path is written into the element's link and bound like any
                    // linked figure.
                    val h5pPath = presenter?.assetLookup?.onElementSerialized(figureElement)
                    if (h5pPath.isNullOrBlank()) {

                        findViewById<ImageView>(R.id.imgFigure).setImageResource(R.drawable.img_placeholder_thumbnail)

                        figureElement.isExpanded = true
                        updateAccessibilityLabels()
                        findViewById<ImageView>(R.id.imgFigure).setOnClickListener {
                            if (inlineMode) {
                                this@FigureView.presenter?.assetLookup?.onElementRemoved(this@FigureView.figureElement)
                            }
                        }
                        findViewById<ImageView>(R.id.imgInteractive).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgInteractive).setOnClickListener {
                            this@FigureView.presenter?.assetLookup?.onElementRemoved(this@FigureView.figureElement)
                        }


                    } else {
                        figureElement.link = h5pPath
                        bindInteractiveWidget(figureElement)
                        findViewById<ImageView>(R.id.imgFigure).setTag(R.string.tag_element, figureElement)
                        findViewById<ImageView>(R.id.imgFigure).setTag(R.string.img_src, h5pPath)
                    }

                }
            }


            // Inline mode hides the info layout, styles linParentLayout and drops the outer
            // background. Non-inline mode shows the info layout, styles background_layout, adds
            // the rounded background and indents the text.
            if (inlineMode) {
                findViewById<LinearLayout>(R.id.linInfoLayout).visibility = View.GONE


                setTextMargins(0, getContext().resources.getDimension(R.dimen.cite_3pi_top_bottom_margin).toInt())

                presenter?.applyStyleToView(findViewById<LinearLayout>(R.id.linParentLayout), figureElement)
                findViewById<LinearLayout>(R.id.background_layout).background = null
                findViewById<LinearLayout>(R.id.background_layout).layoutParams = LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

            } else {
                findViewById<LinearLayout>(R.id.linInfoLayout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgInteractive).visibility = View.GONE
                presenter?.applyStyleToView(findViewById<LinearLayout>(R.id.background_layout), figureElement)
                findViewById<LinearLayout>(R.id.background_layout).background = ContextCompat.getDrawable(getContext(), R.drawable.altair_3pi_round_rectangle_bg)
                findViewById<ImageView>(R.id.imgInteractive).visibility = View.GONE
                setTextMargins(getContext().resources.getDimension(R.dimen.cite_3pi_left_right_margin).toInt(), getContext().resources.getDimension(R.dimen.cite_3pi_top_bottom_margin).toInt())
            }


            if (figureElement.sidebar is TextElement2) {
                val sidebarCast = figureElement.sidebar as TextElement2
                if (sidebarCast.text.isNullOrBlank()) {
                    findViewById<MathMlTextView>(R.id.txtMathml).visibility = View.GONE
                } else {
                    sidebarCast.parentId = figureElement.description
                    sidebarCast.inlineMode = inlineMode
                    findViewById<MathMlTextView>(R.id.txtMathml).setTag(R.string.tag_element, sidebarCast)
                    findViewById<MathMlTextView>(R.id.txtMathml).movementMethod = LinkMovementMethod.getInstance()
                   val hasMath =  bindTextElement(context, sidebarCast, findViewById<MathMlTextView>(R.id.txtMathml))
                    // When no math placeholders were replaced, the sidebar content is set directly
                    // through setContent.
                    if (!hasMath){
                        findViewById<MathMlTextView>(R.id.txtMathml).setContent(sidebarCast, presenter?.assetLookup)
                    }
                }
            } else {
                findViewById<MathMlTextView>(R.id.txtMathml).visibility = View.GONE
            }
            if (figureElement.footer is TextElement2) {
                val footerCast = figureElement.footer as TextElement2
                if (footerCast.text.isNullOrBlank()) {
                    findViewById<MathMlTextView>(R.id.txtCaption).visibility = View.GONE
                } else {
                    footerCast.parentId = figureElement.description
                    footerCast.inlineMode = inlineMode
                    findViewById<MathMlTextView>(R.id.txtCaption).setTag(R.string.tag_element, footerCast)
                    findViewById<MathMlTextView>(R.id.txtCaption).movementMethod = LinkMovementMethod.getInstance()
                    bindTextElement(context, footerCast, findViewById<MathMlTextView>(R.id.txtCaption))
                }
            } else {
                findViewById<MathMlTextView>(R.id.txtCaption).visibility = View.GONE
            }
            if (figureElement.aside is TextElement2) {
                val asideCast = figureElement.aside as TextElement2
                if (asideCast.text.isNullOrBlank()) {
                    findViewById<MathMlTextView>(R.id.txtCreditSource).visibility = View.GONE
                } else {
                    asideCast.parentId = figureElement.description
                    asideCast.inlineMode = inlineMode
                    findViewById<MathMlTextView>(R.id.txtCreditSource).setTag(R.string.tag_element, asideCast)
                    findViewById<MathMlTextView>(R.id.txtCreditSource).movementMethod = LinkMovementMethod.getInstance()
                    bindTextElement(context, asideCast, findViewById<MathMlTextView>(R.id.txtCreditSource))
                }
            } else {
                findViewById<MathMlTextView>(R.id.txtCreditSource).visibility = View.GONE
            }

            // A long description wins. Otherwise longDescLink is resolved, and note4 is used only
            // when longDescLink is null. A lookup that returns null sets no label.
            if (figureElement.longDescription != null) {
                figureElement.longDescription?.apply {
                    setLongDescAccessibility(this)
                }
            } else if (figureElement.longDescLink != null || figureElement.note4 != null) {
                var linkUrl: String? = null
                figureElement.longDescLink?.apply {
                    linkUrl = parseListener?.lookupContentUrn(figureElement.longDescLink)
                } ?: run {
                    figureElement.note4?.apply {
                        linkUrl = parseListener?.lookupContentUrn(figureElement.note4)
                    }
                }
                linkUrl?.let {
                    setLongDescAccessibility(it)
                }
            }


            findViewById<MathMlTextView>(R.id.txtPageNumber).visibility = View.GONE

            // The page number view is hidden, and it gets no listeners. Only these six text views
            // take part in selection.
            setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.txtHeader1))
            setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.txtHeader2))
            setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.txtMathml))
            setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.txtContent))
            setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.txtCaption))
            setDefaultColorAndListener(findViewById<MathMlTextView>(R.id.txtCreditSource))


        }
    }

    /**
     * One LayoutParams instance is shared by the caption, credit and first header. The second
     * header gets the same side and bottom margins but no top margin. For example, inline mode
     * passes 0 for the sides.
     */
    private fun setTextMargins(leftRightPadding: Int, topBottomPadding: Int) {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding)

        findViewById<MathMlTextView>(R.id.txtCaption).layoutParams = layoutParams
        findViewById<MathMlTextView>(R.id.txtCreditSource).layoutParams = layoutParams
        findViewById<MathMlTextView>(R.id.txtHeader1).layoutParams = layoutParams

        val layoutParams2 = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams2.setMargins(leftRightPadding, 0, leftRightPadding, topBottomPadding)
        findViewById<MathMlTextView>(R.id.txtHeader2).layoutParams = layoutParams2
    }
}
