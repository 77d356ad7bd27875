/*
 * Renders a content block as a vertical layout with three parts: an optional header text view, a
 * RecyclerView of list items fed by SelectableTextAdapter, and a nested LinearLayout of section
 * rows whose second child may be a MathMlTextView. bind has to run first, because it stores the
 * element, the holder and the design type and builds all three parts; every other method finds the
 * parts by view id and skips any part whose data is null. onTouch records the touch coordinates,
 * and the click and long-click handlers then use them to find the tapped offset. Stored highlights
 * come in through highlightSelectedResources, which matches resource ids to views and hands each
 * match to applyHighlight. The cursor callbacks carry a selection from one view into the next, and
 * activeTextView tracks which view holds the selection at any moment.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener
import com.dratetia.altair.sdk.highlight.HighlightBars
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo
import com.dratetia.altair.sdk.loader.SelectionListener
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.ContentBlock
import com.dratetia.altair.sdk.listener.CursorStateListener
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.util.ColorPalette
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

class LearningObjectiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        CursorStateListener {
    /**
     * Set in bind by a safe cast. When the bound element is not a ContentBlock this is null, and
     * every method then finds no header, no list items and no section, so it does nothing.
     */
    private var learningObjectiveElement: ContentBlock? = null
    private var adapter: SelectableTextAdapter? = null
    private var textSelectionListener: TextSelectionListener? = null
    /**
     * Changed only through setActiveView, so that each change is also reported to
     * customViewHighlightListener. onCursorTouched reads its text right after setting it.
     */
    private var activeTextView: SelectableTextView? = null
    private var customViewHighlightListener: SelectionListener? = null
    /**
     * View-local coordinates of the last touch, used with offsetForCoordinates to find the
     * character under the finger. The raw fields below hold screen coordinates, which are passed
     * on to the listener.
     */
    private var touchX = 0
    private var touchY = 0
    private var rawTouchX = 0
    private var rawTouchY = 0
    private var elementViewHolder: CitationViewHolder? = null
    /**
     * The color that marks a view as holding the current selection; refreshSelection compares
     * against it. bind and onLongClick reset it to the design's default highlight color, and
     * setSelectionColor replaces it.
     */
    private var selectionColor = ColorPalette.LIGHT_BLUE
    private var appDesignType = DesignVariant.DESIGN_1
    /**
     * Only when this is true can a long click on unselected text start a new selection.
     */
    private var editable = false

    /**
     * Inflating into this view makes headerText, learningObjectiveRecyler,
     * learningObjectiveNestedview and the other ids findable as soon as the view is constructed.
     */
    init {
        inflate(context, R.layout.learning_objective_element, this)
    }

    /**
     * Finds the MathMl text view that follows the given text view in the nested learning objective layout.
     */
    private fun findMathMlTextView(textView: SelectableTextView): MathMlTextView? {
        // For the header, the candidate is child 1 of the first nested row. For any other view, it
        // is child 1 of the row after the one holding the text view. For example, a text view in
        // row 2 leads to child 1 of row 3, and null is returned when row 3 is missing or its child
        // 1 is not a MathMlTextView.
        if (textView.id == R.id.headerText) {
            val learningObjectiveNestedParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
            val linearParent = learningObjectiveNestedParent.getChildAt(0) as LinearLayout
            if (linearParent.childCount > 1 && linearParent.getChildAt(1) is MathMlTextView) return linearParent.getChildAt(
                    1
            ) as MathMlTextView
        } else {

            val learningObjectiveNestedParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
            val linearParent = textView.parent as LinearLayout
            // indexOfChild returns -1 when the text view's parent is not a direct child of the
            // nested layout, and the check below then gives null.
            val index = learningObjectiveNestedParent.indexOfChild(linearParent)
            if (index != -1 && findViewById<LinearLayout>(R.id.learningObjectiveNestedview).childCount > index + 1) {
                val secondLinearParent =
                        findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(index + 1) as LinearLayout
                if (secondLinearParent.childCount > 1 && secondLinearParent.getChildAt(1) is MathMlTextView) return secondLinearParent.getChildAt(
                        1
                ) as MathMlTextView
            }

        }
        return null
    }

    /**
     * Picks the part of one view to highlight from where resourceId stands in the highlight's id
     * list. For ids [A, B, C] with start 5 and end 12, A is highlighted from 5 to its text length,
     * B across its whole text, and C from 0 to 12. A single-id highlight covers start to end.
     * Returns true only when the highlight ends in this view, which is also the only case that
     * passes isNoteAdded through.
     */
    private fun applyHighlight(
            highlight: CITHighlight, selectedResourceIds: List<String>, textView: SelectableTextView, resourceId: String
    ): Boolean {
        var addHighlightNote = false
        // Recolors the view for this highlight and theme. Theme mode falls back to 1 when no
        // holder is bound.
        textView.defaultSelectionColor =
                ViewUtils.getHighlightColorFor(highlight, appDesignType, elementViewHolder?.themeMode ?: 1)
        textView.themeMode = elementViewHolder?.themeMode ?: 1
        textView.setControllerVisible(false)
        // Indexing the first and last entries throws on an empty id list, so callers must pass at
        // least one id.
        val partialString0 = selectedResourceIds[0]
        val partialStringEnd = selectedResourceIds[selectedResourceIds.size - 1]
        if (resourceId.equals(partialString0, ignoreCase = true) && resourceId.equals(
                        partialStringEnd, ignoreCase = true
                )
        ) {
            // Clearing any selection in the range first stops the old selection from being drawn
            // together with the new highlight. addHighlight takes a length, not an end offset, so
            // 5..12 is passed as 5 and 7.
            textView.removeSelection(highlight.startOffsetValue, highlight.endOffsetValue)
            textView.addHighlight(
                    highlight.startOffsetValue, highlight.endOffsetValue - highlight.startOffsetValue,
                    highlight.isNoteAdded, false
            )
            addHighlightNote = true
        } else if (resourceId.equals(partialString0, ignoreCase = true) || !resourceId.equals(partialStringEnd, ignoreCase = true)) {
            if (resourceId.equals(partialString0, ignoreCase = true) || resourceId.equals(partialStringEnd, ignoreCase = true)) {
                textView.removeSelection(highlight.startOffsetValue, textView.text.length)
                textView.addHighlight(
                        highlight.startOffsetValue, textView.text.length - highlight.startOffsetValue, false, false
                )
            } else {
                textView.removeSelection(0, textView.text.length)
                textView.addHighlight(0, textView.text.length, false, false)
            }
        } else {
            // Reached only when this view is the last id but not the first, so the highlight
            // starts at 0 and ends at the stored end offset.
            textView.removeSelection(0, highlight.endOffsetValue)
            textView.addHighlight(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
            addHighlightNote = true
        }
        // Stores the computed highlight details on the view under highlight_tag, where other code
        // can read them later.
        textView.setTag(
                R.string.highlight_tag, CitationViewHolder.updateHighlightDetails(
                textView, highlight, appDesignType, elementViewHolder?.themeMode ?: 1
        )
        )
        return addHighlightNote
    }

    /**
     * Continues a selection that has reached the end of this view. If this is the last list item,
     * the listener may first take over through onCustomActionRequested. Otherwise the selection
     * moves to the next list item, or, for sections, to the next row's MathMlTextView. When
     * neither exists, the listener is asked for a custom action.
     */
    override fun onCursorTouched(textView: SelectableTextView, x: Int, y: Int, rx: Int, ry: Int) {
        val sel = textView.cursorSelection
        // The cursor selection can run backward, so start and end are put in order before any
        // substring. For example, 9..4 becomes 4..9.
        val start = if (sel.start < sel.end) sel.start else sel.end
        val end = if (sel.end > sel.start) sel.end else sel.start
        setActiveView(textView)
        if (textView.isCursorAtEnd) {
            if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0 || learningObjectiveElement?.section != null) {
                // activeTextView was just set to textView, so this is textView's text.
                val text = activeTextView?.text.toString()
                var selectionText = ""
                // When end lies past the text, selectionText stays empty instead of throwing.
                if (end <= text.length) {
                    selectionText = text.substring(start, end)
                }
                textView.setControllerVisible(false)
                // Only list items carry sub_view_position, so the header and nested rows give -1.
                // With list items present, -1 + 1 then points at item 0, which carries a selection
                // from the header into the first item.
                val position =
                        if (textView.getTag(R.string.sub_view_position) != null) textView.getTag(R.string.sub_view_position)
                                .toString().toInt() else -1
                // isLastIndex returns false for -1, so only a list item that is really the last
                // one reaches the listener here.
                if (isLastIndex(position)) {
                    textSelectionListener?.let {
                        if (it.onCustomActionRequested(
                                        elementViewHolder?.adapterPosition ?: 0, end, textView.text.toString().substring(
                                        start, end
                                )
                                )
                        ) {
                            // A true result means the listener handled the end of the selection,
                            // so nothing is carried further.
                            return
                        }
                    }
                }
                // The next item is read from the RecyclerView. If that holder is not currently
                // laid out, the lookup returns null and the selection is not carried on.
                if ((learningObjectiveElement?.loElementList?.size ?: 0) > position + 1) {
                    val viewHolder =
                            findViewById<RecyclerView>(R.id.learningObjectiveRecyler).findViewHolderForAdapterPosition(
                                    position + 1
                            ) as? TextViewHolder ?: return
                    // The next item gets a highlight in the same color, so the continued selection
                    // looks like one range.
                    val highlightInfo = viewHolder.createHighlightWithColor(textView.defaultSelectionColor)
                    // This substring uses the ordered start and end, like the ones used above.
                    highlightInfo.previousHighlightText = textView.text.toString().substring(start, end)
                    textSelectionListener?.onHighlightInfoRequested(
                            learningObjectiveElement?.loElementList?.get(position + 1), highlightInfo
                    )
                    // The next item becomes active, so the next cursor event at its end can carry
                    // the selection further.
                    setActiveView(viewHolder.getTextView())
                } else if (learningObjectiveElement?.section != null) {
                    val mathMLTextView = findMathMlTextView(textView)
                    if (mathMLTextView != null) {
                        // The holder links the selection in this view to the next row's
                        // MathMlTextView, using the section and the same color.
                        elementViewHolder?.addPreviousHighlight(
                                textView, mathMLTextView, learningObjectiveElement?.section, textSelectionListener,
                                textView.defaultSelectionColor
                        )
                        setActiveView(mathMLTextView)
                    } else {
                        textSelectionListener?.let {
                            if (it.onCustomActionRequested(
                                            elementViewHolder?.adapterPosition ?: 0, textView.cursorSelection.end, selectionText
                                    )
                            ) {
                                // The controller is hidden again only when the listener reports
                                // that it handled the action.
                                textView.setControllerVisible(false)
                            }
                        }
                    }


                }
            }
        }
    }

    /**
     * Shows the selection controller on every text view that still carries the current selection color.
     */
    fun refreshSelection() {
        // Only views whose color still equals selectionColor are shown with controllers. Views
        // recolored by a stored highlight keep theirs hidden.
        if (learningObjectiveElement?.headerElement != null) {
            if (findViewById<SelectableTextView>(R.id.headerText).defaultSelectionColor == selectionColor) {
                findViewById<SelectableTextView>(R.id.headerText).setControllerVisible(true)
            }
        }
        if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0) {
            // findViewHolderForAdapterPosition gives null for items not laid out, so off-screen
            // items are skipped.
            for (index in 0 until learningObjectiveElement!!.loElementList!!.size) {
                val textViewHolder =
                        findViewById<RecyclerView>(R.id.learningObjectiveRecyler).findViewHolderForAdapterPosition(
                                index
                        ) as? TextViewHolder
                if (textViewHolder != null && textViewHolder.getTextView() != null) {
                    if (textViewHolder.getTextView()!!.defaultSelectionColor == selectionColor) {
                        textViewHolder.getTextView()?.setControllerVisible(true)
                    }
                }
            }
        } else if (learningObjectiveElement?.section != null && findViewById<LinearLayout>(R.id.learningObjectiveNestedview) != null) {
            val nestedViewParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
            for (index in 0 until nestedViewParent.childCount) {
                if (findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(index) is LinearLayout) {
                    val linearParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(
                            index
                    ) as LinearLayout
                    if (linearParent.childCount > 1) {
                        val mathMlTextView =
                                findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(index) as LinearLayout
                        if (mathMlTextView.getChildAt(1) is MathMlTextView) {
                            val textView = mathMlTextView.getChildAt(1) as MathMlTextView
                            if (textView.defaultSelectionColor == selectionColor) {
                                textView.setControllerVisible(true)
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Removes the given highlight from the header, the list items and the nested views.
     */
    fun showHighlight(highlight: CITHighlight) {
        if (learningObjectiveElement?.headerElement != null) {
            // removeHighlightDetail hands back the detail it removed. When it gives null, -1 and
            // -1 are passed as the range.
            val highlightDetail =
                    elementViewHolder?.removeHighlightDetail(findViewById<SelectableTextView>(R.id.headerText), highlight)
            findViewById<SelectableTextView>(R.id.headerText).removeSelection(
                    highlightDetail?.startCharacterOffset ?: -1, highlightDetail?.endCharacterOffset ?: -1
            )
            // After removal the header goes back to the design's default color, so
            // refreshSelection and defaultSelectionColor treat it as plain text again.
            findViewById<SelectableTextView>(R.id.headerText).defaultSelectionColor =
                    ViewUtils.getHighlightColor(appDesignType)
            findViewById<SelectableTextView>(R.id.headerText).themeMode = elementViewHolder?.themeMode ?: 1
        }
        // As in refreshSelection, only laid-out list items are reached, and the nested rows are
        // handled only when the list is empty.
        if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0) {
            for (index in 0 until learningObjectiveElement!!.loElementList!!.size) {
                val textViewHolder =
                        findViewById<RecyclerView>(R.id.learningObjectiveRecyler).findViewHolderForAdapterPosition(
                                index
                        ) as? TextViewHolder ?: continue
                val textView = textViewHolder.getTextView()
                val highlightDetail = elementViewHolder?.removeHighlightDetail(textView, highlight)
                highlightDetail?.let { detail ->
                    if (textView != null) {
                        textView.removeSelection(detail.startCharacterOffset, detail.endCharacterOffset)
                    }
                }
                if (textView != null) {
                    textView.defaultSelectionColor = ViewUtils.getHighlightColor(appDesignType)
                }
                if (textView != null) {
                    textView.themeMode = elementViewHolder?.themeMode ?: 1
                }
            }
        } else {
            if (learningObjectiveElement?.section != null && findViewById<LinearLayout>(R.id.learningObjectiveNestedview) != null) {
                val nestedViewParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
                // Keeps the last found view for children without a MathMl text view
                var textViewMarkup: MathMlTextView? = null
                for (index in 0 until nestedViewParent.childCount) {
                    // Rows without a MathMl view at child 1 reuse the previous row's view. If the
                    // very first row has none, textViewMarkup is still null and that row is skipped.
                    val linearParent =
                            findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(index) as? LinearLayout
                    if ((linearParent?.childCount ?: 0) > 1) {
                        if (linearParent?.getChildAt(1) is MathMlTextView) {
                            textViewMarkup = linearParent.getChildAt(1) as MathMlTextView
                        }
                    }
                    if (textViewMarkup == null) continue
                    // A reused view gets removeHighlightDetail called again for each following row
                    // that has no MathMlTextView of its own.
                    val highlightDetail = elementViewHolder?.removeHighlightDetail(textViewMarkup!!, highlight)
                    highlightDetail?.let { detail ->
                        if (textViewMarkup != null) {
                            textViewMarkup.removeSelection(detail.startCharacterOffset, detail.endCharacterOffset)
                        }
                    }
                    textViewMarkup!!.defaultSelectionColor = ViewUtils.getHighlightColor(appDesignType)
                    textViewMarkup.themeMode = elementViewHolder?.themeMode ?: 1
                }
            }
        }
    }

    /**
     * Marks matches in the header through the holder and passes the query to the adapter for the
     * list items. The nested section rows are not searched here.
     */
    fun highlightSearchText(highlightText: String) {
        elementViewHolder?.highlightMatches(findViewById<SelectableTextView>(R.id.headerText), highlightText)
        adapter?.setSearchQuery(highlightText)
    }

    /**
     * Gives the design's default highlight color if the header, a laid-out list item or a nested
     * MathMlTextView still uses it, and 0 otherwise. For example, when the header is present and
     * still has the default color, the loops below are never reached.
     */
    val defaultSelectionColor: Int
        get() {
            if (learningObjectiveElement?.headerElement != null) {
                if (findViewById<SelectableTextView>(R.id.headerText).defaultSelectionColor
                        == ViewUtils.getHighlightColor(appDesignType)
                ) {
                    return findViewById<SelectableTextView>(R.id.headerText).defaultSelectionColor
                }
            }
            // Stays 0 when every checked view carries another color, or when no item is laid out.
            var color = 0
            if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0) {
                for (index in 0 until (learningObjectiveElement?.loElementList?.size ?: 0)) {
                    val textViewHolder =
                            findViewById<RecyclerView>(R.id.learningObjectiveRecyler).findViewHolderForAdapterPosition(
                                    index
                            ) as? TextViewHolder
                    val textView = textViewHolder?.getTextView()
                    if (textView != null) {
                        if (textView.defaultSelectionColor == ViewUtils.getHighlightColor(appDesignType)) {
                            color = textView.defaultSelectionColor
                            break
                        }
                    }

                }
            } else if (learningObjectiveElement?.section != null && findViewById<LinearLayout>(R.id.learningObjectiveNestedview) != null) {
                val nestedViewParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
                // Unlike showHighlight, rows without a MathMlTextView of their own are skipped
                // here, not filled in from the previous row.
                for (index in 0 until nestedViewParent.childCount) {
                    var textViewMarkup: MathMlTextView? = null
                    val linearParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(
                            index
                    ) as? LinearLayout
                    if ((linearParent?.childCount ?: 0) > 1) {
                        val view = linearParent?.getChildAt(1)
                        if (view is MathMlTextView) {
                            textViewMarkup = view
                        }
                    }
                    if (textViewMarkup != null) {
                        if (textViewMarkup.defaultSelectionColor == ViewUtils.getHighlightColor(appDesignType)) {
                            color = textViewMarkup.defaultSelectionColor
                            break
                        }
                    }
                }
            }
            return color
        }

    /**
     * Reports the current range of a dragged handle to the listener, with the highlight id at that
     * range. A null text view gives the range 0..0 and an empty selected text. fromStart tells
     * which handle moved.
     */
    override fun onCursorHandleDragged(textView: SelectableTextView?, x: Int, y: Int, fromStart: Boolean) {
        val selectionStart = textView?.cursorSelection?.start ?: 0
        val selectionEnd = textView?.cursorSelection?.end ?: 0
        val start = if (selectionStart < selectionEnd) selectionStart else selectionEnd
        val end = if (selectionEnd > selectionStart) selectionEnd else selectionStart
        textSelectionListener?.onNoteAdded(
                elementViewHolder?.getHighlightIdAt(textView, start, end), start, end, x, y, false,
                textView?.text.toString()
                        .substring(start, end), fromStart
        )
    }

    /**
     * Binds the element and builds the header, the list items and the nested learning objective views.
     */
    fun bind(
            element: BaseElement, editable: Boolean, fontScale: Float, isInteractive: Boolean,
            elementViewHolder: CitationViewHolder?, collapsed: Boolean, lineSpacing: Float
    ) {

        // The holder is stored first because the design type and selection color below come from
        // it. Without a holder, the earlier design type and color are kept.
        this.elementViewHolder = elementViewHolder
        elementViewHolder?.also {
            appDesignType = it.designTheme
            selectionColor = ViewUtils.getHighlightColor(appDesignType)
        }
        this.editable = editable
        // The element is stored before any view is built, because every branch below reads it.
        learningObjectiveElement = element as? ContentBlock
        elementViewHolder?.applyStyleToView(findViewById<LinearLayout>(R.id.learningObjectiveParent), learningObjectiveElement)
        // Leftover item views from an earlier bind are removed before a new adapter is attached.
        if ((findViewById<View>(R.id.learningObjectiveRecyler) as RecyclerView).childCount > 0) {
            (findViewById<View>(R.id.learningObjectiveRecyler) as RecyclerView).removeAllViews()
        }
        // Hidden by default, so rebinding an element without a header does not leave the old
        // header on screen.
        findViewById<TextView>(R.id.headerText).visibility = GONE
        if (learningObjectiveElement?.headerElement != null) {
            val headerElement = learningObjectiveElement?.headerElement
            findViewById<TextView>(R.id.headerText).visibility = VISIBLE
            findViewById<TextView>(R.id.headerText).text = headerElement?.text
            elementViewHolder?.applyHtmlText(findViewById(R.id.headerText), headerElement)
            // The header's description is stored as its resource_id tag, which
            // highlightSelectedResources matches against a highlight's ids.
            findViewById<SelectableTextView>(R.id.headerText).setTag(R.string.resource_id, headerElement?.description)
            findViewById<SelectableTextView>(R.id.headerText).setOnClickListener(this)
            findViewById<SelectableTextView>(R.id.headerText).setOnLongClickListener(this)
            // The touch listener does not consume events, so it records coordinates before the
            // click and long-click handlers read them.
            findViewById<SelectableTextView>(R.id.headerText).setOnTouchListener(this)
            findViewById<SelectableTextView>(R.id.headerText).setOnCursorStateChangedListener(this)
            findViewById<SelectableTextView>(R.id.headerText).defaultSelectionColor =
                    ViewUtils.getHighlightColor(appDesignType)
            findViewById<SelectableTextView>(R.id.headerText).appDesignType = appDesignType
            findViewById<SelectableTextView>(R.id.headerText).themeMode = elementViewHolder?.themeMode ?: 1
            findViewById<SelectableTextView>(R.id.headerText).setLinkTextColor(0)
            // LinkMovementMethod makes spans in the header text respond to taps.
            findViewById<TextView>(R.id.headerText).movementMethod = LinkMovementMethod.getInstance()
        }
        // A new adapter is built on each bind, and it takes textSelectionListener as it is at this
        // moment.
        adapter = SelectableTextAdapter(
                elementViewHolder, learningObjectiveElement?.loElementList, textSelectionListener, editable, isInteractive,
                elementViewHolder?.assetLookup, elementViewHolder?.imageResolver, this
        )
        val layoutManager = LinearLayoutManager(context)
        (findViewById<View>(R.id.learningObjectiveRecyler) as RecyclerView).layoutManager = layoutManager
        (findViewById<View>(R.id.learningObjectiveRecyler) as RecyclerView).itemAnimator = DefaultItemAnimator()
        adapter?.setFontScale(fontScale)
        adapter?.setCollapsed(collapsed)
        adapter?.setLineSpacing(lineSpacing)
        // The style index falls back to 0 without a holder, while theme mode elsewhere in this
        // view falls back to 1.
        adapter?.setStyleIndex(elementViewHolder?.themeMode ?: 0)

        (findViewById<View>(R.id.learningObjectiveRecyler) as RecyclerView).adapter = adapter

        findViewById<MathMlTextView>(R.id.tvPageNumber).visibility = GONE
        val section = learningObjectiveElement?.section
        if (section != null) {
            val lLearningObjectiveNestedview =
                    findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
            // Old rows are removed first, so that rebinding does not add the section rows twice.
            if (lLearningObjectiveNestedview.childCount > 0) {
                findViewById<LinearLayout>(R.id.learningObjectiveNestedview).removeAllViews()
            }
            // The rows are built into the nested layout. Each row is then expected to carry a
            // resource_id tag and may hold a MathMlTextView as child 1, which is the shape the
            // other methods search for.
            ViewUtils().addListItems(
                    elementViewHolder, section, LayoutInflater.from(context),
                    findViewById<LinearLayout>(R.id.learningObjectiveNestedview), "divLearningObjectives",
                    elementViewHolder?.imageResolver, elementViewHolder?.themeMode ?: 0, elementViewHolder?.assetLookup, this
            )
        }

    }

    /**
     * Starts a selection in the given color on the first selectable view: the header, else list
     * item 0, else each nested MathMlTextView whose cursor sits collapsed at offset 0. Each chosen
     * view asks the listener for highlight info and becomes active. When several nested rows
     * match, the last one stays active.
     */
    fun setSelectionColor(color: Int) {
        selectionColor = color
        if (learningObjectiveElement?.headerElement != null) {
            findViewById<SelectableTextView>(R.id.headerText).defaultSelectionColor = color
            findViewById<SelectableTextView>(R.id.headerText).themeMode = elementViewHolder?.themeMode ?: 1
            // The highlight info is created at the origin, (0, 0), not at a touch point.
            val info = elementViewHolder?.createHighlightInfo(0, 0, findViewById<SelectableTextView>(R.id.headerText))
            textSelectionListener?.onHighlightInfoRequested(learningObjectiveElement?.headerElement, info)
            setActiveView(findViewById<SelectableTextView>(R.id.headerText))
        } else {
            if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0) {
                // If item 0 is not laid out, the lookup returns null and no selection is started.
                val position = 0
                val viewHolder =
                        findViewById<RecyclerView>(R.id.learningObjectiveRecyler).findViewHolderForAdapterPosition(
                                position
                        ) as? TextViewHolder
                val textView = viewHolder?.getTextView()
                if (textView != null) {
                    textView.defaultSelectionColor = color
                    textView.themeMode = elementViewHolder?.themeMode ?: 1
                    val info = elementViewHolder?.createHighlightInfo(0, 0, textView)
                    textSelectionListener?.onHighlightInfoRequested(learningObjectiveElement?.loElementList?.get(0), info)
                    setActiveView(textView)
                }
            } else if (learningObjectiveElement?.section != null && findViewById<LinearLayout>(R.id.learningObjectiveNestedview) != null) {
                val nestedViewParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
                for (index in 0 until nestedViewParent.childCount) {
                    val linearParent =
                            findViewById<LinearLayout>(R.id.learningObjectiveNestedview)?.getChildAt(index) as? LinearLayout
                    if (findViewById<LinearLayout>(R.id.learningObjectiveNestedview).getChildAt(index) is LinearLayout
                            && (linearParent?.childCount ?: 0) > 1
                            && linearParent?.getChildAt(1) is MathMlTextView
                    ) {
                        // Only rows whose cursor has not been moved from the start are given the
                        // new color.
                        if (isCursorAtStart(linearParent?.getChildAt(1) as? MathMlTextView)) {
                            val textViewMarkup = linearParent?.getChildAt(1) as? MathMlTextView
                            if (textViewMarkup != null) {
                                textViewMarkup.defaultSelectionColor = color
                                textViewMarkup.themeMode = elementViewHolder?.themeMode ?: 1
                                val info = elementViewHolder?.createHighlightInfo(0, 0, textViewMarkup)
                                textSelectionListener?.onHighlightInfoRequested(
                                        elementViewHolder?.findElementByResourceId(
                                                textViewMarkup, learningObjectiveElement?.section
                                        ), info
                                )
                                setActiveView(textViewMarkup)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a non-null view whose selection is collapsed at offset 0, that is, start and
     * end both 0.
     */
    private fun isCursorAtStart(markUpTextView: SelectableTextView?): Boolean {
        return markUpTextView != null && markUpTextView.cursorSelection != null
                && markUpTextView.cursorSelection!!.start == 0
                && markUpTextView.cursorSelection!!.end == 0
    }

    /**
     * True when index is the last list position or beyond. With 3 items, index 2 gives 3 <= 3,
     * which is true, and index 1 gives 3 <= 2, which is false. The value -1 always gives false. A
     * null list counts as size 0, so any index of 0 or more gives true.
     */
    private fun isLastIndex(index: Int): Boolean {
        val lastIndex = index + 1
        return if (index != -1) {
            learningObjectiveElement?.loElementList?.size ?: 0 <= lastIndex
        } else {
            false
        }
    }

    /**
     * The listener gets the new active view, which may be null, through onSelectionCleared.
     */
    private fun setActiveView(textView: SelectableTextView?) {
        activeTextView = textView
        customViewHighlightListener?.onSelectionCleared(activeTextView)
    }

    /**
     * Applies the highlight to every view whose resource id is among the highlight's selected resource ids.
     */
    fun highlightSelectedResources(highlight: CITHighlight?) {
        // Each id is searched first in the header, then in the laid-out list items, or in the
        // nested rows when there are no list items. The first matching view gets applyHighlight,
        // and the search for that id stops there. A null highlight does nothing, not even clearing
        // the active view.
        if (highlight != null) {
            val selectedResourceIds = highlight.selectedResourceIds
            for (partialString in selectedResourceIds) {
                var itemFound = false
                if (learningObjectiveElement?.headerElement != null) {
                    if (learningObjectiveElement?.headerElement?.description != null
                            && learningObjectiveElement?.headerElement?.description.equals(partialString, ignoreCase = true)
                    ) {
                        itemFound = true
                        applyHighlight(
                                highlight, selectedResourceIds, findViewById<SelectableTextView>(R.id.headerText), learningObjectiveElement?.headerElement?.description?:""
                        )
                        // Highlight bars are added only when the feature is on and the highlight
                        // has a note. Without a super container, the hierarchy info passed is
                        // null.
                        if (HighlightBars.enabled && highlight.isNoteAdded) {
                            val viewHierarchyInfo = elementViewHolder?.superContainer?.let {
                                ViewHierarchyInfo(
                                        it, textView = findViewById<SelectableTextView>(R.id.headerText)
                                )
                            }
                            val rootContainerId = learningObjectiveElement?.headerElement?.description ?: ""
                            elementViewHolder?.addTextHighlight(highlight, viewHierarchyInfo, rootContainerId)
                        }
                    }
                }
                if (itemFound == false) {
                    if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0) {
                        // This runs once for every id not found in the header, so the adapter
                        // receives the same highlight once per such id. The non-null assertion
                        // requires bind to have run first.
                        adapter!!.addHighlight(highlight)
                        for (index in 0 until learningObjectiveElement!!.loElementList!!.size) {
                            val viewHolder =
                                    findViewById<RecyclerView>(R.id.learningObjectiveRecyler).findViewHolderForAdapterPosition(
                                            index
                                    ) as? TextViewHolder
                            val textView = viewHolder?.getTextView()
                            val selectionId = textView?.getTag(R.string.resource_id)
                            // Items not laid out give a null tag, which never matches, so
                            // off-screen items are left to the adapter.
                            if (partialString.equals(selectionId?.toString(), ignoreCase = true)) {
                                applyHighlight(
                                        highlight, selectedResourceIds, textView!!,
                                        learningObjectiveElement?.loElementList?.get(index)?.description ?:""

                                )
                                if (HighlightBars.enabled && highlight.isNoteAdded) {
                                    val viewHierarchyInfo = elementViewHolder?.superContainer?.let {
                                        ViewHierarchyInfo(
                                                it, textView = textView
                                        )
                                    }
                                    val rootContainerId = learningObjectiveElement?.loElementList?.get(index)?.description ?: ""
                                    elementViewHolder?.addTextHighlight(highlight, viewHierarchyInfo, rootContainerId)
                                }
                                break
                            }
                        }
                    } else if (learningObjectiveElement?.section != null && findViewById<LinearLayout>(R.id.learningObjectiveNestedview) != null) {
                        val nestedViewParent = findViewById<LinearLayout>(R.id.learningObjectiveNestedview)
                        for (index in 0 until (nestedViewParent?.childCount ?: 0)) {
                            val linearParent =
                                    findViewById<LinearLayout>(R.id.learningObjectiveNestedview)?.getChildAt(index) as? LinearLayout
                            // Nested rows are matched on the row's own resource_id tag, while the
                            // highlight is drawn on the row's MathMlTextView.
                            val selectionId = linearParent?.getTag(R.string.resource_id)
                            if (selectionId != null && selectionId.toString()
                                            .equals(partialString, ignoreCase = true) && linearParent.childCount > 1
                            ) {
                                if (linearParent.getChildAt(1) is MathMlTextView) {
                                    val textViewMarkup = linearParent.getChildAt(1) as MathMlTextView
                                    applyHighlight(highlight, selectedResourceIds, textViewMarkup, selectionId.toString())
                                    if (HighlightBars.enabled && highlight.isNoteAdded) {
                                        val viewHierarchyInfo = elementViewHolder?.superContainer?.let {
                                            ViewHierarchyInfo(
                                                    it, textView = textViewMarkup
                                            )
                                        }
                                        val rootContainerId = selectionId.toString()
                                        elementViewHolder?.addTextHighlight(highlight, viewHierarchyInfo, rootContainerId)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // Clearing the active view after applying stored highlights means no view is left
            // holding a live selection.
            setActiveView(null)
        }
    }

    /**
     * Handles taps on learning objective references and on selected or highlighted text.
     */
    override fun onClick(view: View?) {
        // Uses the coordinates saved by onTouch, so a tap works only after the touch listener has
        // seen the same gesture.
        val targetView = view
        val textView = targetView as SelectableTextView
        val textIndex = textView.offsetForCoordinates(touchX, touchY)
        val sel = textView.getSelectionAt(textIndex)
        val inside = sel.offsetInSelection(textIndex)
        val loRefTag = textView.getTag(R.string.loref)
        val loRef = loRefTag?.toString()
        // A tapped view with a loref tag goes to the asset lookup and disables the cursor,
        // whatever its selections.
        if (loRef != null) {
            textSelectionListener?.onCursorEnabledChanged(false)
            elementViewHolder?.assetLookup?.onElementTagChanged(loRef)
        } else if (inside) {
            val start = if (sel.start < sel.end) sel.start else sel.end
            val end = if (sel.end > sel.start) sel.end else sel.start
            // A span color that differs from the design's default marks a saved highlight,
            // reported with true. The default color marks a live selection, reported with false.
            val spanColor = textView.getSpanColor(start, end)
            if (spanColor != ViewUtils.getHighlightColor(appDesignType)) {
                val resourceId = elementViewHolder?.getHighlightIdAt(textView, start, end)
                textSelectionListener?.onTextSelected(
                        resourceId, rawTouchX, rawTouchY, true, textView.text.toString().substring(start, end)
                )
            } else {
                textSelectionListener?.onTextSelected(
                        elementViewHolder?.getHighlightIdAt(textView, start, end), rawTouchX,
                        rawTouchY, false, textView.text.toString().substring(start, end)
                )
            }
            if (HighlightBars.enabled) {
                val highlightId = elementViewHolder?.getHighlightIdAt(textView, start, end)
                elementViewHolder?.let {
                    // With highlight bars on, the tap is also reported with the holder's adapter
                    // position and the highlight id at the range.
                    val elementTag = it.adapterPosition
                    textSelectionListener?.onItemTapped(elementTag, highlightId)
                }
            }
        } else {
            // A tap outside any selection turns off the cursor.
            textSelectionListener?.onCursorEnabledChanged(false)
        }
    }

    /**
     * Opens the note of a highlight under the touch, or starts a new selection on the touched text view.
     */
    override fun onLongClick(view: View): Boolean {
        // The cursor is turned on first, so that whatever the long click does next happens with
        // cursor mode on.
        textSelectionListener?.onCursorEnabledChanged(true)
        val targetView = view
        val textView = targetView as SelectableTextView
        val textIndex = textView.offsetForCoordinates(touchX, touchY)
        val sel = textView.getSelectionAt(textIndex)
        val inside = sel.offsetInSelection(textIndex)
        val content: BaseElement?
        content = if (view.getId() == R.id.headerText) {
            learningObjectiveElement?.headerElement
        } else {
            if ((learningObjectiveElement?.loElementList?.size ?: 0) > 0) {
                val position =
                        if (view.getTag(R.string.sub_view_position) != null) view.getTag(R.string.sub_view_position)
                                .toString().toInt() else 0
                learningObjectiveElement?.loElementList?.get(position)
            } else if (learningObjectiveElement?.section == null) {
                null
            } else {
                elementViewHolder?.findElementByResourceId(textView, learningObjectiveElement?.section)
            }
        }
        // A long press on an existing selection is always consumed. It opens the highlight's
        // content only when a non-instructor highlight is found there.
        if (inside && elementViewHolder != null && elementViewHolder!!.isVisible) {
            val start = if (sel.start < sel.end) sel.start else sel.end
            val end = if (sel.end > sel.start) sel.end else sel.start
            var highlight: HighlightDetail? = null
            if (elementViewHolder != null) {
                highlight = elementViewHolder!!.findHighlightDetail(textView, start, end)
            }
            if (highlight != null && highlight.isInstructorNote == false) {
                textSelectionListener?.onContentRequested(learningObjectiveElement, highlight.highlightId)
                return true
            }
            return true
        }
        // Starts a new selection only for editable views with a known element. The selection color
        // is reset to the default first.
        if (content != null && editable) {
            selectionColor = ViewUtils.getHighlightColor(appDesignType)
            textView.defaultSelectionColor = selectionColor
            textView.themeMode = elementViewHolder?.themeMode ?: 1
            // Its result is not kept. The range is read afterward from cursorSelection and ordered
            // before it is reported with the raw touch point.
            elementViewHolder?.createHighlightInfo(touchX, touchY, textView)
            val selection = textView.cursorSelection
            val start = if (selection.start < selection.end) selection.start else selection.end
            val end = if (selection.end > selection.start) selection.end else selection.start
            textSelectionListener?.onRangeSelected(
                    content, start, end, rawTouchX, rawTouchY,
                    textView.text.toString().substring(start, end)
            )
            setActiveView(textView)
        }
        // Returning true consumes the long click in every case, so no click follows from the same
        // press.
        return true
    }

    /**
     * Returning false lets the event go on to the normal click and long-click handling, which
     * reads the coordinates saved here.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        touchX = motionEvent.x.toInt()
        touchY = motionEvent.y.toInt()
        rawTouchX = motionEvent.rawX.toInt()
        rawTouchY = motionEvent.rawY.toInt()
        return false
    }

    /**
     * Only stores the value, so views already colored keep their colors until the next bind or
     * setSelectionColor. bind replaces this value whenever a holder is given.
     */
    fun setAppDesignType(designType: DesignVariant) {
        appDesignType = designType
    }

    /**
     * setActiveView reports every change of the active view to this listener.
     */
    fun setCustomViewHighlightListener(customViewHighlightListener: SelectionListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    /**
     * bind passes the value stored here to the adapter it builds, so a listener set after bind
     * reaches this view's own callbacks but is not passed to an adapter already built.
     */
    fun setTextSelectionListner(textSelectionListener: TextSelectionListener) {
        this.textSelectionListener = textSelectionListener
    }
}
