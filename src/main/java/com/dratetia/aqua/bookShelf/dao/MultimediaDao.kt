package com.dratetia.aqua.bookShelf.dao

import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity

interface MultimediaDao {

    fun insertMultimedia(multimedia: List<MultimediaEntity>): List<Long>

    fun insertMultimediaUrls(urls: List<MultimediaUrlsEntity>): List<Long>

    /**
     * Rows are scoped by both book and user.
     */
    fun getMultimediaByBook(bookId: String, userId: String): List<MultimediaEntity>

    fun updateDownloadStatus(bookId: String, userId: String, status: Int): Int

    fun getMultimediaUrls(
        bookId: String,
        userId: String,
        multimediaId: String,
        type: String,
    ): List<MultimediaUrlsEntity>

    /**
     * Keyed by the string multimedia id.
     */
    fun updateMultimediaPath(multimediaId: String, path: String)

    fun countDownloaded(bookId: String, userId: String): Int

    /**
     * Counts by book only, unlike the other queries, which also take the user.
     */
    fun countMultimedia(bookId: String): Int

    fun deleteMultimedia(bookId: String, userId: String)

    /**
     * Keyed by the numeric row id.
     */
    fun setMultimediaSelected(id: Int, selected: Boolean)

    fun updateMultimediaStatus(status: Int, id: Int)
}
