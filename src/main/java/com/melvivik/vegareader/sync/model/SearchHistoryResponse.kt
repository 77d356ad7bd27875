package com.melvivik.vegareader.sync.model

/**
 * The user's search history, newest first; each entry holds the query in its source.
 */
class SearchHistoryResponse {
    var searchResults: List<SearchResult>? = null

    class SearchResult {
        /**
         * Null when an entry comes without a source.
         */
        var source: Source? = null
    }
}
