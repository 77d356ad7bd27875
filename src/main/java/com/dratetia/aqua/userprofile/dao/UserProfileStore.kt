/*
 * Declares storage for a user profile and for settings looked up by key. Only updateProfile and
 * insertProfile suspend, and the other calls run synchronously.
 */
package com.dratetia.aqua.userprofile.dao

import androidx.lifecycle.LiveData
import com.dratetia.aqua.auth.model.UserProfileEntity

interface UserProfileStore {

    fun getProfile(): UserProfileEntity?

    suspend fun updateProfile(entity: UserProfileEntity)

    suspend fun insertProfile(entity: UserProfileEntity)

    fun clearProfile()

    fun hasSetting(key: String): Boolean

    fun getStoredString(key: String): String?

    fun findProfile(isbn: String): UserProfileEntity?

    fun getSetting(settingsName: String): String?

    fun updateStatus(status: Boolean, cfi: String): Int

    /**
     * The LiveData value may be null, so observers must handle a missing profile.
     */
    fun observeProfile(): LiveData<UserProfileEntity?>

}
