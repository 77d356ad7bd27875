/*
 * Enforces a daily download cap per user from rows kept through DownloadCapDao. Today's ids are
 * fetched by user and by the date string from formatCurrentTime, then compared with a limit read
 * from remote config. saveDownloadCap inserts the rows that these checks count.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.util.formatCurrentTime

import android.content.Context
import com.dratetia.aqua.bookShelf.dao.DownloadCapDao
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.database.ETextDatabase

class DownloadCapRepository(application: Context) {

    private var downloadCapDao: DownloadCapDao

    init {
        val database = ETextDatabase.getInstance(application)
        downloadCapDao = database.getUserDao()
    }

    // Refused only when today's limit is reached and the book is not among today's downloads
    fun canDownloadBook(userId: String, bookId: String, newBooksCount: Int): Boolean {
        val booksOnDate = downloadCapDao.getDownloadedIds( userId,formatCurrentTime())
        // With a limit of 5, three downloads today and two new books, 3 + 2 >= 5 marks the cap as
        // reached.
        val capLimitReached : Boolean = booksOnDate.size + newBooksCount >= getDownloadLimit()
        // Stored ids are matched against userId followed directly by bookId, so user "u1" and book
        // "b9" must be stored as "u1b9".
        val alreadyDownloadedForUser = booksOnDate.firstOrNull { it == userId.plus(bookId) }
        val bookAlreadyExists = alreadyDownloadedForUser.isNullOrEmpty().not()
        return !(capLimitReached && !bookAlreadyExists)

    }

    /**
     * Falls back to 5 when remote config is absent or the key's value is empty; a non-numeric
     * value makes toInt throw NumberFormatException.
     */
    fun getDownloadLimit ():Int{
         val limit = RemoteConfigManager.getRemoteConfig()?.getString("mojo_download_limit_standard")
         if (limit.isNullOrEmpty())
             return 5
         else
             return limit.toInt()
    }

    fun saveDownloadCap (downloadCapEntity: DownloadCapEntity):Long{
        return downloadCapDao.insert(downloadCapEntity)
    }

    /**
     * Unlike canDownloadBook, this ignores pending books and whether the book was already
     * downloaded today.
     */
    fun hasReachedLimit(userId: String): Boolean {
        val booksOnDate = downloadCapDao.getDownloadedIds( userId,formatCurrentTime())
        return  (booksOnDate.size >= getDownloadLimit())
    }
}
