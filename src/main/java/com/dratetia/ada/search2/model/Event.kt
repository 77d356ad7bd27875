/*
 * Inputs a search screen sends to its handler: history actions, query and filter changes, and page
 * loads.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchSection

sealed class Event {
    object FetchHistory: Event()
    data class QueryChange(val query: String) : Event()
    data class FilterChange(val type: SearchSection) : Event()
    /**
     * Carries the query along with the section, unlike FilterChange.
     */
    data class EmptyFilterChange(val query: String, val type: SearchSection) : Event()
    data class PageLoad(val request: PageLoadRequest) : Event()

    object ClearHistory: Event()
    data class ClearItemHistory(val historyItem: String) : Event()

    object EmptyScreenFilter: Event()
}
