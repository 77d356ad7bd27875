/*
 * Pairs a chapter's id and title with its page list.
 */
package com.dratetia.aqua.bookShelf.model

data class ChapterAndPagesInfo(
    public val chapterId: String,
    public val title: String,
    public val pages: List<String>
)
