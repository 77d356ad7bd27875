/*
 * Pairs a numeric id with a download URL and a local file path.
 */
package com.dratetia.aqua.bookShelf.model

data class MultimediaDownloadableInfo(
    val id: Int,
    val url: String,
    val filePath: String,
)
