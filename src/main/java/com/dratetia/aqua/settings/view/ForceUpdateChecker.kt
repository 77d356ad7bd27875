/*
 * Handles the result of a remote config fetchAndActivate started from SettingActivity.onResume. On
 * success it reads the force-update config string and parses it into a pair: the first flag
 * decides whether to prompt for an update, and the second decides whether to log out first. The
 * prompt's button opens the app's store page through an ACTION_VIEW intent. A failed fetch is only
 * logged, and the next resume starts a new fetch.
 */
package com.dratetia.aqua.settings.view

import timber.log.Timber

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dratetia.aqua.R
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.util.alert

internal class ForceUpdateChecker(
    private val config: FirebaseRemoteConfig,
    private val activity: SettingActivity
) :
    OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            Timber.i("fetchAndActivate() success")
            val configString = config.getString("forceUpdateConfig_Android")
            val forceUpdate = RemoteConfigManager.parseForceUpdate(configString)
            val isUpdateRequired = forceUpdate.first
            val isLogoutRequired = forceUpdate.second
            // Skipping a finishing activity avoids attaching a dialog to a window that is going
            // away.
            if (isUpdateRequired && !activity.isFinishing) {
                activity.alert {
                    setMessage(activity.getString(R.string.force_update_msg))
                        .setPositiveButton(activity.getString(R.string.update)) { _, _ ->
                            if (isLogoutRequired) {
                                // The logout starts before the store page opens, and only when the
                                // parsed second flag is true.
                                activity.vm.logoutAsync(activity)
                            }
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.dratetia.etext2he")
                                )
                            )
                        }
                }
            }
        } else {
            Timber.i("fetchAndActivate() failed")
        }
    }
}
