package com.dratetia.aqua.util

import android.content.Context
import com.dratetia.auth.AccountSession
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.settings.model.PreferenceEntity

object FileUtils {

    /**
     * Puts back what a database wipe removed for the signed-in user: the stored user identity and a
     * preference row with the default settings (kept when one already exists).
     */
    suspend fun restoreUserData(context: Context) {
        // Without a signed-in user nothing is restored.
        val identityId = AccountSession.getUserIdentityId() ?: return
        AppPreferences.setUserIdentity(context, identityId)
        val preferenceDao = ETextDatabase.getInstance(context).getPreferenceDao()
        // Checked first so an existing row keeps the user's settings instead of being reset to the
        // defaults.
        if (preferenceDao.findByUserIdentity(identityId) == null) {
            preferenceDao.save(PreferenceEntity(identityId))
        }
    }
}
