/*
 * Declares the bookshelf operations. Lookups go by id, book id or user identity, and there are
 * queries for downloaded books and for books downloading under a business model code. Updates
 * change single columns such as download status, last access time, table of contents chapters and
 * the extra content flag. Flag-like values keep the types the signatures give:
 * isExtraContentInitiated is an Int, while downloading and isBookDownloaded are strings.
 */
package com.dratetia.aqua.db.dao

import androidx.lifecycle.LiveData
import com.dratetia.aqua.bookShelf.model.BookShelfEntity

/**
 * Data access for the bookshelfnew table; BookShelfDaoImpl holds the queries.
 */
interface BookShelfDao {

    fun insertAll(entityList: List<BookShelfEntity>): List<Long>

    /** The most recently opened downloaded book, or null. */
    fun getLastAccessedDownloaded(): BookShelfEntity?

    fun getById(id: String): BookShelfEntity?

    fun updateExtraContentInitiated(id: String, isExtraContentInitiated: Int)

    fun updateTocChapters(id: String, tocChapters: String?)

    fun getAllAsLiveData(): LiveData<List<BookShelfEntity>>

    fun deleteAll()

    fun getByBookId(bookId: String): BookShelfEntity?

    fun getExtraContentInitiated(id: String): Int

    fun updateDownloading(id: String, downloading: String)

    fun getDownloadingByBusinessModelCode(businessModelCode: String): List<BookShelfEntity>

    fun updateDownloadStatus(bookId: String, isBookDownloaded: String, filePath: String?, lastDownloadTime: Long)

    fun getDownloadedBooks(): List<BookShelfEntity>

    fun updateLastAccessTime(id: String, lastAccessTime: Long)

    fun getByUserIdentity(userIdentity: String): List<BookShelfEntity>

    fun getActiveByUserIdentity(userIdentity: String): List<BookShelfEntity>

    fun deleteByBookAndUser(userIdentity: String, bookId: String)
}
