package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result
import com.dratetia.ada.common.result.Result.Notes
import e.i.g_2
import io.reactivex.functions.Function

/**
 * Builds the notes result for one update event, using the filter and action worked out before
 * saving.
 */
class UpdateNotesResultFunction(
    private val updateEvent: Event.UpdateNotes,
    private val localFilter: List<FilterItem>?,
    private val action: Action
) : Function<g_2<NoteItemViewModel>, Result.Content2<Notes>> {

    override fun apply(notes: g_2<NoteItemViewModel>): Result.Content2<Notes> {
        // The index of the updated notes within the new list is carried in the view effect along
        // with the action.
        val index = getIndex(notes, updateEvent.notes)
        return Result.Content2(
            Notes(
                results = notes,
                filter = localFilter,
                viewEffects = ViewEffects(
                    effect = NotebookViewEffect(index, action)
                )
            )
        )
    }
}
