/*
 * Pairs a query string, which defaults to empty, with the list of SearchData rows that goes with
 * it.
 */
package com.melvivik.vegareader.model

import com.melvivik.vegareader.db.entities.SearchData

class SearchResults(query : String="", searchResult : List<SearchData>){
    var query : String
    var searchResult : List<SearchData>
    init {
        this.query = query
        this.searchResult = searchResult
    }
}
