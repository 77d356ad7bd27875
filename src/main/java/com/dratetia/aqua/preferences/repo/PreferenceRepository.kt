/*
 * Passes each read and save of the preference DAO through by user identity, using the DAO of the
 * shared database instance. One read gives LiveData to observe and the other a single lookup.
 */
package com.dratetia.aqua.preferences.repo

import android.app.Application
import androidx.lifecycle.LiveData
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.preference.PreferenceDao
import com.dratetia.aqua.settings.model.PreferenceEntity

/**
 * The signed-in user's settings (reminders, cellular downloads) kept in the preference table.
 */
class PreferenceRepository(application: Application) {
    private val dao: PreferenceDao = ETextDatabase.getInstance(application).getPreferenceDao()

    fun getPreferenceLiveData(userIdentity: String): LiveData<PreferenceEntity> =
        dao.observeByUserIdentity(userIdentity)

    /**
     * Returns null when the user has no row yet.
     */
    fun getPreferences(userIdentity: String): PreferenceEntity? = dao.findByUserIdentity(userIdentity)

    fun savePreferences(preference: PreferenceEntity) = dao.save(preference)
}
