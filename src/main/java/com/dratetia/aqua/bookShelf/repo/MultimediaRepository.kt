/*
 * Passes multimedia bookkeeping for a book and course to a MultimediaDao that is taken once from
 * ETextDatabase. Two kinds of rows are handled: MultimediaEntity rows, whose status is updated and
 * counted, and MultimediaUrlsEntity rows, which are looked up by chapter and page and flagged per
 * URL. The insert methods return the DAO's list of Long values unchanged. Every method is
 * annotated for worker threads.
 */
package com.dratetia.aqua.bookShelf.repo

import android.content.Context
import androidx.annotation.WorkerThread
import com.dratetia.aqua.bookShelf.dao.MultimediaDao
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.database.ETextDatabase

class MultimediaRepository(application: Context) {

    private val multimediaDao: MultimediaDao

    init {
        val database = ETextDatabase.getInstance(application)
        multimediaDao = database.getMultimediaDao()
    }

    @WorkerThread
    fun updateDownloadStatus(multimediaId: Int, status: Int) {
        multimediaDao.updateDownloadStatus(multimediaId, status)
    }

    /**
     * Returns a count from countDownloadedUrl rather than a status code, so any nonzero result
     * means at least one matching row.
     */
    @WorkerThread
    fun getUrlStatus(url: String): Int {
        return multimediaDao.countDownloadedUrl(url)
    }

    @WorkerThread
    fun setMultimediaFlag(id: Int, isWaterMark: Boolean) {
        multimediaDao.updateUrlDownloaded(id, isWaterMark)
    }

    /**
     * Returns the row count from countWithContent for the book and course, not a status value.
     */
    @WorkerThread
    fun getMultimediaStatus(bookId: String, courseId: String): Int {
        return multimediaDao.countWithContent(bookId, courseId)
    }

    @WorkerThread
    fun getMultimediaUrls(bookId: String, courseId: String, chapterId: String, page: String): List<MultimediaUrlsEntity> {
        return multimediaDao.getMultimediaUrls(bookId, courseId, chapterId, page)
    }

    @WorkerThread
    fun insertMultimediaUrls(multimediaUrlList: List<MultimediaUrlsEntity>): List<Long> {
        return multimediaDao.insertMultimediaUrls(multimediaUrlList)
    }

    @WorkerThread
    fun insertMultimedia(multimediaList: List<MultimediaEntity>): List<Long> {
        return multimediaDao.insertMultimedia(multimediaList)
    }

    @WorkerThread
    fun getMultimedia(bookId: String, courseId: String): List<MultimediaEntity> {
        return multimediaDao.getMultimediaByBookAndCourse(bookId, courseId)
    }

    /**
     * Counts only the rows in one status, so comparing the result with getMultimedia(bookId,
     * courseId).size shows how many rows are in other states.
     */
    @WorkerThread
    fun countMultimedia(bookId: String, courseId: String, status: Int): Int {
        return multimediaDao.countByStatus(bookId, courseId, status)
    }

    @WorkerThread
    fun deleteMultimedia(bookId: String, courseId: String) {
        multimediaDao.deleteMultimedia(bookId, courseId)
    }

    /**
     * Calls deleteMultimediaUrls for the book and course, which removes URL rows instead of
     * setting a flag; deleteMultimedia does the same for MultimediaEntity rows.
     */
    @WorkerThread
    fun markAsDownloaded(bookId: String, courseId: String) {
        multimediaDao.deleteMultimediaUrls(bookId, courseId)
    }
}
