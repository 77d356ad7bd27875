/*
 * Wraps a list of UserLocation records; the list itself may be null.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocationData(
    val userLocation: List<UserLocation>?
)
