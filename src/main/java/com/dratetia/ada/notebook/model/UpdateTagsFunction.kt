/*
 * Handles a tag-update event by passing its note ids, chapters, tag id, color, exclusions and
 * added and removed tags to provider().getAutoCompleteSuggestions. The list it returns is taken as
 * the affected notes. A non-empty list has the tag changes applied to the current paged list,
 * which is then invalidated. An empty one falls back to the current list observable. Each emitted
 * list becomes a content result with a Tag view effect, and the work is subscribed on IO.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class UpdateTagsFunction internal constructor(
        private val updateTagsTransformer: UpdateTagsTransformer
) : Function<Event.UpdateTags, ObservableSource<out Resource<Result.Notes>>> {
    override fun apply(updateTagsEvent: Event.UpdateTags): ObservableSource<out Resource<Result.Notes>> {
        val viewModel = updateTagsTransformer.viewModel

        return viewModel.provider()
                .getAutoCompleteSuggestions(updateTagsEvent.noteIds,
                        updateTagsEvent.chapters,
                        updateTagsEvent.tagId,
                        updateTagsEvent.color,
                        updateTagsEvent.excludeNoteIds,
                        updateTagsEvent.addedTags,
                        updateTagsEvent.removedTags)
                .flatMap { source ->
                    // apply the tag changes of the updated notes to the current paged list
                    if (source.isNotEmpty()) {
                        // Read inside flatMap so the patch starts from the list current when the
                        // provider answers, not when the event arrived.
                        val lastPagedList = viewModel.getPagedList()
                        val updatedList = lastPagedList.updateTags(source, updateTagsEvent.addedTags, updateTagsEvent.removedTags)
                        viewModel.invalidateNotes(
                                list = updatedList,
                                isAllFetched = viewModel.isAllNotesFetched)
                    } else {
                        viewModel.pagedListObservable
                    }
                }
                .map { notes ->
                    Resource.Content(
                            Result.Notes(
                                    notes = notes,
                                    filter = viewModel.viewState.filter,
                                    viewEffects = ViewEffects(
                                            payload = NotebookViewEffect(action = Action.Tag)
                                    )
                            )
                    )
                }
                .subscribeOn(Schedulers.io())
    }
}
