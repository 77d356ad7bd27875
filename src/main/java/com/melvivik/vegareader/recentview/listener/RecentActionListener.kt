/*
 * Receives an item action with its scroll position and selected state, plus a dismissal event.
 */
package com.melvivik.vegareader.recentview.listener

import com.melvivik.vegareader.recentview.adapter.RecentItemAdapter
import com.melvivik.vegareader.recentview.model.RecentItem

interface RecentActionListener {
    fun onItemAction(position: RecentItemAdapter.ScrollPosition?, item: RecentItem, selected: Boolean)

    fun onDismiss()
}
