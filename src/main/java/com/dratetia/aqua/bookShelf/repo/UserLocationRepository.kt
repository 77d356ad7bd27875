/*
 * Stores reading-location rows per book through a UserLocationDao that is taken once from
 * ETextDatabase.
 */
package com.dratetia.aqua.bookShelf.repo

import android.content.Context
import androidx.annotation.WorkerThread
import com.dratetia.aqua.bookShelf.dao.UserLocationDao
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.database.ETextDatabase

class UserLocationRepository(application: Context) {

    private var userLocationDao: UserLocationDao

    init {
        val database = ETextDatabase.getInstance(application)
        userLocationDao = database.getUserLocationDao()
    }

    /**
     * Writes both the last-activity string and the locations string for bookId in one DAO update,
     * while updateLastActivity changes only the first.
     */
    @WorkerThread
    fun saveLocationData(lastActivityData: String, locationsData: String, bookId: String) {
        userLocationDao.updateUserLocation(lastActivityData, locationsData, bookId)
    }

    @WorkerThread
    fun updateLastActivity(lastActivityData: String, bookId: String) {
        userLocationDao.updateLastActivity(lastActivityData, bookId)
    }

    @WorkerThread
    fun saveUserLocations(userLocationList: List<UserLocationEntity>): List<Long> {
        return userLocationDao.insertUserLocations(userLocationList)
    }

    /**
     * The result is nullable, so callers must handle a book that has no stored location.
     */
    @WorkerThread
    fun getUserLocation(bookId: String): UserLocationEntity? {
        return userLocationDao.getUserLocation(bookId)
    }

    /**
     * Calls deleteAll on the DAO, so rows for every book are removed, not only one book's.
     */
    @WorkerThread
    fun clearLocations() {
        userLocationDao.deleteAll()
    }
}
