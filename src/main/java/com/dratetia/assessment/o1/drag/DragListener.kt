/*
 * Handles Android drag events on drop targets and turns them into DragAndDropListener callbacks,
 * choosing how to read a drop by the target's view id. Clip text that starts with "bin" or "vocab"
 * names a bin or word being moved, while any other text is parsed as a choice index. As a drag
 * enters and leaves a target, the listener highlights it through the selected state of the
 * selector background, and it reports screen coordinates while the drag moves. The dropped and
 * choiceIndex fields live on the instance, so they carry over from one event to the next.
 */
package com.dratetia.assessment.o1.drag

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout

import com.dratetia.assessment.R
import com.dratetia.assessment.utils.DebugLog

import kotlin.math.roundToInt

class DragListener(private val callbacks: DragAndDropListener, private val context: Context) :
    View.OnDragListener {
    /**
     * Set on the first drop this instance receives; while it is false, every handled event makes
     * the dragged view visible again.
     */
    private var dropped = false
    private val logTag = DragListener::class.java.simpleName
    /**
     * -1 means no index has been read; onIndexSet is called only for other values.
     */
    private var choiceIndex = -1

    // function that returns a point on the screen
    private fun getDropPoint(view: View, event: DragEvent): Point {
        // Adds the event's position, which is relative to the view, to the top-left corner of the
        // view's visible rect: a rect starting at (100, 200) with an event at (12.6, 40.2) gives
        // (113, 240).
        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)
        return Point(
            viewRect.left +
                    event.x.roundToInt(), viewRect.top +
                    event.y.roundToInt()
        )
    }

    /**
     * Returns true for each handled action, so the view keeps getting events for the drag after
     * ACTION_DRAG_STARTED; other actions return false and skip the visibility restore at the end.
     */
    override fun onDrag(view: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // Registers when a drag operation begins
                event.clipDescription?.let {
                    // notify the listener since dragging has started
                    if (it.label == "SortingAnswerListContainer" || it.label == "MatchingViewBin")
                        // Only drags whose clip label is one of these two trigger the callback,
                        // and a choice dragged from ChoiceAdapter carries MatchingViewBin. The
                        // platform sends this event to every view with a drag listener, so the
                        // callback fires once for each such view.
                        callbacks.onDragStarted()
                }
            }
            DragEvent.ACTION_DRAG_LOCATION -> {

                // getting x,y coordinate where drag is taking place
                val point = getDropPoint(view, event)
                val x = point.x
                val y = point.y
                // The vocab sentence view also gets coordinates relative to the view, along with
                // the view itself, before the screen point that every target reports.
                if (view.id != R.id.vocabSentenceTextView) {
                    callbacks.onDragMoved(x, y)
                } else {
                    if (view.id != R.id.bottomSheetLayout && view.id == R.id.vocabSentenceTextView) {
                        callbacks.onVocabDrag(event.x.toInt(), event.y.toInt(), view)
                    }
                    callbacks.onDragMoved(x, y)
                }
                // Announced on every location event, so accessibility services keep hearing it
                // while the drag moves.
                view.announceForAccessibility(context.getString(R.string.a11y_dragged))
            }
            DragEvent.ACTION_DROP -> {
                // A drop clears the highlight set on entry, except on the vocab sentence view,
                // which is never highlighted.
                if (view.id != R.id.vocabSentenceTextView) {
                    // Apply a background drawable to the drop target
                    view.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                    view.isSelected = false
                }

                // Marks that a drop event was received
                dropped = true
                // Gets the dragged view
                val availColumnCollection = event.localState as View

                // Any tagged target reports its tag first, before the id-specific handling below.
                view.tag?.let { callbacks.onDropTagged(it.toString()) }

                when (view.id) {
                    R.id.choiceCardView -> {
                        // We know we'll be receiving a RelativeLayout so cast appropriately
                        // and hide the drop target when a choice card is dropped on it
                        if ((availColumnCollection as RelativeLayout).id == R.id.choiceCardView) {
                            view.visibility = View.GONE
                        }
                    }
                    R.id.bottomSheetLayout -> {
                        // For bin drop we receive an item from the bin sheet with the label
                        val clipData = event.clipData
                        // Only the first clip item is read.
                        val binLabelClip = clipData.getItemAt(0)
                        val dragText = binLabelClip.text.toString()
                        // Dropping a bin
                        if (dragText.startsWith("bin", ignoreCase = true)) {
                            // The whole clip text, bin prefix included, is passed on.
                            callbacks.onBinSelected(dragText)
                        } else {
                            val description = event.clipDescription
                            // For any other text, the clip description's label is reported, not
                            // the text.
                            val binDropText = description.label.toString()
                            callbacks.onLabelDropped(binDropText)
                        }
                    }
                    R.id.matchingText,  R.id.matchingAnswerContainer->{
                        val clipData = event.clipData
                        val binLabelClip = clipData.getItemAt(0)
                        val dragText = binLabelClip.text.toString()
                        // Dropping a bin
                        if (dragText.startsWith("bin", ignoreCase = true)) {
                            // The target's tag names the bin it belongs to; a bin dropped on its
                            // own tag, compared ignoring case, is reported as a same-bin drop
                            // instead.
                            val currentBin = view.tag.toString()
                            if (!dragText.equals(currentBin, ignoreCase = true)) {
                                callbacks.onMatchingDropped(dragText, currentBin)
                            } else {
                                callbacks.onDropToSameBin()
                            }
                        } else {
                            try {
                                // Any other text is a choice position, such as the one
                                // ChoiceAdapter puts in its drag clip.
                                choiceIndex = dragText.toInt()
                            } catch (ex: NumberFormatException) {
                                DebugLog.logError(logTag, ex.toString())
                            }
                            if (choiceIndex != -1) callbacks.onIndexSet(choiceIndex)
                        }
                    }
                    //if we are dropping choices into an existing bin, we get the id and bin
                    R.id.sortingItemContainer -> {
                        val clipData = event.clipData
                        val binLabelClip = clipData.getItemAt(0)
                        val text = binLabelClip.text.toString()
                        if (text.startsWith("bin", ignoreCase = true)) {
                            val tag = view.tag.toString()
                            // The text holds a bin label and an old position split on ~: bin2~3
                            // gives label bin2 and position 3, while text with no ~ leaves the
                            // empty label and -1.
                            val selectedBinAndChoiceId = text.split("~")
                            var binLabel = ""
                            var oldPosition = -1
                            if (selectedBinAndChoiceId.isNotEmpty() && selectedBinAndChoiceId.size > 1) {
                                binLabel = selectedBinAndChoiceId[0]
                                // The part after the first ~ must parse as an integer.
                                oldPosition = selectedBinAndChoiceId[1].toInt()

                            }
                            callbacks.onSortingDropped(binLabel, tag, oldPosition)
                        } else {
                            try {
                                choiceIndex = text.toInt()
                            } catch (ex: NumberFormatException) {
                                DebugLog.logError(logTag, ex.toString())
                            }
                            if (choiceIndex != -1) callbacks.onIndexSet(choiceIndex)
                        }
                    }
                    //if we are moving vocab through drag flow
                    R.id.vocabSentenceTextView -> {
                        val clipData = event.clipData
                        val binLabelClip = clipData.getItemAt(0)
                        val text = binLabelClip.text.toString()
                        val description = event.clipDescription
                        // The clip description's label is passed as the second argument, next to
                        // the part after ~.
                        val oldVocabId = description.label.toString()
                        if (text.startsWith("vocab", ignoreCase = true)) {
                            // vocab~5 gives 5 as the first argument; text without ~ makes no
                            // callback.
                            val selectedvocabandbinText = text.split("~")
                            if (selectedvocabandbinText.isNotEmpty() && selectedvocabandbinText.size > 1) {
                                val binNumber = selectedvocabandbinText[1]
                                callbacks.onVocabDropped(binNumber, oldVocabId)
                            }
                        } else {
                            try {
                                choiceIndex = text.toInt()
                            } catch (ex: NumberFormatException) {
                                DebugLog.logError(logTag, ex.toString())
                            }
                            if (choiceIndex != -1) callbacks.onIndexSet(choiceIndex)
                        }
                    }
                }
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // The platform sends this to every listening view, so onDragEnded and the
                // announcement may run several times for one drag.
                callbacks.onDragEnded()
                view.announceForAccessibility(context.getString(R.string.a11y_dropped))
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                // Highlight the drop target
                if (view.id != R.id.bottomSheetLayout) {
                    if (view.id !=  R.id.vocabSentenceTextView){
                        view.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                        view.isSelected = true
                    }

                    callbacks.onDragEntered(view.tag.toString())
                }
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                // Clears the entry highlight as the drag leaves, with the same vocab exception as
                // on entry.
                if (view.id != R.id.vocabSentenceTextView) {
                    view.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                    view.isSelected = false
                }
            }
            else -> return false
        }
        // If a drop event has not been received, make the dragged view visible again.
        if (!dropped) {
            // The local state is the view passed to startDragAndDrop; when there is none, nothing
            // is changed.
            if (event.localState == null) {
            } else (event.localState as View).visibility = View.VISIBLE
        }
        return true
    }
}
