/*
 * Keeps a flat list of note view models consistent as notes are deleted, added, retagged or
 * edited. The list mixes header rows (type 0, built with a chapterTitle) and note rows (type 1,
 * built with a Note), and each header sits just before its group's notes. Notes with an editable
 * title and no chapter are grouped under "Other Notes". deleteNotesInternal chooses ids and passes
 * them to deleteInternal, updateNotes reuses deleteInternal and addNotes, and addNotes asks
 * canAddedToNoteList whether the active filters admit a note; every mutating function edits the
 * receiver in place and returns it.
 */
package com.dratetia.ada.notebook.model

import java.util.Locale

/**
 * Maps null to the empty string so chapter titles can be trimmed and compared without null checks.
 */
fun String?.toConvert(): String {
    return this ?: ""
}

/**
 * Removes each listed note, then refreshes or drops its group header. A note belongs to Other
 * Notes when its title is editable and its chapter id is empty; otherwise its group is its
 * chapterTitle. Ids with no matching row are skipped, and a repeated id finds nothing the second
 * time.
 */
fun MutableList<NoteItemViewModel>.deleteInternal(notes: List<String>): MutableList<NoteItemViewModel> {
    for(string in notes) {
        firstOrNull { it.note?.id == string }?.let { viewModel ->

                val isTitleEditable = viewModel.note?.let {
                    it.titleEditable && it.chapterId.isNullOrEmpty()
                } ?: false

                remove(viewModel)

                var position: Int
                val title: String
                // position is the first remaining note of the same group, and the header is taken
                // to sit at position - 1.
                if(isTitleEditable) {
                    position = indexOfFirst { it.note?.let { note ->
                        note.titleEditable && note.chapterId.isNullOrEmpty()
                    } ?: false }
                    val noNotes = filter { it.note?.let { note ->
                        note.titleEditable && note.chapterId.isNullOrEmpty()
                    } ?: false }.size
                    title = "Other Notes"
                } else {
                    position = indexOfFirst { it.note?.chapterTitle == viewModel.note?.chapterTitle }
                    title = viewModel.note?.chapterTitle ?: ""
                    val noNotes = filter { it.note?.chapterTitle == viewModel.note?.chapterTitle }.size
                }

                // While the group still has notes, the row above its first remaining note is
                // rewritten with the group title. Example: deleting a from [H "Ch1", N a, N b]
                // leaves [H, N b], position is 1, and row 0 is copied with chapterTitle "Ch1".
                if(position != -1) {
                    this[position-1] = this[position-1].copy(chapterTitle = title)
                }

                val chapterTitle = if(isTitleEditable) "Other Notes" else viewModel.note?.chapterTitle
                var noteList: List<NoteItemViewModel>

                if(isTitleEditable) {
                    noteList = filter { it.note?.let { note ->
                        note.titleEditable && note.chapterId.isNullOrEmpty()
                    } ?: false }
                } else {
                    // This match ignores case, unlike the exact match used for position above.
                    noteList = filter { it.note?.chapterTitle.equals(chapterTitle, ignoreCase = true) }
                }

                // With no notes left in the group, the first row whose chapterTitle matches (a
                // prefix match for Other Notes) is removed as its orphaned header; only one row is
                // removed.
                if(noteList.isEmpty()) {
                    val result = firstOrNull { viewModel ->
                        run {
                            if(isTitleEditable) {
                                viewModel.chapterTitle.toConvert().trim()
                                    .startsWith("Other Notes", ignoreCase = true)
                            } else {
                                viewModel.chapterTitle.toConvert().trim()
                                    .equals(chapterTitle, ignoreCase = true)
                            }
                        }
                    }

                    result?.let {
                        remove(it)
                    }
                }
        }
    }
    return this
}

/**
 * Explicit noteIds take priority. Otherwise, when excludeIds is given, every editable note not
 * listed is deleted, and with neither, every editable note is deleted. Non-editable notes survive
 * the last two branches, and chapters, tags and colors are not read here.
 */
