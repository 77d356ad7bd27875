/*
 * Returns tag suggestions for a query string as a single Observable stream.
 */
package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.TagSuggestions

import io.reactivex.Observable

interface TagSuggestionProvider {
    fun getTagSuggestions(query: String): Observable<TagSuggestions>
}
