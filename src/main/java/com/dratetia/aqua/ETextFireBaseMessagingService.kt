/*
 * Turns Apptentive pushes arriving through Firebase Cloud Messaging into a local notification, and
 * forwards refreshed registration tokens to Apptentive. onMessageReceived ignores data that is not
 * an Apptentive push and asks Apptentive for a pending intent through a callback. Only when that
 * callback gets a non-null intent and the push has a non-blank title and body does it call
 * showNotification, which opens ProfileSettingActivity on tap and sets up the channel on Android O
 * and later.
 */
package com.dratetia.aqua

import timber.log.Timber

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.apptentive.android.sdk.Apptentive
import com.foxit.sdk.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dratetia.aqua.mojo.ProfileSettingActivity

class ETextFireBaseMessagingService : FirebaseMessagingService() {

    private val channelId = "PEARSON PLUS FEEDBACK CHANNEL"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val data = remoteMessage.data
        if (Apptentive.isApptentivePushNotification(data)) {
            Apptentive.buildPendingIntentFromPushNotification(object : Apptentive.PendingIntentCallback {
                // Runs when Apptentive hands back its pending intent; that intent is only checked
                // for null, because the tap action is built separately in showNotification.
                override fun onPendingIntent(pendingIntent: PendingIntent?) {
                    if (pendingIntent != null) {

                        val title: String? = Apptentive.getTitleFromApptentivePush(data)
                        val body: String? = Apptentive.getBodyFromApptentivePush(data)

                        // A missing or blank title or body drops the push silently; the check also
                        // smart-casts both values to non-null String for showNotification.
                        if (title.isNullOrBlank() || body.isNullOrBlank()) return

                        Timber.d("Apptentive Push Msg Title" + title)
                        Timber.d("Apptentive Push Msg Body" + body)
                        showNotification(title, body)
                    }
                }
            }, data)
        }

    }

    /**
     * Called when Firebase issues a new registration token.
     *
     * @param token The new token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Timber.i("Firebase instance token refreshed")
        // Pass token information to Apptentive
        Apptentive.setPushNotificationIntegration(0, token)
    }

    private fun showNotification(title: String, body: String) {
        val intent = Intent(applicationContext, ProfileSettingActivity::class.java)
        // The extra tags the launch as coming from a notification tap, and CLEAR_TOP removes any
        // activities stacked above an existing ProfileSettingActivity in the task.
        intent.putExtra("from", "apptentive_push_notif_click")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(channelId, getString(com.dratetia.etext2he.R.string.submit_feedback), NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs on every push without piling up channels.
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new push replace the notification shown before it instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
