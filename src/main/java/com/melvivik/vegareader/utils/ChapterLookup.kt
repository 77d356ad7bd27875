/*
 * Builds the notebook's chapter list and chapter filter from the top-level entries of
 * DataManager.bookToc, finds the main chapter of an audio-playlist mapping that lists a page, and
 * cuts one page out of the merged annotations. It keeps no state of its own; the chapter results
 * are empty until the reader has stored the book's contents.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

/**
 * The chapters of the book being read, as the notebook lists and filters them, and the ordering of
 * notes by chapter.
 */
object ChapterLookup {

    /**
     * The top-level chapters of the book's table of contents.
     */
    fun getChapters(): Chapters {
        // One item per top-level entry; a missing title becomes an empty string.
        val items = ArrayList<ChapterItem>()
        DataManager.bookToc?.children?.forEach { chapter ->
            items.add(ChapterItem(chapter.id, chapter.title ?: "", chapter.type))
        }
        return Chapters(DataManager.productId, DataManager.bookTitle, items)
    }

    /**
     * The chapters both as the notebook's chapter list and as its chapter filter.
     */
    fun loadChapters(): Pair<Chapters, AllChapters> {
        val chapters = getChapters()
        // Each chapter becomes a filter entry with a count of 0.
        val filters = chapters.items?.map { FilterItem(it.id, it.title, 0, FilterType.CHAPTERS) } ?: emptyList()
        return Pair(chapters, AllChapters(chapters.id, chapters.title, filters))
    }

    /**
     * The main chapter that lists the page; PDF pages are matched by number, other books by page
     * id. Null when no chapter lists it.
     */
    fun findMainChapter(
        mapper: HashMap<AudioPlaylistUtils.MainChapter, ArrayList<String>>,
        page: String,
        isPdf: Boolean
    ): AudioPlaylistUtils.MainChapter? {
        for ((chapter, pages) in mapper) {
            // PDF pages also match by numeric value, so "07" finds "7"; other books need the exact
            // string.
            val found = if (isPdf) pages.any { it == page || (page.toIntOrNull() != null && it.toIntOrNull() == page.toIntOrNull()) }
            else pages.contains(page)
            if (found) return chapter
        }
        return null
    }

    /**
     * One page of the notebook: the highlights in reading order followed by the notes, from
     * startRange, at most limit of them.
     */
    fun mergeAnnotations(
        highlights: List<Annotations>,
        stickyNotes: List<Annotations>,
        limit: Int,
        startRange: Int
    ): List<Annotations> {
        val merged = ArrayList<Annotations>(highlights.size + stickyNotes.size)
        merged.addAll(highlights)
        merged.addAll(stickyNotes)
        // A start at or past the end gives an empty page.
        if (startRange >= merged.size) return emptyList()
        // With 3 highlights, 2 notes, startRange 2 and limit 2 the page holds the last highlight
        // and the first note.
        return merged.subList(startRange, minOf(merged.size, startRange + limit))
    }
}
