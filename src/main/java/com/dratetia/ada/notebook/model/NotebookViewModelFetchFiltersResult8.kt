package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Resource
import e.i.g_2
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

/**
 * Wraps the notes with the selected filter and the combined chapter and color list, flagged with a
 * Filter effect.
 */
private class NotebookViewModelFetchFiltersResult8(val filter: Ref.ObjectRef<List<FilterItem>?>, val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
        Function<g_2<NoteItemViewModel>, Resource.Content<Result.Notes>> {
    override fun apply(notes: g_2<NoteItemViewModel>): Resource.Content<Result.Notes> {
        return Resource.Content(
            Result.Notes(
                notes,
                filter.element,
                allFilter = allChapterColorList.element,
                viewEffects = ViewEffects(NotebookViewEffect(action = Action.Filter))
            )
        )
    }
}
