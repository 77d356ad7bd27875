/*
 * Unlike UserLocation, only id is required here, and locations is a single String.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocationEntity(
    val id: String,
    val lastActivity: String? = null,
    val bookId: String? = null,
    val locations: String? = null
)
