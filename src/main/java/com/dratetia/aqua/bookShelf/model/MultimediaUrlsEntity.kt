/*
 * Ties one URL to a page; isDownloaded defaults to false.
 */
package com.dratetia.aqua.bookShelf.model

data class MultimediaUrlsEntity(
    val id: Int = 0,
    val courseId: String,
    val bookId: String,
    val chapterId: String,
    val url: String,
    val page: String,
    val isDownloaded: Boolean = false,
)
