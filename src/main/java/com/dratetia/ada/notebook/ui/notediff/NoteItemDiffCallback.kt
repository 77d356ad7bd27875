/*
 * Tells RecyclerView's DiffUtil how note list items relate: identity by note id, contents by item
 * type, the listed note fields and chapter title.
 */
package com.dratetia.ada.notebook.ui.notediff

import androidx.recyclerview.widget.DiffUtil

import com.dratetia.ada.notebook.model.NoteItemViewModel

class NoteItemDiffCallback : DiffUtil.ItemCallback<NoteItemViewModel>() {
    override fun areContentsTheSame(oldItem: NoteItemViewModel, newItem: NoteItemViewModel): Boolean {
        // A change in any note field not listed here is not reported, so such an item is not
        // rebound.
        return oldItem.type == newItem.type &&
                oldItem.note?.id == newItem.note?.id &&
                oldItem.note?.title == newItem.note?.title &&
                oldItem.note?.note == newItem.note?.note &&
                oldItem.note?.tags == newItem.note?.tags &&
                oldItem.note?.color == newItem.note?.color &&
                oldItem.note?.highlightContent == newItem.note?.highlightContent &&
                oldItem.note?.timestamp == newItem.note?.timestamp &&
                oldItem.chapterTitle == newItem.chapterTitle
    }

    override fun areItemsTheSame(oldItem: NoteItemViewModel, newItem: NoteItemViewModel): Boolean {
        // Items with no note both give a null id, so any two of them count as the same item.
        return oldItem.note?.id == newItem.note?.id
    }
}
