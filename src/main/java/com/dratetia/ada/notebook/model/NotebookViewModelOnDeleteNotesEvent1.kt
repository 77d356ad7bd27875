/*
 * Handles delete events in two ways. A permanent delete asks the provider which notes were
 * removed, then lowers the count and updates the paged list. If that leaves the list empty, notes
 * are refetched with the selected filters that still exist; otherwise the list is only
 * invalidated, and the result carries a Delete effect. A non-permanent delete removes the ids from
 * a fresh paged list right away and emits an InterimDelete effect, clearing the filter in one
 * case.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

internal class NotebookViewModelOnDeleteNotesEvent1(val model: NotebookViewModel) :
        ObservableTransformer<Event.DeleteNotes, Resource<Result.Notes>> {
    override fun apply(observable: Observable<Event.DeleteNotes>): ObservableSource<Resource<Result.Notes>> {
        return observable
            .flatMap { e ->
                var filter: MutableList<FilterItem>? = model.viewState.filter?.toMutableList()
                if (e.isPermanent) {
                    model.provider()
                        .getSuggestions(e.noteIds, e.chapters, e.tagId, e.color, e.excludeNoteIds)
                        .flatMap { deletedNoteIds ->
                            if (deletedNoteIds.isNotEmpty()) {
                                // For example, 10 notes and 3 returned ids leave a count of 7.
                                model.totalNotes -= deletedNoteIds.size
                                val filtered = model.pagedNotes.deleteInternal(deletedNoteIds)
                                // An emptied list leads to a refetch with the selected filters
                                // that the provider still lists.
                                if (filtered.isEmpty()) {
                                    model.provider().getAvailableFilters().flatMap { filterList ->
                                        // keep only the selected filters that still exist
                                        filter = filterList.filter { filter?.contains(it) == true }.toMutableList()
                                        model.fetchNotesInternal(filter)
                                    }
                                } else {
                                    model.invalidateNotes(
                                        list = filtered,
                                        isAllFetched = model.isAllNotesFetched
                                    )
                                }
                            } else {
                                // No ids came back, so the current list is invalidated unchanged.
                                model.invalidateNotes(
                                    list = model.pagedNotes,
                                    isAllFetched = model.isAllNotesFetched
                                )
                            }
                        }
                        .map {
                            Resource.Content(
                                Result.Notes(
                                    it,
                                    filter,
                                    viewEffects = ViewEffects(NotebookViewEffect(action = Action.Delete))
                                )
                            )
                        }
                        .subscribeOn(Schedulers.io())
                        .doOnError {
                            System.out.print(it.toString())
                        }
                } else {
                    // Unlike the permanent branch, this branch applies no subscribeOn.
                    model.pagedNotes = model.getPagedList()
                    model.invalidateNotes(
                        model.getPagedList().deleteNotesInternal(e.noteIds, excludeIds = e.excludeNoteIds),
                        isAllFetched = model.isAllNotesFetched
                    ).map {
                        var noteFilter = model.viewState.filter
                        // When the deletion empties the list while filters are selected, a
                        // selection containing an ALL item is cleared and any other selection is
                        // kept as it is.
                        if (it.isEmpty() && noteFilter?.isNotEmpty() == true) {
                            noteFilter = if (noteFilter.any { it.type == FilterType.ALL }) {
                                listOf()
                            } else {
                                model.viewState.filter
                            }
                        }
                        Resource.Content(
                            Result.Notes(
                                it,
                                noteFilter,
                                viewEffects = ViewEffects(NotebookViewEffect(action = Action.InterimDelete))
                            )
                        )
                    }
                }
            }
    }
}
