/*
 * Wraps the bookshelf DAO from the shared ETextDatabase so callers can read and update
 * downloaded-book rows without touching the DAO directly. The DAO is fetched once in init, and
 * each method or property passes its work straight to it. addDownloadedBook chains three updates
 * in a fixed order to record a finished download. Most members are annotated for worker threads,
 * while observeBooks hands back LiveData for the list of rows.
 */
package com.dratetia.aqua.bookShelf.repo

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.dratetia.aqua.db.dao.BookShelfDao
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.database.ETextDatabase

class BookShelfRepository(application: Context) {

    private var bookShelfDao: BookShelfDao

    init {
        val etextDatabase = ETextDatabase.getInstance(application)
        bookShelfDao = etextDatabase.getBookshelfDao()
    }

    /**
     * Records the file path and sync state under bookID, then stores the TOC path and resets the
     * multimedia status to MULTIMEDIA_NOT_DOWNLOADED under id; the two keys are passed separately,
     * so the caller must supply a matching pair.
     */
    @WorkerThread
    fun addDownloadedBook(bookID: String, id: String, isBookSync: Boolean, filePath: String, tocData: String) {
        recordBookFile(bookID, id, isBookSync, filePath)
        setTocDataPath(id, tocData)
        setDownloadStatus(id, MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value)
    }

    /**
     * The sync flag is stored as the string "1" or "0". A synced book gets the current time as its
     * last access and an unsynced one gets 0, which places it last when sortedBooks orders by
     * access time.
     */
    @WorkerThread
    fun recordBookFile(bookID: String, id: String, isBookSync: Boolean, filePath: String) {
        val mBookSync = if (isBookSync) "1" else "0"
        val lastAccessTime = if (isBookSync) System.currentTimeMillis() else 0L
        bookShelfDao.updateDownloadStatus(bookID, mBookSync, filePath, lastAccessTime)
    }

    @WorkerThread
    fun removeBook(userId: String, bookId: String) {
        bookShelfDao.deleteByBookAndUser(userId, bookId)
    }

    @WorkerThread
    fun clearAll() {
        bookShelfDao.deleteAll()
    }

    /**
     * Uses the same "1"/"0" encoding as recordBookFile, but writes it through updateDownloading
     * without touching the path or the access time.
     */
    @WorkerThread
    fun setBookSyncFlag(id: String, isBookSync: Boolean) {
        bookShelfDao.updateDownloading(id, if (isBookSync) "1" else "0")
    }

    @WorkerThread
    fun updateLastAccess(id: String) {
        bookShelfDao.updateLastAccessTime(id, System.currentTimeMillis())
    }

    /**
     * The status is an Int code such as a MultimediaDownloadStatus value, and getBookDownloadState
     * reads the same column back through getExtraContentInitiated.
     */
    @WorkerThread
    fun setDownloadStatus(id: String, status: Int) {
        bookShelfDao.updateExtraContentInitiated(id, status)
    }

    @WorkerThread
    fun setTocDataPath(id: String, tocDataFilePath: String) {
        bookShelfDao.updateTocChapters(id, tocDataFilePath)
    }

    @get:WorkerThread
    val allBooks: List<BookShelfEntity>
        get() = bookShelfDao.getDownloadedBooks()

    /**
     * A null lastAccessTime is treated as 0, so access times 300, null and 100 sort as 300, 100,
     * null.
     */
    @get:WorkerThread
    val sortedBooks: List<com.dratetia.aqua.bookShelf.model.BookShelfEntity>
        // The DAO has no sorted list query; downloaded books, most recently opened first, as in
        // getLastAccessedDownloaded.
        get() = bookShelfDao.getDownloadedBooks().sortedByDescending { it.lastAccessTime ?: 0L }

    fun getBookDownloadState(id: String): Int {
        return bookShelfDao.getExtraContentInitiated(id)
    }

    /**
     * Each read of the property calls the DAO again, so keep the returned LiveData instead of
     * re-reading the property for every observer.
     */
    @get:WorkerThread
    val observeBooks: LiveData<List<BookShelfEntity>>
        get() = bookShelfDao.getAllAsLiveData()

    @get:WorkerThread
    val latestBook: BookShelfEntity?
        get() = bookShelfDao.getLastAccessedDownloaded()

    @WorkerThread
    fun saveBooks(bookLists: List<BookShelfEntity>) {
        bookShelfDao.insertAll(bookLists)
    }

    fun getBooksForUser(userId: String) = bookShelfDao.getByUserIdentity(userId)

    fun getActiveBooks(userId: String): List<BookShelfEntity> {
        return bookShelfDao.getActiveByUserIdentity(userId)
    }

    fun getBookById(bookID: String): BookShelfEntity? {
        return bookShelfDao.getByBookId(bookID)
    }

    fun findBook(id: String): BookShelfEntity? {
        return bookShelfDao.getById(id)
    }
}
