/*
 * Wraps each paged note list in a content result with a Filter view effect, taking the selected
 * filters and the combined chapter and color list from shared holders.
 */
package com.dratetia.ada.notebook.model

import androidx.paging.PagedList
import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class NotebookViewModelFetchFiltersResult4(val filter: Ref.ObjectRef<List<FilterItem>?>, val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
        Function<PagedList<NoteItemViewModel>, Resource.Content<Result.Notes>> {
    override fun apply(notes: PagedList<NoteItemViewModel>): Resource.Content<Result.Notes> {
        return Resource.Content(
            Result.Notes(
                notes,
                filter.element,
                allFilters = allChapterColorList.element,
                viewEffects = ViewEffects(NotebookViewEffect(action = Action.Filter))
            )
        )
    }
}