fun MutableList<NoteItemViewModel>.deleteNotesInternal(
    noteIds: List<String>? = null,
    chapters: List<String>? = null,
    tags: List<String>? = null,
    colors: List<String>? = null,
    excludeIds: List<String>? = null
): MutableList<NoteItemViewModel> {
    return when {
        !noteIds.isNullOrEmpty() -> {
            deleteInternal(noteIds)
        }

        !excludeIds.isNullOrEmpty() -> {
            val listIds = arrayListOf<String>()
            forEach { viewModel ->
                viewModel.note?.let { note ->
                    val isInRemovedIds = excludeIds.contains(note.id)
                    val isAllowed = note.editable
                    if (!isInRemovedIds && isAllowed) listIds.add(note.id)
                }
            }
            deleteInternal(listIds)
        }

        else -> {
            val listIds = arrayListOf<String>()
            forEach { viewModel ->
                viewModel.note?.let { note ->
                    val isAllowed = note.editable
                    if (isAllowed) listIds.add(note.id)
                }
            }
            deleteInternal(listIds)

        }
    }
}

/**
 * Returns the index of the row just before the given note, which is its header when the note leads
 * its group. Example: a note at index 3 gives 2. The result is -1 when notes does not hold exactly
 * one element or the note is absent.
 */
fun List<NoteItemViewModel>.getIndex(notes: List<Note>): Int {
    var index = -1
    if (notes.isNotEmpty() && notes.size <= 1) {
        index = indexOfFirst { viewModel -> viewModel.note?.id == notes[0].id }
        if(index != -1) {
            index -= 1
        }
    }
    return index
}

/**
 * Inserts a note into its group if the filters admit it. isValInt notes (editable title with both
 * a chapter id and a title) are grouped by chapterId. Every other note joins Other Notes, found
 * here as an editable-title note with an empty chapterTitle.
 */
fun MutableList<NoteItemViewModel>.addNotes(note: Note, addAtTop: Boolean = false, filter: List<FilterItem>?): MutableList<NoteItemViewModel> {
    val isValInt = note.titleEditable && !note.chapterId.isNullOrEmpty() && note.chapterTitle.isNotEmpty()

    if (note.canAddedToNoteList(filter)) {
        // Getting chapter title and position of the particular chapter before which the finding chapter will insert
        val chapterTitle: String
        val titlePosition: Int
        val noteIndexInCurrentList: Int
        if (isValInt) {
            noteIndexInCurrentList = indexOfFirst { it.note?.chapterId == note.chapterId }
            filter { it.note?.chapterId == note.chapterId }.size
            chapterTitle = note.chapterTitle
        } else {
            titlePosition = indexOfFirst { viewModel ->
                viewModel.note?.let {
                    it.titleEditable && it.chapterTitle.isEmpty()
                } == true
            }
            filter { viewModel ->
                viewModel.note?.let {
                    it.titleEditable && it.chapterTitle.isEmpty()
                } == true
            }.size
            chapterTitle = "Other Notes"
            noteIndexInCurrentList = titlePosition
        }

        // When the group exists, the note goes to the group's front and the old first note moves
        // down. If the row above is a header, its title is refreshed. Example: [H, N x] gives
        // index 1, so the result is [H, N new, N x].
        if (noteIndexInCurrentList != -1) {
            if (this[noteIndexInCurrentList - 1].type == 0) {
                this[noteIndexInCurrentList - 1] = this[noteIndexInCurrentList - 1].copy(chapterTitle = chapterTitle)
            }
            this.add(noteIndexInCurrentList, NoteItemViewModel(1, note))
        } else {
            if (isValInt) {
                if (this.isEmpty()) {
                    this.add(NoteItemViewModel(0, chapterTitle = chapterTitle))
                    this.add(NoteItemViewModel(1, note = note))
                } else {
                    // The new header and note go just before the first note with a higher
                    // sortOrder. Example: for [H A, N s1, H B, N s5] and a new note with sortOrder
                    // 4, emptyLocation is 3, and the list becomes [H A, N s1, H new, N new, H B, N
                    // s5]. With addAtTop and no higher sortOrder, the pair is appended; without
                    // addAtTop, nothing is inserted in that case.
                    if (addAtTop) {
                        val filterNote = this.filter { viewModel -> viewModel.note?.let { colm -> colm.sortOrder > note.sortOrder } ?: false }
                        if(filterNote.isNotEmpty()) {
                            val emptyLocation = this.indexOf(filterNote[0])
                            this.add(emptyLocation - 1, NoteItemViewModel(0, chapterTitle = chapterTitle))
                            this.add(emptyLocation, NoteItemViewModel(1, note = note))
                        } else {
                            this.add(NoteItemViewModel(0, chapterTitle = chapterTitle))
                            this.add(NoteItemViewModel(1, note = note))
                        }
                    } else {
                        val filterNote = this.filter { viewModel -> viewModel.note?.let { colm -> (colm.sortOrder > note.sortOrder) } ?: false }
                        if(filterNote.isNotEmpty()) {
                            val emptyLocation = this.indexOf(filterNote[0])
                            this.add(emptyLocation - 1, NoteItemViewModel(0, chapterTitle = chapterTitle))
                            this.add(emptyLocation, NoteItemViewModel(1, note = note))
                        }
                    }
                }
            } else {
                // A new Other Notes group is appended at the end, header first, then the note.
                if (addAtTop || this.size >= 0) {
                    this.add(NoteItemViewModel(0, chapterTitle = chapterTitle))
                    this.add(NoteItemViewModel(1, note = note))
                }
            }
        }

    }

    return this
}

