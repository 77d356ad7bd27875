/*
 * Immutable snapshot of the search screen's state, pairing query, history, results and chosen
 * section with a live network state.
 */
package com.dratetia.ada.search2.model

import androidx.lifecycle.LiveData
import com.dratetia.ada.search2.ui.SearchSection

data class SearchViewState(
    val query: String,
    val history: List<String>? = null,
    val suggestions: List<String>? = null,
    val result: PagedSearchResult? = null,
    val itemsToShow: List<SearchItemModel> = emptyList(),
    val filter: SearchSection = SearchSection.All,
    val scrollToTop: Boolean = true,
    val filterSearchResult: PagedSearchResult? = null,
    val networkState: LiveData<NetworkState>
) {
    /**
     * All uses visibleCount, other sections their countPerType entry; a missing result or entry
     * gives 0.
     */
    val resultCountForFilter
        get() = when (filter) {
            SearchSection.All -> result?.visibleCount
            else -> result?.countPerType?.get(filter)
        } ?: 0
}
