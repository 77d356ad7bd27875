package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result
import com.dratetia.ada.common.result.Result.Notes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class UpdateNotesTransformer internal constructor(
        val viewModel: NotebookViewModel
) : ObservableTransformer<Event.UpdateNotes, Result<Notes>> {
    /**
     * Each update event is mapped through UpdateNotesFunction, which reads the view model held
     * here to save notes and rebuild the list.
     */
    override fun apply(upstream: Observable<Event.UpdateNotes>): ObservableSource<Result<Notes>> =
            upstream.x(UpdateNotesFunction(this))
}
