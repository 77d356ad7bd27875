package com.melvivik.vegareader.recentview.widget

import com.melvivik.vegareader.recentview.model.RecentItem

/**
 * The marker is an all-null RecentItem with deleted set, appended at the end of the list.
 */
fun ArrayList<RecentItem>.addDeletedMarker() {
    addMarkerIfNotEmpty()
}

// Appends an empty item flagged as deleted, but only when the list already has entries.
private fun ArrayList<RecentItem>.addMarkerIfNotEmpty() {
    val marker = RecentItem()
    // An empty list gets no marker, so callers can't rely on one being present.
    if (isNotEmpty()) {
        marker.deleted = true
        add(marker)
    }
}
