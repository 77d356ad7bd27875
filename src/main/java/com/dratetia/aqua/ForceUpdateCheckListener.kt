/*
 * Completion callback for the remote config fetch started by BookshelfActivity.fetchRemoteConfig.
 * On success it reads the Android force-update entry and parses it into a pair of flags through
 * RemoteConfigManager. When the first flag is set and the activity is not finishing, it shows an
 * alert whose button opens the store listing, requesting a logout first when the second flag is
 * set. A failed fetch is only logged.
 */
package com.dratetia.aqua

import com.dratetia.aqua.util.alert

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.etext2he.R
import timber.log.Timber

internal class ForceUpdateCheckListener(
    private val firebaseRemoteConfig: FirebaseRemoteConfig, private val activity: BookshelfActivity
) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            Timber.e("fetchAndActivate() success")
            val forceUpdateConfig: String =
                firebaseRemoteConfig.getString("forceUpdateConfig_Android")
            val forceUpdate: Pair<Boolean, Boolean> =
                RemoteConfigManager.parseForceUpdate(forceUpdateConfig)
            // The isFinishing check keeps the dialog from being shown on an activity that is
            // closing.
            if (forceUpdate.first && !activity.isFinishing) {
                activity.alert {
                    setMessage(activity.getString(R.string.force_update_msg))
                    setPositiveButton(
                        activity.getString(R.string.update),
                        object: DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                // The same config string is parsed again at tap time to read the
                                // second, logout flag.
                                if (RemoteConfigManager.parseForceUpdate(forceUpdateConfig).second) {
                                    // The logout is requested through the activity's view model
                                    // before the store intent is started.
                                    activity.bookshelfViewModel.logoutAsync(activity)
                                }
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.reader")
                                    )
                                )
                            }
                        }
                    )
                }
            }
        } else {
            Timber.e("fetchAndActivate() failed")
        }
    }
}
