/*
 * Handles completion of a remote config task by publishing whether the write-review feature is on.
 * On success the shared live data becomes true only when "writeReviewState_Android" is exactly
 * "on"; on failure it is always set to false.
 */
package com.dratetia.aqua.assessment.url

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class WriteReviewStateListener(
    private val config: FirebaseRemoteConfig,
    private val viewModel: BookshelfViewModel
) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val isWriteReviewFeatureEnabled = config.getString("writeReviewState_Android") == "on"
            viewModel.downloadingLiveDataValue.value = isWriteReviewFeatureEnabled
        } else {
            viewModel.downloadingLiveDataValue.value = false
        }
    }
}
