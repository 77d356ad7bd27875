/*
 * Declares storage for per-book user locations: bulk insert, updates to the location or last
 * activity keyed by book id, and removal of every stored row.
 */
package com.dratetia.aqua.bookShelf.dao

import com.dratetia.aqua.bookShelf.model.UserLocationEntity

interface UserLocationDao {


    fun insertUserLocations(userLocations: List<UserLocationEntity>): List<Long>

    fun updateUserLocation(modifiedDate: String, locations: String, bookId: String)

    fun updateLastActivity(lastActivity: String, bookId: String)

    fun deleteAll()

    /**
     * Nullable; a book may have no stored location.
     */
    fun getUserLocation(bookId: String): UserLocationEntity?
}
