/*
 * Wraps a mutable list of note ID strings in a single value.
 */
package com.melvivik.vegareader.model

data class ExportNotesRequest(
    val notesIds: MutableList<String>,
)
