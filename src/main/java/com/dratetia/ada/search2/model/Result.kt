/*
 * Closed set of search outcomes, so a when over Result can cover every case without an else
 * branch.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchSection

sealed class Result {
    data class History(val items: List<String>) : Result()
    /**
     * The result is required and the error optional, so a failed search still carries a
     * PagedSearchResult.
     */
    data class Search(
        val query: String,
        val suggestions: List<String>? = null,
        val result: PagedSearchResult,
        val initialFilterResult: PagedSearchResult? = null,
        val error: Throwable? = null,
    ) : Result()

    data class EmptyFilter(
        val filterSearchResult: PagedSearchResult?,
        val error: Throwable? = null,
    ) : Result()

    data class Filter(val type: SearchSection) : Result()
}
