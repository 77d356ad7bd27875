/*
 * Defines a closed set of event values: singleton objects for requests needing no input, and data
 * classes carrying each request's parameters. Because the class is sealed, a when over Event can
 * be exhaustive without an else branch.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.ui.widget.TriStateCheckbox

sealed class Event {
    /**
     * These objects are single shared instances, so they carry no state and compare by identity.
     */
    object FetchChapters : Event()
    object FetchTags : Event()
    object FetchFilters : Event()
    data class AddTag(val tag: String) : Event()
    data class ChapterSelectStateChange(val item: ChapterItem, val isSelected: Boolean) : Event()
    data class FilterTags(val prefix: String) : Event()
    data class TagSelectStateChange(val tag: Tag, val newState: TriStateCheckbox.State2) : Event()
    data class FilterSelectStateChange(val filterItem: FilterItem, val isSelected: Boolean) : Event()
    /**
     * Only filterType is required; a caller can omit the filters list and refreshFilter.
     */
    data class FetchFiltersType(val filters: List<FilterItem>? = null, val filterType: FilterType, val refreshFilter: Boolean = false) : Event()
    data class FetchNotes(val filters: List<FilterItem>? = null, val refreshFilter: Boolean = false) : Event()
    data class AddNote(val note: Note) : Event()
    data class UpdateNotes(val notes: List<Note>, val addedTags: List<Tag>? = null, val removedTags: List<Tag>? = null) : Event()
    /**
     * Every field defaults to null, so a caller sets only the lists it needs.
     */
    data class UpdateTags(val noteIds: List<String>? = null, val chapters: List<String>? = null, val tagId: List<String>? = null, val color: List<String>? = null, val excludeNoteIds: List<String>? = null, val addedTags: List<Tag>? = null, val removedTags: List<Tag>? = null) : Event()
    data class UndoNotes(val noteIds: List<String>? = null, val chapters: List<String>? = null, val tagId: List<String>? = null, val color: List<String>? = null, val excludeNoteIds: List<String>? = null) : Event()
    /**
     * Takes the same optional lists as UndoNotes; isPermanent is false unless set.
     */
    data class DeleteNotes(val noteIds: List<String>? = null, val chapters: List<String>? = null, val tagId: List<String>? = null, val color: List<String>? = null, val excludeNoteIds: List<String>? = null, val isPermanent: Boolean = false) : Event()
}
