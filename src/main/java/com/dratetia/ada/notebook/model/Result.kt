/*
 * Defines the outcomes the notebook feature can produce: tag fetching, adding, prefix filtering
 * and tri-state selection, filter loading and selection, paged notes, and chapter lists and
 * selection, as variants of one sealed type so a `when` over them can be exhaustive.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.ui.widget.TriStateCheckbox
import androidx.paging.PagedList

/**
 * Result class for the notebook feature
 */
sealed class Result {
    /**
     * Both fields default to null and nothing stops both being set, so callers must check each
     * one.
     */
    data class FetchTags(val tags: List<Tag>? = null, val error: Throwable? = null) : Result()
    data class AddTag(val tag: Tag) : Result()
    data class FilterTags(val prefix: String, val filteredTags: List<Tag>? = null) : Result()
    data class TagSelectStateChange(val tag: Tag, val newState: TriStateCheckbox.State2) : Result()

    data class FetchAllFilters(val filter: List<FilterItem>? = null, val allFilters: List<FilterItem>? = null, val error: Throwable? = null, val viewEffects: ViewEffects<NotebookViewEffect>? = null) : Result()
    data class FilterSelectStateChange(val filterItem: FilterItem, val isSelected: Boolean) : Result()

    /**
     * `chapters` holds whole `AllChapters` results rather than `ChapterItem`s, so each element
     * carries its own list and error.
     */
    data class Notes(val notes: PagedList<NoteItemViewModel>? = null, val filter: List<FilterItem>? = null, val allFilters: List<FilterItem>? = null, val chapters: List<AllChapters>? = null, val error: Throwable? = null, val viewEffects: ViewEffects<NotebookViewEffect>? = null) : Result()
    data class Filters(val filter: List<FilterItemViewModel>? = null, val error: Throwable? = null) : Result()
    data class Chapters(val chapters: List<ChapterItem>? = null, val error: Throwable? = null) : Result()
    /**
     * Has the same fields as `Chapters`, so only the type tells the two apart.
     */
    data class AllChapters(val chapters: List<ChapterItem>? = null, val error: Throwable? = null) : Result()
    data class ChapterSelectStateChange(val item: ChapterItem, val isSelected: Boolean) : Result()
}
