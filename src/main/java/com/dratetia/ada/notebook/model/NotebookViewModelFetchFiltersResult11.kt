package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Resource
import e.i.g_2
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Wraps the notes with the event's own filters and the collected filter list, and emits no view
 * effect.
 */
private class NotebookViewModelFetchFiltersResult11(
    private val fetchEvent: Event.FetchFiltersType,
    val allFilter: Ref.ObjectRef<List<FilterItem>?>
) : Function<g_2<NoteItemViewModel>, Resource.Content<Result.Notes>> {
    override fun apply(notes: g_2<NoteItemViewModel>): Resource.Content<Result.Notes> {
        return Resource.Content(
            Result.Notes(
                notes,
                fetchEvent.filters,
                allFilter = allFilter.element,
                viewEffects = null
            )
        )
    }
}
