package com.dratetia.aqua.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.foxit.sdk.R
import com.dratetia.aqua.auth.view.SplashScreenActivity

/*
 * Receives the broadcast sent when a scheduled alarm goes off and shows the notification.
 * */

class NotificationReceiver : BroadcastReceiver() {
    // Override onReceive() method to trigger the notification
    override fun onReceive(context: Context, intent: Intent) {
        showNotification(context, intent)
    }

    private fun showNotification(context: Context, intent: Intent) {
        // Missing content falls back to an empty string so the notification text is never null.
        val notificationContent = intent.getStringExtra("notificationContent") ?: ""
        // The id doubles as the PendingIntent request code and the notification id; a missing
        // extra gives 0, so such notifications replace each other.
        val id = intent.getIntExtra("id", 0)

        // Open the splash screen in a fresh task, passing the book shelf entity id and due date.
        val notificationDueDate = intent.getLongExtra("notificationDueDate", System.currentTimeMillis())
        val newIntent = Intent(context, SplashScreenActivity::class.java)
        newIntent.putExtra("bookShelfEntityId", intent.getStringExtra("bookShelfEntityId"))
        newIntent.putExtra("notificationDueDate", notificationDueDate)
        // CLEAR_TASK together with NEW_TASK starts the splash screen with any existing task of the
        // app cleared.
        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_UPDATE_CURRENT lets a later notification with the same id refresh the extras of an
        // existing PendingIntent.
        val pendingIntent = PendingIntent.getActivity(context,
                id,
                newIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        // This channel id must equal the one registered below, or on API 26 and up the
        // notification is not shown.
        val builder = NotificationCompat.Builder(context, "com.dratetia.etext2he_notification_channel_1")
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources,
                R.mipmap.ic_launcher))
        builder.setContentTitle(context.resources.getString(com.dratetia.etext2he.R.string.application_name))
        builder.setContentText(notificationContent)
        // Big text style so that the notification can be expanded to show the whole content
        val style = NotificationCompat.BigTextStyle()
        style.bigText(notificationContent)
        builder.setStyle(style)
        builder.setSmallIcon(com.dratetia.aqua.R.drawable.ic_notification_blue)
        //Set the icon to be displayed as a badge for this Notification
        builder.setBadgeIconType(1)
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        // On API 26 and up the channel importance applies instead of this priority.
        builder.setPriority(NotificationManager.IMPORTANCE_HIGH)
        //open the splash screen when the notification is tapped
        builder.setContentIntent(pendingIntent)
        // Notification disappears when the user touches it once it is clicked
        builder.setAutoCancel(true)
        val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Register in the Notification channel if api level is at least O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // create the channel object with the ID, name and importance level
            val androidChannel = NotificationChannel("com.dratetia.etext2he_notification_channel_1",
                    context.resources.getString(com.dratetia.etext2he.R.string.application_name),
                    importance)
            // Register the channel with the system
            notifManager.createNotificationChannel(androidChannel)
            // The description is set after the channel was registered, so this object change does
            // not reach the already created channel.
            androidChannel.description = notificationContent
        }
        // notificationID allows you to update the notification later on.
        notifManager.notify(id, builder.build())
    }

}
