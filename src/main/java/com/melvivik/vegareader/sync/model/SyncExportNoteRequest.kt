/*
 * Request body listing ids of notes to export, null by default.
 */
package com.melvivik.vegareader.sync.model

data class SyncExportNoteRequest (

  private val notesIds : List<String>? = null

)
