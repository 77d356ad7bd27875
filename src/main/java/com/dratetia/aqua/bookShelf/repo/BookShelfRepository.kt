package com.dratetia.aqua.bookShelf.repo

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.dratetia.aqua.bookShelf.dao.BookShelfDao
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.database.ETextDatabase

/**
 * Thin wrapper over the bookshelf DAO; methods marked WorkerThread run blocking database work and
 * must stay off the main thread.
 */
class BookShelfRepository(application: Context) {

    private var bookShelfDao: BookShelfDao

    init {
        val etextDatabase = ETextDatabase.getInstance(application)
        bookShelfDao = etextDatabase.getBookshelfDao()
    }

    /**
     * Order matters: the file record is written first, then the table of contents path, then
     * multimedia status resets to not downloaded for a fresh book.
     */
    @WorkerThread
    fun addDownloadedBook(bookID: String, id: String, isBookSync: Boolean, filePath: String, tocData: String) {
        recordBookFile(bookID, id, isBookSync, filePath)
        setTocDataPath(id, tocData)
        setDownloadStatus(id, MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value)
    }

    @WorkerThread
    fun recordBookFile(bookID: String, id: String, isBookSync: Boolean, filePath: String) {
        // Sync flag is stored as the strings "1" or "0", not a Boolean.
        val mBookSync = if (isBookSync) "1" else "0"
        // Unsynced books get access time 0, so they sort as never accessed.
        val lastAccessTime = if (isBookSync) System.currentTimeMillis() else 0L
        bookShelfDao.updateBookFile(bookID, mBookSync, filePath, lastAccessTime)
    }

    @WorkerThread
    fun removeBook(userId: String, bookId: String) {
        bookShelfDao.deleteBook(userId, bookId)
    }

    @WorkerThread
    fun clearAll() {
        bookShelfDao.deleteAll()
    }

    @WorkerThread
    fun setBookSyncFlag(id: String, isBookSync: Boolean) {
        bookShelfDao.updateSyncFlag(id, if (isBookSync) "1" else "0")
    }

    @WorkerThread
    fun updateLastAccess(id: String) {
        bookShelfDao.updateLastAccess(id, System.currentTimeMillis())
    }

    @WorkerThread
    fun setDownloadStatus(id: String, status: Int) {
        bookShelfDao.updateDownloadStatus(id, status)
    }

    @WorkerThread
    fun setTocDataPath(id: String, tocDataFilePath: String) {
        bookShelfDao.updateTocDataPath(id, tocDataFilePath)
    }

    @get:WorkerThread
    val allBooks: List<BookShelfEntity>
        get() = bookShelfDao.getAllBooks()

    @get:WorkerThread
    val sortedBooks: List<com.dratetia.aqua.bookShelf.model.BookShelfEntity>
        get() = bookShelfDao.getSortedBooks()

    /**
     * Not annotated WorkerThread, yet it queries the database just like the others, so callers
     * should still avoid the main thread.
     */
    fun getBookDownloadState(id: String): Int {
        return bookShelfDao.getDownloadState(id)
    }

    /**
     * LiveData re-emits whenever the table changes; observers receive updates on the main thread.
     */
    @get:WorkerThread
    val observeBooks: LiveData<List<BookShelfEntity>>
        get() = bookShelfDao.observeBooks()

    @get:WorkerThread
    val latestBook: BookShelfEntity?
        get() = bookShelfDao.getLatestBook()

    @WorkerThread
    fun saveBooks(bookLists: List<BookShelfEntity>) {
        bookShelfDao.insertBooks(bookLists)
    }

    /**
     * These lookups also hit the database directly and need a background thread.
     */
    fun getBooksForUser(userId: String) = bookShelfDao.getBooksForUser(userId)

    fun getActiveBooks(userId: String): List<BookShelfEntity> {
        return bookShelfDao.getActiveBooks(userId)
    }

    fun getBookById(bookID: String): BookShelfEntity? {
        return bookShelfDao.getBookById(bookID)
    }

    fun findBook(id: String): BookShelfEntity? {
        return bookShelfDao.findBook(id)
    }
}
