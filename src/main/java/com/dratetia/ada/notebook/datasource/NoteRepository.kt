/*
 * Declares the note operations the data layer uses: chapter listing, saving, filter lookup, tag
 * filtering, paged retrieval, export and tag suggestions. NoteDataSource calls getNotes with
 * positions 0, pageSize, 2×pageSize and so on, and it treats an empty list as the end of the
 * notes.
 */
package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.Tag

import io.reactivex.Observable

/**
 * Every result comes back as an Observable stream, so callers choose the thread and handle failure
 * themselves.
 */
interface NoteRepository {
    fun getAllChapters(): Observable<AllChapters>

    fun saveNote(note: Note): Observable<Note>
    fun getAvailableFilters(): Observable<List<FilterItem>>
    fun getDefaultFilters(): Observable<List<FilterItem>>
    /**
     * Filters a list the caller already holds rather than fetching notes, so it can be applied to
     * pages returned by getNotes.
     */
    fun filterNotes(
        notes: List<Note>,
        includedTags: List<Tag>?,
        excludedTags: List<Tag>?
    ): Observable<List<Note>>

    /**
     * @param position zero-based
     */
    fun getNotes(
        filters: List<FilterItem>?,
        position: Int,
        pageSize: Int
    ): Observable<List<Note>>

    /**
     * Selects notes through five optional criteria given as UUIDs, labels, titles and urls, the
     * same set getSuggestions takes.
     */
    fun exportNotes(
        filterUuids: List<String>?,
        includedTagLabels: List<String>?,
        excludedTagLabels: List<String>?,
        chapterTitles: List<String>?,
        urls: List<String>?
    ): Observable<NotesExport>

    /**
     * Adds chapterFilters and the selected Tag lists to the five criteria shared with exportNotes
     * and getSuggestions.
     */
    fun getAutoCompleteSuggestions(
        filterUuids: List<String>?,
        includedTagLabels: List<String>?,
        excludedTagLabels: List<String>?,
        chapterTitles: List<String>?,
        urls: List<String>?,
        chapterFilters: List<Tag>?,
        selected: List<Tag>?
    ): Observable<List<String>>

    fun getSuggestions(
        filterUuids: List<String>?,
        includedTagLabels: List<String>?,
        excludedTagLabels: List<String>?,
        chapterTitles: List<String>?,
        urls: List<String>?
    ): Observable<List<String>>
}
