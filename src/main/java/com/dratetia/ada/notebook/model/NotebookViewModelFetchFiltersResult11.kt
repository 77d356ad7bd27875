/*
 * Wraps each emitted paged note list in a content result that carries the event's selected filters
 * and the full filter list, with no view effect.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList
import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class NotebookViewModelFetchFiltersResult11(
    private val fetchEvent: Event.FetchFiltersType,
    val allFilter: Ref.ObjectRef<List<FilterItem>?>
) : Function<PagedList<NoteItemViewModel>, Resource.Content<Result.Notes>> {
    override fun apply(notes: PagedList<NoteItemViewModel>): Resource.Content<Result.Notes> {
        return Resource.Content(
            Result.Notes(
                notes,
                fetchEvent.filters,
                allFilters = allFilter.element,
                viewEffects = null
            )
        )
    }
}
