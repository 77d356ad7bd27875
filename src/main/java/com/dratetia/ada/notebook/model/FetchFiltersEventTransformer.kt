/*
 * For each filter request, runs a chain that loads the filter choices, then the notes, and maps
 * both into one Notes result. switchMap drops the chain of an earlier request when a newer request
 * arrives. Within one chain, the doOnNext and map callback objects receive the same Ref holders,
 * so a value one step stores is visible to the later steps.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList
import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * Fetches the notes for the requested filters together with the filter choices of the requested
 * type: the book's chapters for CHAPTERS, the note colors for COLORS, and both for the other
 * types.
 */
internal class FetchFiltersEventTransformer(val model: NotebookViewModel) :
        ObservableTransformer<Event.FetchFiltersType, Resource<Result.Notes>> {
    override fun apply(upstream: Observable<Event.FetchFiltersType>): ObservableSource<Resource<Result.Notes>> {
        return upstream.switchMap { e ->
            val filter = Ref.ObjectRef<List<FilterItem>?>().apply { element = e.filters }
            // New holders are created per request, so chains for different requests share no
            // state.
            val allChapterColorList = Ref.ObjectRef<MutableList<FilterItem>>().apply { element = mutableListOf() }
            val notes: Observable<Resource<Result.Notes>> = when (e.filterType) {
                // Chapters are loaded first, then the notes for the requested filters.
                FilterType.CHAPTERS -> model.provider().getAllChapters()
                    .doOnNext(NotebookViewModelFetchFiltersAccept1(allChapterColorList))
                    .flatMap { model.fetchNotesInternal(filter.element) }
                    .map<Resource<Result.Notes>>(NotebookViewModelFetchFiltersResult4(filter, allChapterColorList))
                FilterType.COLORS -> model.provider().getDefaultFilters()
                    .doOnNext(NotebookViewModelFetchFiltersAccept2(allChapterColorList))
                    .flatMap { model.fetchNotesInternal(filter.element) }
                    .map<Resource<Result.Notes>>(NotebookViewModelFetchFiltersResult8(filter, allChapterColorList))
                else -> {
                    // allFilter stays null until the flatMap below runs, after both choice loads
                    // have emitted.
                    val allFilter = Ref.ObjectRef<List<FilterItem>?>()
                    model.provider().getAllChapters()
                        .doOnNext(NotebookViewModelFetchFiltersAccept5(allChapterColorList))
                        .flatMap { model.provider().getDefaultFilters() }
                        .doOnNext(NotebookViewModelFetchFiltersAccept6(allChapterColorList))
                        .flatMap<PagedList<NoteItemViewModel>> {
                            // This copies the holder's list reference, so allFilter sees the same
                            // list object, not a snapshot.
                            allFilter.element = allChapterColorList.element
                            model.fetchNotesInternal(e.filters)
                        }
                        .map<Resource<Result.Notes>>(NotebookViewModelFetchFiltersResult11(e, allFilter))
                }
            }
            // subscribeOn(io) runs the provider and note queries off the caller's thread.
            notes.subscribeOn(Schedulers.io())
        }
    }
}
