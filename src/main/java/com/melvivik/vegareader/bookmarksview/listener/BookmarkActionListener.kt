/*
 * Callback contract for bookmark list changes: a single change with an isRemoved flag, or a full
 * refresh.
 */
package com.melvivik.vegareader.bookmarksview.listener

import com.melvivik.vegareader.bookmarks.adapter.BookmarkAdapter
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem

interface BookmarkActionListener {
    fun onBookmarkChanged(
        stickyPosition: BookmarkAdapter.StickyPosition?,
        bookmarkItem: BookmarkItem?,
        isRemoved: Boolean
    )
    fun onRefresh()
}
