/*
 * Declares the storage operations for bookshelf entries: bulk insert returning one Long per row,
 * lookups by id, user, category or title, single-field updates keyed by book id, and counting.
 * observeBookShelf returns LiveData, so callers can watch the shelf for changes.
 */
package com.dratetia.aqua.bookShelf.dao

import androidx.lifecycle.LiveData
import com.dratetia.aqua.bookShelf.model.BookShelfEntity

interface BookShelfDao {
    fun insertBooks(books: List<BookShelfEntity>): List<Long>

    fun getBookById(bookId: String): BookShelfEntity?

    fun getBooksByUser(userId: String): List<BookShelfEntity>

    fun getBooksByCategory(category: String): List<BookShelfEntity>

    fun clearBookShelf()

    fun updateBookStatus(bookId: String, status: Int)

    fun updateBookUrl(bookId: String, url: String?)

    fun updateBookLocation(bookId: String, location: String?)

    fun updateLastAccess(bookId: String, time: Long)

    fun countBooks(userId: String): Int

    fun updateBookProgress(bookId: String, userId: String, status: String, progress: Long)

    /**
     * Callers that pass no category get the directToConsumerSubscription category.
     */
    fun getDownloadingMojoBooks(category: String = "directToConsumerSubscription"): List<BookShelfEntity>

    fun getAllBooks(): List<BookShelfEntity>

    fun observeBookShelf(): LiveData<List<BookShelfEntity>>

    fun getCurrentBook(): BookShelfEntity?

    fun renameBook(bookId: String, title: String)

    fun getBookByTitle(title: String): BookShelfEntity?
}
