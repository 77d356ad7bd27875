/*
 * Declares the autocomplete backend calls as RxJava Singles, each emitting one value or an error.
 * fetchAutoComplete pages its results by startIndex and groupSize.
 */
package com.dratetia.ada.search2.api

import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.ui.SearchSection

import io.reactivex.Single

interface AutoCompleteApi {
    fun isFeatureEnabled(): Single<Boolean>

    fun getPopularQueries(limit: Int): Single<List<String>>

    fun fetchAutoComplete(query: String, startIndex: Int, groupSize: Int, section: SearchSection): Single<AutoCompleteResponse>

    fun checkQuery(query: String): Single<Boolean>
}
