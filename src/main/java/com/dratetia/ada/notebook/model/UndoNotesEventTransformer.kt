/*
 * On each undo request, re-emits the notes held in model.pagedNotes through invalidateNotes, and
 * wraps them with the current filter and an Undo view effect for the screen to act on.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

/**
 * Undoes an interim delete: the notes copied into pagedNotes before the delete are shown again.
 */
internal class UndoNotesEventTransformer(val model: NotebookViewModel) :
        ObservableTransformer<Event.UndoNotes, Resource<Result.Notes>> {
    override fun apply(upstream: Observable<Event.UndoNotes>): ObservableSource<Resource<Result.Notes>> {
        // flatMap, unlike switchMap, gives every undo request its own result even when another
        // request follows quickly.
        return upstream.flatMap { _ ->
            model.invalidateNotes(model.pagedNotes, isAllFetched = model.isAllNotesFetched)
                .map<Resource<Result.Notes>> {
                    // The filter is read from viewState when each page list arrives, not when the
                    // request came in.
                    Resource.Content(
                        Result.Notes(
                            it,
                            model.viewState.filter,
                            viewEffects = ViewEffects(NotebookViewEffect(action = Action.Undo))
                        )
                    )
                }
                .subscribeOn(Schedulers.io())
        }
    }
}
