/*
 * Ties a book and course to Location entries; all five fields are required.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocation(
    val bookId: String,
    val courseId: String,
    val id: String,
    val lastActivity: String,
    val locations: List<Location>
)
