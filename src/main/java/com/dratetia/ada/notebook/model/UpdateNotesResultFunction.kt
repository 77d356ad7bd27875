/*
 * Wraps each refreshed paged list in a content result that carries the list, the filter captured
 * before the update, and a view effect with the updated notes' index and action.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList
import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.functions.Function

class UpdateNotesResultFunction(
    private val updateEvent: Event.UpdateNotes,
    private val localFilter: List<FilterItem>?,
    private val action: Action
) : Function<PagedList<NoteItemViewModel>, Resource.Content<Result.Notes>> {

    override fun apply(notes: PagedList<NoteItemViewModel>): Resource.Content<Result.Notes> {
        // Recomputed for every emitted list, so the index reflects positions after the patch.
        val index = notes.getIndex(updateEvent.notes)
        return Resource.Content(
            Result.Notes(
                notes = notes,
                filter = localFilter,
                viewEffects = ViewEffects(
                    payload = NotebookViewEffect(index, action)
                )
            )
        )
    }
}