/**
 * Returns the list's current copy of a note by id; first throws NoSuchElementException when no row
 * matches.
 */
fun List<NoteItemViewModel>.getNote(note: Note): Note =
    this.first { it.note?.id == note.id }.note!!


/**
 * With no filter or an ALL entry, every note is accepted. Otherwise each filter category that is
 * present must match: chapter ids against chapterId, tag titles against tag names, and color
 * titles against filterColor. Categories that are absent impose nothing. Example: filters
 * [CHAPTERS c1, TAGS work] accept a note in c1 tagged work and reject one in c1 without it.
 */
fun Note.canAddedToNoteList(filter: List<FilterItem>?): Boolean {
    val canAddedAll = filter.isNullOrEmpty() || filter.any { it.type == FilterType.ALL }

    // Check the chapter is added or not
    val canAddedChapter = filter == null || !filter.any { it.type == FilterType.CHAPTERS } ||
            filter.filter { it.type == FilterType.CHAPTERS }.map { it.id }.contains(chapterId)

    val tagsTitle = tags?.map { it.tagName }
    //Check the hashtags of notes is added or not
    val canAddedHashTags = filter == null || !filter.any { it.type == FilterType.TAGS } ||
            filter.filter { it.type == FilterType.TAGS }.map { it.title }.any { tag ->
                tagsTitle?.contains(tag) ?: false
            }

    // Check the colors of notes is added or not
    val canAddedColors = filter == null || !filter.any { it.type == FilterType.COLORS } ||
            filter.filter { it.type == FilterType.COLORS }.map { it.title }.contains(filterColor)

    return (canAddedAll || canAddedChapter && canAddedHashTags && canAddedColors)
}

/**
 * For each id found, tags are removed and then added, and a copy of the note is stored with its
 * tags sorted by lower-cased name; Locale.ROOT keeps that ordering the same under every device
 * locale. Removal runs first, so a tag in both lists ends up present. Unknown ids are skipped, and
 * removeAll relies on Tag equality.
 */
