/*
 * Holds annotation counts grouped by chapter, color and tag, plus an overall total; every field is
 * nullable and defaults to null.
 */
package com.melvivik.vegareader.model

data class AnnotationFilterResponse(
    val chapters: List<Chapter>? = null,
    val colors: List<Color>? = null,
    val tags: List<Tag>? = null,
    val Total: TotalAnnotations? = null
) {
    data class TotalAnnotations(val count: Int)
    data class Chapter(
        val count: Int,
        val chapterTitle: String,
        val chapterId: String
    )

    data class Color(
        val count: Int,
        val color: String
    )

    data class Tag(
        val count: Int,
        val tagName: String
    )
}
