/*
 * Gives each multimedia download state a fixed integer code.
 */
package com.dratetia.aqua.bookShelf.model

enum class MultimediaDownloadStatus(val value: Int) {
    MULTIMEDIA_NOT_DOWNLOADED(2),
    MULTIMEDIA_PARTIAL_DOWNLOAD(3),
    MULTIMEDIA_DOWNLOADED(4)
}
