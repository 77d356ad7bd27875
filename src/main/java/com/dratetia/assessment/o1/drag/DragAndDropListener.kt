/*
 * Callbacks that DragListener uses to report drag start, movement, entry and end, and what was
 * dropped where; tags come from the drop target's view tag and texts from the dragged clip.
 */
package com.dratetia.assessment.o1.drag

import android.view.View

interface DragAndDropListener {
    fun onDragStarted()
    fun onDragEnded()

    fun onDragEntered(tag: String)
    fun onDragMoved(x: Int?, y: Int?)
    fun onVocabDrag(x: Int?, y: Int?, view: View)

    fun onDropTagged(tag: String)
    fun onBinSelected(bin: String)
    fun onVocabDropped(vocabId: String, binText: String)
    fun onLabelDropped(dropText: String)
    fun onSortingDropped(binText: String, tag: String, choiceId: Int)
    fun onMatchingDropped(binText: String, tag: String)
    fun onIndexSet(choiceIndex: Int)

    fun onDropToSameBin()
}
