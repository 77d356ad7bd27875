/*
 * Turns each add-note event into a notes result. The note is saved through the provider, the note
 * count goes up by one, and the saved note is inserted into the paged list, which is then
 * invalidated. The result reports the note's position with an Add view effect. Work for each event
 * runs on the IO scheduler, and flatMap lets the work for several events overlap.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

internal class NotebookViewModelOnAddNoteEvent1(val model: NotebookViewModel) :
        ObservableTransformer<Event.AddNote, Resource<Result.Notes>> {

    override fun apply(observable: Observable<Event.AddNote>): ObservableSource<Resource<Result.Notes>> {
        return observable.flatMap { e ->
            var note: Note? = null
            model.provider()
                .saveNote(e.note)
                .flatMap {
                    // Kept so the later map stage, which receives only the list, can find the
                    // saved note's position.
                    note = it
                    model.totalNotes += 1
                    model.invalidateNotes(
                        model.getPagedList().addNotes(
                            it,
                            model.isAllNotesFetched,
                            model.viewState.filter
                        ),
                        isAllFetched = model.isAllNotesFetched
                    )
                }
                .map {
                    val index = note?.let { note ->
                        it.getIndex(listOf(note))
                    } ?: -1
                    Resource.Content(
                        Result.Notes(
                            it,
                            model.viewState.filter,
                            viewEffects = ViewEffects(NotebookViewEffect(index, Action.Add))
                        )
                    )
                }
                .subscribeOn(Schedulers.io())
        }
    }
}
