/*
 * Describes one multimedia item tied to a chapter, course and book, with its type, count, integer
 * download status and an optional list of URL entries; id and isSelected can be changed after
 * construction.
 */
package com.dratetia.aqua.bookShelf.model

data class MultimediaEntity(
    var id: Int = 0,
    val chapterId: String,
    val courseId: String,
    val bookId: String,
    val title: String,
    val type: Int,
    val count: Int,
    val downloadStatus: Int,
    val pageList: String?,
    var isSelected: Boolean,
    val urlList: List<MultimediaUrlsEntity>?,
) {
    /**
     * Builds an item without URL entries: isSelected starts false and urlList is null.
     */
    constructor(
        id: Int,
        chapterId: String,
        courseId: String,
        bookId: String,
        title: String,
        type: Int,
        count: Int,
        downloadStatus: Int,
        pageList: String?,
    ) : this(
        id = id,
        chapterId = chapterId,
        courseId = courseId,
        bookId = bookId,
        title = title,
        type = type,
        count = count,
        downloadStatus = downloadStatus,
        pageList = pageList,
        isSelected = false,
        urlList = null
    )
}
