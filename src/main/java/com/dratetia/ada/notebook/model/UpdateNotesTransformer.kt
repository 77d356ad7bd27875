/*
 * Sends each UpdateNotes event through UpdateNotesFunction with flatMap, so results of overlapping
 * updates can interleave; the function reaches state through the exposed view model.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class UpdateNotesTransformer internal constructor(
        val viewModel: NotebookViewModel
) : ObservableTransformer<Event.UpdateNotes, Resource<Result.Notes>> {
    override fun apply(upstream: Observable<Event.UpdateNotes>): ObservableSource<Resource<Result.Notes>> =
            upstream.flatMap(UpdateNotesFunction(this))
}
