/*
 * Each invocation builds a new MutableLiveData of export values that holds no value yet.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

private object NotebookViewModelNotesExportLive2 : () -> MutableLiveData<NotesExport> {
    override fun invoke(): MutableLiveData<NotesExport> {
        return MutableLiveData()
    }
}
