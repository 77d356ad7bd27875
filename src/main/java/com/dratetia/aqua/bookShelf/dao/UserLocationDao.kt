package com.dratetia.aqua.bookShelf.dao

import com.dratetia.aqua.bookShelf.model.UserLocationEntity

interface UserLocationDao {


    fun insertUserLocations(locations: List<UserLocationEntity>): List<Long>

    /**
     * Nullable; a user may have no stored location.
     */
    fun getUserLocation(userId: String): UserLocationEntity?

    fun clearUserLocations()

    fun updateUserLocation(userId: String, locationId: String, locationName: String)

    /**
     * The location id may be null.
     */
    fun updateLocationName(locationId: String?, name: String)
}
