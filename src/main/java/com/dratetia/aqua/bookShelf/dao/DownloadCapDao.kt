package com.dratetia.aqua.bookShelf.dao

import com.dratetia.aqua.bookShelf.model.DownloadCapEntity

interface DownloadCapDao {

    fun insert(model: DownloadCapEntity): Long

    /**
     * Lookup needs both the user and the month.
     */
    fun getDownloadedIds(userIdentity: String, downloadedMonthYear: String): List<String>
}
