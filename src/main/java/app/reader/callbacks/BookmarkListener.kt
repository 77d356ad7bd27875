/*
 * Host callbacks that supply a book's bookmarks and report bookmarks being added or removed.
 */
package app.reader.callbacks

import com.melvivik.android.vegareader.model.Highlight

interface BookmarkListener {
    fun getBookmarks(bookId: String): List<Highlight>
    fun onBookmarkTaken(highlight: Highlight)
    fun onBookmarkRemoved(highlight: Highlight)
}
