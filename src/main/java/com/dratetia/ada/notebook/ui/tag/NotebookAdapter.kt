/*
 * Feeds a paged list of note items into a RecyclerView with two row kinds, chapter headers and
 * notes. render submits the state's paged notes. Binding marks a note selected from the id lists,
 * the allSelected flag and chapterSelection. Setting those fields does not rebind rows by itself.
 */
package com.dratetia.ada.notebook.ui.tag

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.ui.KeyValueStore
import com.dratetia.ada.notebook.ui.list.ChapterHeaderViewHolder
import com.dratetia.ada.notebook.ui.list.NoteViewHolder
import com.dratetia.ada.notebook.ui.notediff.NoteItemDiffCallback
import com.dratetia.ada.notebook.ui.widget.CheckState
import androidx.paging.PagedListAdapter

class NotebookAdapter constructor(
    private val onNotePress: ((View, Note, Int) -> Unit)? = null,
    private val onNoteLongPress: ((View, Note, Int) -> Unit)? = null,
    private val onChapterHeaderClick: ((View, chapterTitle: String) -> Unit)? = null
) :
    PagedListAdapter<NoteItemViewModel, RecyclerView.ViewHolder>(NoteItemDiffCallback()) {
    var keyValueStore: KeyValueStore? = null
    var selectedIds: List<String> = emptyList()
    var deselectedIds: List<String> = emptyList()
    var allSelected: Boolean = false
    var chapterSelection: Map<String, CheckState>? = null

    fun render(state: NotebookViewState) {
        submitList(state.notes)
    }

    /**
     * Null items, such as paging placeholders, report -1.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.type ?: -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChapterHeaderViewHolder) {
            holder.bindTitle(getItem(position)?.chapterTitle)
        } else if (holder is NoteViewHolder) {
            val note = getItem(position)?.note
            note?.let {
                val pinnedInChapter =
                    (chapterSelection?.get(it.chapterTitle) == CheckState.Checked)
                // Selected if the id is in selectedIds, or all are selected and the id is not in
                // deselectedIds, or the note's chapter is Checked. Example: allSelected true,
                // deselectedIds [n2], n2 in a Checked chapter: n2 is still selected.
                val selected =
                    selectedIds.contains(it.id) || (allSelected && !deselectedIds.contains(
                        it.id
                    )) || pinnedInChapter
                holder.bind(note, selected, keyValueStore)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 0 makes a header; every other type, including -1, makes a note holder.
        return if (viewType == 0) {
            val headerHolder = ChapterHeaderViewHolder.create(parent, onChapterHeaderClick)
            headerHolder
        } else {
            val holder = NoteViewHolder.create(parent, onNoteLongPress, onNotePress)
            holder
        }
    }
}
