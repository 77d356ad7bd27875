/*
 * Supplies annotation filter choices to FilterViewModel, which gets the application and initial
 * list unchanged. The options come from the reading state store and are turned into FilterItem
 * rows by prepareFilterItems.
 */
package com.melvivik.vegareader.view

import android.app.Application
import com.melvivik.vegareader.model.prepareFilterItems
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.ada.notebook.datasource.FilterProvider
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterViewModel
import io.reactivex.Observable

class AnnotationFilterViewModel(
    private val applicationObj: Application,
    initialList: List<FilterItem>?,
    productId: String
) : FilterViewModel(
    applicationObj,
    initialList
) {
    override fun provider(): FilterProvider {
        return object : FilterProvider {
            /**
             * Observable.just evaluates its argument when this method is called, not on subscribe,
             * so each call creates a store and reads the options at once, then emits that one
             * list.
             */
            override fun getFilterItems(): Observable<List<FilterItem>> =
                Observable.just(
                    RepositoryProvider.createReadingStateStore(applicationObj)
                        .getFilterOptions().prepareFilterItems()
                )
        }
    }
}