fun MutableList<NoteItemViewModel>.updateTags(ids: List<String>? = null, addTags: List<Tag>? = null, removeTags: List<Tag>? = null):
        MutableList<NoteItemViewModel> {
    ids?.forEach { noteId ->
        val position = indexOfFirst { viewModel ->
            viewModel.note?.id == noteId
        }

        if(position != -1) {
            val note = this[position].note!!
            val tags = note.tags?.toMutableList() ?: mutableListOf()

            removeTags?.let {
                if(it.isNotEmpty()) {
                    tags.removeAll(it)
                }
            }

            addTags?.let {
                if(it.isNotEmpty()) {
                    tags.addAll(it)
                }
            }

            this[position] = this[position].copy(note = note.copy(tags = tags.sortedBy { tag ->
                tag.tagName.toLowerCase(Locale.ROOT)
            }))
        }
    }
    return this
}

/**
 * For each edited note that has a row, one of three actions runs: replace it in place, delete and
 * re-add it, or move it within its old chapter. chapterNoteNumbers is true when more than one note
 * row shares the old chapterTitle. The value "Nocolor" always counts as a colour change.
 */
fun MutableList<NoteItemViewModel>.updateNotes(notes: List<Note>, addAtTop: Boolean = false, filter: List<FilterItem>?): MutableList<NoteItemViewModel> {
    notes.forEach { note ->
        firstOrNull { it.note?.id == note.id }?.let { viewModel ->
                val chapterNoteNumbers = filter { colm ->
                    colm.note?.chapterTitle == viewModel.note?.chapterTitle
                }.size > 1

                val isChapterChanged = viewModel.note?.chapterId != note.chapterId
                val isColorChanged = if (note.color == "Nocolor") true else
                    viewModel.note?.color != note.color

                val canAdded = note.canAddedToNoteList(filter)

                // The note is alone in its chapter, so the first row with that title is its own
                // row, and it is replaced in place, or deleted if the filters now reject it.
                if (!chapterNoteNumbers && (!isChapterChanged || !isColorChanged)) {
                    if (canAdded) {
                        val index = indexOfFirst { it.note?.chapterTitle == viewModel.note?.chapterTitle }
                        this[index] = NoteItemViewModel(1, note = note)
                    } else {
                        deleteInternal(listOf(note.id))
                    }
                } else if (isChapterChanged && isColorChanged) {
                    deleteInternal(listOf(note.id))
                    addNotes(note, addAtTop, filter)
                } else {
                    // The note stays in its old chapter but moves. Editable-title notes go to the
                    // chapter's first row. Other notes go before the chapter's first highlight
                    // note (not editable, with highlight content), or after the chapter's last row
                    // when it has none. Example: chapter rows 4..6 with no highlight give 6 + 1 =
                    // 7.
                    if (canAdded) {
                        var deletePos = -1
                        this.remove(viewModel)

                        if (note.titleEditable) {
                            deletePos = indexOfFirst {
                                it.note?.chapterTitle == viewModel.note?.chapterTitle
                            }
                        } else {
                            // Check that the highlight note is there if yes then that position
                            // is select for the new highlight note to insert
                            deletePos = indexOfFirst {
                                it.note?.chapterTitle == viewModel.note?.chapterTitle &&
                                        it.note?.let { currentNote ->
                                            !currentNote.titleEditable &&
                                                    !currentNote.highlightContent.isNullOrEmpty()
                                        } ?: false
                            }

                            // If contains that chapter highlight notes then insert that position
                            if (deletePos == -1) {
                                val reversedPosition = indexOfLast { node ->
                                    node.note?.chapterTitle ==
                                            viewModel.note?.chapterTitle
                                } + 1
                                // Insert at last
                                deletePos = reversedPosition
                            }
                        }
                        this.add(deletePos, NoteItemViewModel(1, note))
                    } else {
                        // Removal of that note
                        deleteInternal(listOf(note.id))
                    }
                }
        }
    }
    return this
}
