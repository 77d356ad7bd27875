/*
 * Applies UpdateTagsFunction to each UpdateTags event with flatMap, merging the results of
 * overlapping updates into one stream; the function reads state and the provider through the
 * exposed view model.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.result.Result as Resource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class UpdateTagsTransformer internal constructor(
        val viewModel: NotebookViewModel
) : ObservableTransformer<Event.UpdateTags, Resource<Result.Notes>> {
    override fun apply(upstream: Observable<Event.UpdateTags>): ObservableSource<Resource<Result.Notes>> =
            upstream.flatMap(UpdateTagsFunction(this))
}
