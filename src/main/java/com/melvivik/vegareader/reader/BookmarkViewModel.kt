/*
 * Backs the bookmark list by reading and deleting annotations through the repository.
 * getAnnotations observes one product's bookmarks as LiveData. findPageId and resolvePageId fetch
 * a single annotation by its numeric id and return a page identifier from it. deleteBookmarks
 * removes each chosen item one at a time.
 */
package com.melvivik.vegareader.reader

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.repository.AnnotationRepository

class BookmarkViewModel(vegaReaderDataRepository: AnnotationRepository) : ViewModel() {

    private val repository: AnnotationRepository = vegaReaderDataRepository

    fun getAnnotations(productId: String): LiveData<List<Annotations>> {
        return repository.observeBookmarks(productId)
    }

    /**
     * Resolves the page identifier for the given bookmark.
     *
     * @param bookmarkId the annotation Id
     * @param bookType   the book type
     * @return the page id
     */
    fun findPageId(bookmarkId: String?, bookType: Int): String? {
        // The id is parsed with toLong, which throws NumberFormatException for non-numeric text; a
        // null id reaches the repository as null.
        val annotations = repository.getAnnotationById(bookmarkId?.toLong())
        return annotations?.pageId
    }

    fun resolvePageId(bookmarkId: String?, bookType: Int): String? {
        val annotations = repository.getAnnotationById(bookmarkId?.toLong())
        when (bookType) {
            // For bookType 10, a digits-only pageNumber is shifted up by one, so "4" gives "5". An
            // empty pageNumber passes isDigitsOnly, but toIntOrNull gives null, so pageId is
            // returned. A null or non-numeric pageNumber also falls back to pageId.
            10 -> return if (annotations?.pageNumber != null && TextUtils.isDigitsOnly(
                    annotations.pageNumber
                )
            ) annotations.pageNumber?.toIntOrNull()?.plus(1)?.toString() ?: annotations.pageId else annotations?.pageId
            // For bookType 11, a legacy annotation with a digits-only pageId is shifted up by one,
            // so "7" gives "8". A digit string too long for Int ends in the catch and gives "0".
            // Any other case returns pageId, or "0" when there is none.
            11 -> return if (DataManager.isLegacyAnnotation && annotations?.pageId != null && TextUtils.isDigitsOnly(
                    annotations.pageId
                )
            ) {
                try {
                    ((if (annotations.pageId != null) annotations.pageId else "0")!!
                        .toInt() + 1).toString()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    "0"
                }
            } else {
                annotations?.pageId ?: "0"
            }
            else -> return annotations?.pageId
        }
    }

    /**
     * A null list does nothing. Items whose getId() is null are skipped, and each remaining id is
     * a separate deleteAnnotation call.
     */
    fun deleteBookmarks(selectedBookmarks: List<BookmarkItem>?) {
        if (selectedBookmarks != null) {
            for (b in selectedBookmarks) {
                b.getId()?.let {
                    repository.deleteAnnotation(it)
                }
            }
        }
    }
}
