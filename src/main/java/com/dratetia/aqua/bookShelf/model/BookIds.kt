package com.dratetia.aqua.bookShelf.model

/**
 * Data class representing book identifiers.
 *
 * @property bookIds List of book IDs associated with the course.
 * @property courseId The ID of the course.
 */
data class BookIds(
    val bookIds: List<String>?,
    val courseId: String?,
)
