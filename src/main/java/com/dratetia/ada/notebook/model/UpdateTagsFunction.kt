package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result
import com.dratetia.ada.common.result.Result.Notes
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class UpdateTagsFunction internal constructor(
        private val updateTagsTransformer: UpdateTagsTransformer
) : Function<Event.UpdateTags, ObservableSource<out Result<Notes>>> {
    override fun apply(updateTagsEvent: Event.UpdateTags): ObservableSource<out Result<Notes>> {
        val viewModel = updateTagsTransformer.viewModel

        return viewModel.provider()
                .saveTags(updateTagsEvent.noteIds,
                        updateTagsEvent.chapters,
                        updateTagsEvent.tagId,
                        updateTagsEvent.color,
                        updateTagsEvent.excludeNoteIds,
                        updateTagsEvent.addedTags,
                        updateTagsEvent.removedTags)
                .x { source ->
                    // apply the tag changes of the updated notes to the current paged list
                    if (source.isNotEmpty()) {
                        // The paged list is read only after the save returns, so the tag changes
                        // apply to the latest list.
                        val lastPagedList = viewModel.pagedList
                        // Added and removed tags come from the event, not from the saved notes.
                        val updatedList = updateTags(lastPagedList, source, updateTagsEvent.addedTags, updateTagsEvent.removedTags)
                        viewModel.invalidateNotes(
                                notes = updatedList,
                                allNotesFetched = viewModel.isAllNotesFetched())
                    } else {
                        // With no saved notes returned, the current paged list observable is
                        // passed on unchanged.
                        viewModel.pagedListObservable
                    }
                }
                .H { notes ->
                    Result.Content2(
                            Notes(
                                    results = notes,
                                    filter = viewModel.viewState.filter,
                                    viewEffects = ViewEffects(
                                            effect = NotebookViewEffect(action = Action.Tag)
                                    )
                            )
                    )
                }
                .a0(Schedulers.c())
    }
}
