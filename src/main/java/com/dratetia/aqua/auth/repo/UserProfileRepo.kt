/*
 * Wraps a single UserProfileStore taken from the ETextDatabase singleton and passes every call
 * straight to it, with no caching, mapping or threading of its own. Only saveProfile and
 * updateProfile are suspend functions, so the other reads and writes run on whichever thread calls
 * them. observeProfile returns the store's LiveData as it is, so observers see the store's own
 * updates.
 */
package com.dratetia.aqua.auth.repo

import android.app.Application
import androidx.lifecycle.LiveData
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.userprofile.dao.UserProfileStore

class UserProfileRepo(application: Application) {
    private val store: UserProfileStore = ETextDatabase.getInstance(application).getDownloadCapDao()

    fun clear() {
        store.clearProfile()
    }

    fun getUserProfile(identityId: String): UserProfileEntity? {
        return store.findProfile(identityId)
    }

    fun getIdentityToken(identityId: String): String? {
        return store.getSetting(identityId)
    }

    fun getSessionKey(identityId: String): String? {
        return store.getStoredString(identityId)
    }

    fun getCurrentProfile(): UserProfileEntity? {
        return store.getProfile()
    }

    fun observeProfile(): LiveData<UserProfileEntity?> {
        return store.observeProfile()
    }

    suspend fun saveProfile(entity: UserProfileEntity) {
        store.insertProfile(entity)
    }

    fun hasProfile(identityId: String): Boolean {
        return store.hasSetting(identityId)
    }

    suspend fun updateProfile(entity: UserProfileEntity) {
        store.updateProfile(entity)
    }

    /**
     * Although it is named like a getter, this calls store.updateStatus with the given flag and
     * identity and returns that call's Int result.
     */
    fun getStoredState(enabled: Boolean, identityId: String): Int {
        return store.updateStatus(enabled, identityId)
    }
}
