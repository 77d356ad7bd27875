package com.dratetia.aqua.preference

import androidx.lifecycle.LiveData
import com.dratetia.aqua.settings.model.PreferenceEntity

/**
 * Data access for the preference table; PreferenceDaoImpl holds the queries.
 */
interface PreferenceDao {

    fun save(preference: PreferenceEntity)

    /**
     * Null when the user has no row yet; restoreUserData then creates one.
     */
    fun findByUserIdentity(userIdentity: String): PreferenceEntity?

    fun observeByUserIdentity(userIdentity: String): LiveData<PreferenceEntity>
}
