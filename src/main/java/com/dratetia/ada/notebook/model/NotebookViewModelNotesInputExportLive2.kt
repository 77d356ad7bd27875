/*
 * Each call returns a fresh MutableLiveData for export input, with no value set.
 */
package com.dratetia.ada.notebook.model

import androidx.lifecycle.MutableLiveData

private object NotebookViewModelNotesInputExportLive2 : () -> MutableLiveData<ExportNotes> {
    override fun invoke(): MutableLiveData<ExportNotes> {
        return MutableLiveData()
    }
}
