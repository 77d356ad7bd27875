/*
 * Display contract for a bookmark screen: it receives whole lists, single added or removed items,
 * and text to show.
 */
package com.melvivik.vegareader.bookmarksview.view

import com.melvivik.vegareader.bookmarksview.model.BookmarkItem

interface BookmarksView2 {
    fun showBookmarks(bookmarks: List<BookmarkItem>?)
    fun showEmptyState(message: String)
    fun showToast(message: String)
    fun addBookmark(bookmarkItem: BookmarkItem?)
    fun showTitle(title: String)
    fun showMessage(message: String)
    fun removeBookmark(bookmarkItem: BookmarkItem?)
}
