/*
 * Events a recent-items view reports: list changes, title and search updates, and opening or
 * removing an item.
 */
package com.melvivik.vegareader.recentview.callback

import com.melvivik.vegareader.recentview.model.RecentItem

interface RecentViewCallback {
    fun onItemsChanged(items: MutableList<RecentItem>?)
    fun onTitleChanged(title: String)
    fun onSearchChanged(query: String)
    fun onItemOpened(item: RecentItem?)
    fun onItemRemoved(item: RecentItem?)
}
