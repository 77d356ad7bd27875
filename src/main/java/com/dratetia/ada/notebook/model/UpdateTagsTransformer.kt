package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result
import com.dratetia.ada.common.result.Result.Notes
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class UpdateTagsTransformer internal constructor(
        val viewModel: NotebookViewModel
) : ObservableTransformer<Event.UpdateTags, Result<Notes>> {
    /**
     * Each tag event is mapped through UpdateTagsFunction, which reads the view model held here to
     * save tags and refresh the list.
     */
    override fun apply(upstream: Observable<Event.UpdateTags>): ObservableSource<Result<Notes>> =
            upstream.x(UpdateTagsFunction(this))
}
