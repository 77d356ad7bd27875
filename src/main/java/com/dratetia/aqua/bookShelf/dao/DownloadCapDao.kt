package com.dratetia.aqua.bookShelf.dao

import com.dratetia.aqua.bookShelf.model.DownloadCapEntity

interface DownloadCapDao {

    fun saveDownloadCap(downloadCap: DownloadCapEntity): Long

    /**
     * Lookup needs both the book and the user.
     */
    fun getDownloadCapKeys(bookId: String, userId: String): List<String>
}
