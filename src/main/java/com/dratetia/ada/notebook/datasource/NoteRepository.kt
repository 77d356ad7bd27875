package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.model.Tag

import i.a.m_2

/**
 * Every result comes back as an m_2 stream, so callers choose the thread and handle failure
 * themselves.
 */
interface NoteRepository {
    val allChapters: m_2<AllChapters>

    fun saveNote(note: Note): m_2<Note>
    val availableFilters: m_2<List<FilterItem>>
    val defaultFilters: m_2<List<FilterItem>>
    /**
     * Narrows an already loaded list of notes by tag, keeping included tags and dropping excluded
     * ones.
     */
    fun filterNotes(
        notes: List<Note>,
        includedTags: List<Tag>,
        excludedTags: List<Tag>
    ): m_2<List<Note>>

    /**
     * @param position zero-based
     */
    fun getNotes(
        filters: List<FilterItem>?,
        position: Int,
        pageSize: Int
    ): m_2<List<Note>>

    /**
     * The five lists select which notes go into the export, mirroring the criteria taken by the
     * suggestion methods below.
     */
    fun exportNotes(
        filterUuids: List<String>,
        includedTagLabels: List<String>,
        excludedTagLabels: List<String>,
        chapterTitles: List<String>,
        urls: List<String>
    ): m_2<NotesExport>

    /**
     * Takes the same selection criteria as exportNotes, plus chapter filters and the tags already
     * selected.
     */
    fun getAutoCompleteSuggestions(
        filterUuids: List<String>,
        includedTagLabels: List<String>,
        excludedTagLabels: List<String>,
        chapterTitles: List<String>,
        urls: List<String>,
        chapterFilters: List<Tag>,
        selected: List<Tag>
    ): m_2<List<String>>

    fun getSuggestions(
        filterUuids: List<String>,
        includedTagLabels: List<String>,
        excludedTagLabels: List<String>,
        chapterTitles: List<String>,
        urls: List<String>
    ): m_2<List<String>>
}
