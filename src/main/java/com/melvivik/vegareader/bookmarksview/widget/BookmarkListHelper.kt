package com.melvivik.vegareader.bookmarksview.widget

import com.melvivik.vegareader.bookmarksview.model.BookmarkItem

object BookmarkListHelper {

    fun addPlaceholderItem(list: ArrayList<BookmarkItem>) {
        appendItem(list)
    }

    // appends an empty, delete-visible item only when the list already has entries
    private fun appendItem(list: ArrayList<BookmarkItem>) {
        val bookmark = BookmarkItem()
        // An empty list stays empty, so the placeholder never becomes the only entry.
        if (list.isNotEmpty()) {
            bookmark.isDeleteVisible = true
            list.add(bookmark)
        }
    }
}
