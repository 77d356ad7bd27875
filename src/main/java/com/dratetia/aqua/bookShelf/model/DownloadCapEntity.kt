/*
 * Links a user to a downloaded book and its download month-year.
 */
package com.dratetia.aqua.bookShelf.model

data class DownloadCapEntity(
    val id: String,
    val userIdentity: String,
    val bookId: String? = null,
    val downloadedMonthYear: String? = null
)
