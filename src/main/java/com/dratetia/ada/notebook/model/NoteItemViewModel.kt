/*
 * A list row tagged by the Header or ResultItem constant, carrying an optional note, chapter title
 * and count.
 */
package com.dratetia.ada.notebook.model

data class NoteItemViewModel(val type: Int,
                             val note: Note? = null,
                             val chapterTitle: String? = null,
                             val chapterItemCount: Int = 0) {

    companion object {
        const val Header = 0
        const val ResultItem = 1
    }
}
