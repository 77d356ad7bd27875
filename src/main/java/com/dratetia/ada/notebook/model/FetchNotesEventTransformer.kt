package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

/**
 * Starts a new paged query for each fetch request; a newer request replaces the older one. The
 * notes are reported with the filters they were fetched for.
 */
internal class FetchNotesEventTransformer(val model: NotebookViewModel) :
        ObservableTransformer<Event.FetchNotes, Resource<Result.Notes>> {
    override fun apply(upstream: Observable<Event.FetchNotes>): ObservableSource<Resource<Result.Notes>> {
        return upstream.switchMap { e ->
            // A new query starts from its first page, so nothing is known to be fully fetched yet.
            model.isAllNotesFetched = false
            // Loading comes first, then one Content for each paged list the query emits.
            model.fetchNotesInternal(e.filters)
                .map<Resource<Result.Notes>> { Resource.Content(Result.Notes(it, e.filters)) }
                .startWith(Resource.Loading())
                .subscribeOn(Schedulers.io())
        }
    }
}
