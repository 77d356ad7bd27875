/*
 * Declares storage for multimedia entries and their URLs, scoped by book id and course id. Entries
 * track download state as an integer status and URLs as a boolean flag. The count queries report
 * totals per book and course.
 */
package com.dratetia.aqua.bookShelf.dao

import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity

interface MultimediaDao {

    fun insertMultimedia(multimedia: List<MultimediaEntity>): List<Long>

    fun insertMultimediaUrls(url: List<MultimediaUrlsEntity>): List<Long>

    fun updateDownloadStatus(id: Int, status: Int)

    fun deleteMultimediaUrls(bookId: String, courseId: String)

    fun getMultimediaUrls(bookId: String, courseId: String, chapter: String, pageList: String): List<MultimediaUrlsEntity>

    fun getMultimediaByBookAndCourse(bookId: String, courseId: String): List<MultimediaEntity>

    fun countDownloadedUrl(url: String): Int

    fun deleteMultimedia(bookId: String, courseId: String)

    fun updateUrlDownloaded(id: Int, isDownloaded: Boolean)

    fun countWithContent(bookId: String, courseId: String): Int

    fun countByStatus(bookId: String, courseId: String, status: Int): Int
}
