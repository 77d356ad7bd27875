/*
 * Turns one note-update event into a stream of refreshed paged lists wrapped as content results.
 * It first classifies the update as an edit or a tag change. It then passes the notes and the
 * added and removed tags to provider().filterNotes. A non-empty answer is patched into the current
 * paged list and invalidated, and an empty one reuses the view model's current list observable.
 * Emissions are mapped by UpdateNotesResultFunction and the work is subscribed on the IO
 * scheduler.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class UpdateNotesFunction internal constructor(
        private val updateNotesTransformer: UpdateNotesTransformer
) : Function<Event.UpdateNotes, ObservableSource<out Resource<Result.Notes>>> {
    override fun apply(updateEvent: Event.UpdateNotes): ObservableSource<out Resource<Result.Notes>> {
        val viewModel = updateNotesTransformer.viewModel

        // Copied when the event arrives, so the result reports the filter as it stood before the
        // asynchronous update.
        val localFilter = viewModel.viewState.filter?.toMutableList()

        // a single note whose tags did not change counts as an edit, anything else as a tag change
        val action = when (updateEvent.notes.size) {
            1 -> {
                val updateNote = viewModel.getPagedList().getNote(updateEvent.notes[0])
                if (!updateEvent.notes[0].tags.isNullOrEmpty() || updateNote.tags != null) {
                    val oldTags = updateNote.tags?.toSet()
                    val newTags = updateEvent.notes[0].tags?.toSet()
                    // Example: old tags [a, b] and new [b, a] compare as equal sets, giving Edit,
                    // while old null and new [a] give Tag.
                    if (oldTags == newTags) Action.Edit else Action.Tag
                } else {
                    Action.Edit
                }
            }
            else -> Action.Tag
        }

        return viewModel.provider()
                .filterNotes(updateEvent.notes, updateEvent.addedTags, updateEvent.removedTags)
                .flatMap { source ->
                    // apply the updated notes to the current paged list
                    if (source.isNotEmpty()) {
                        // Patching uses the fetched-all flag and the current filter, read at the
                        // moment the provider answers.
                        val updatedList = viewModel.getPagedList().updateNotes(source, viewModel.isAllNotesFetched, viewModel.viewState.filter)
                        viewModel.invalidateNotes(
                                list = updatedList,
                                isAllFetched = viewModel.isAllNotesFetched)
                    } else {
                        viewModel.pagedListObservable
                    }
                }
                .map(UpdateNotesResultFunction(updateEvent, localFilter, action))
                .subscribeOn(Schedulers.io())
    }
}
