/*
 * Handles a tap on a search suggestion by logging it twice: a SEARCH_EVENT of type
 * HISTORY_SELECTED with the query as search term, then a history-search event to the second
 * tracker.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker.SearchEventParams
import com.melvivik.vegareader.analytics.AnalyticsTracker2

object HistoryItemClickHandler : (String) -> Unit {
    override fun invoke(query: String) {
        val searchEventParam =  SearchEventParams(searchTerm = query)
        ReaderSdk.logEvent(ReaderSdk.EventType.SEARCH_EVENT, AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.HISTORY_SELECTED, searchEventParam))
        AnalyticsTracker2.trackExecuteSearchFromHistory("SELECT HISTORY ITEM",query)

    }
}
