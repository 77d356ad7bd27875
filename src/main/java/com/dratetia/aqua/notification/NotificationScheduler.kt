/*
 * Schedules reading reminders as exact alarm-clock broadcasts to NotificationReceiver, and cancels
 * them again. createNotifications walks each scheduled reading's children and computes up to two
 * reminder times per child. Each reminder gets an id from a counter kept in shared preferences,
 * and that id is also the PendingIntent request code for its alarm. Cancelling rebuilds an intent
 * with the same component and action, and uses the same request code, so the system matches the
 * alarm that was set. Extras are not part of that match. cancelSavedNotifications reads saved
 * notification groups from a JSON file in the app data directory and deletes the file afterwards.
 */
package com.dratetia.aqua.notification

import timber.log.Timber

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.dratetia.aqua.notification.model.ScheduledNotification
import com.dratetia.aqua.notification.model.ScheduledNotificatonModel
import com.dratetia.aqua.scheduledreading.model.ScheduledReading
import com.dratetia.aqua.util.CourseTypeMapper
import com.dratetia.etext2he.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Calendar

/**
 * Class responsible for notification cancelation and creation.
 */
class NotificationScheduler {

    /**
     * Retrieves the index we are supposed to track our notifications from.
     */
    private fun getNotificationIndex(context: Context): Int {
        // Uses the same preferences file and key that saveNotificationIndex writes, and yields 0
        // before any index has been saved.
        val pref = context.getSharedPreferences(
                "com.dratetia.etext2he",
                Context.MODE_PRIVATE)

        return pref.getInt("notificationIndex", 0)
    }

    private fun getNotificationFilePath(context: Context?): String {
        // Builds <dataDir>/Aqua/SR_NOTIFICATION.json, the file that cancelSavedNotifications reads
        // and then deletes.
        return context?.applicationInfo?.dataDir + File.separator + "Aqua" +
                File.separator + "SR_NOTIFICATION.json"
    }

    /**
     * Compute a reminder time for the due date and remindBefore interval provided.
     */
    private fun computeReminderTime(dueDate: Long, remindBefore: Int): Long {
        // Returns -1 when no reminder should fire, either because the due date has passed or
        // because the reminder moment is already in the past.
        var reminderTime: Long
        val now = System.currentTimeMillis()
        reminderTime = -1

        if (dueDate > now) {
            // reminder time is the given number of days before the due date
            val calendar = Calendar.getInstance()
            // Example: with the due date 10 days ahead and remindBefore 3, the result is 7 days
            // ahead and is returned. With remindBefore 12, the result is 2 days ago, so -1 is
            // returned. Adding to DAY_OF_MONTH carries across month ends and keeps the local time
            // of day.
            calendar.timeInMillis = dueDate
            calendar.add(Calendar.DAY_OF_MONTH, -remindBefore)
            reminderTime = calendar.time.time
        }
        return if (reminderTime > now) reminderTime else -1
    }

    /**
     * Create and return a ScheduledNotification object using context to get resources and the
     * given notificationID, title, reminderDate, dueDate, bookTitle and notifyDaysLeft.
     */
    private fun createScheduledNotification(context: Context,
                                            notificationID: Int,
                                            title: String,
                                            reminderDate: Long,
                                            dueDate: Long,
                                            bookTitle: String,
                                            notifyDaysLeft: Int): ScheduledNotification {
        // Chooses the plural form by notifyDaysLeft. The format then fills in the title and the
        // day count, in that order. The caller passes the child's id as bookTitle.
        val baseString = context.resources.getQuantityString(R.plurals.notify_content_text, notifyDaysLeft)
        val content = String.format(baseString, title, notifyDaysLeft)
        return ScheduledNotification(notificationID, reminderDate, dueDate, content, bookTitle)
    }

    private fun readNotificationFile(s: String): String? {
        // Returns null only when the file does not exist. On an IOException it returns whatever
        // was read before the error, which may be an empty string. Every line, including the last,
        // ends with '\n'.
        Timber.d("readFile(): %s", s)
        if (!CourseTypeMapper.fileExists(s))
            return null

        val file = File(s)
        val vctBuffer = StringBuilder()
        try {
            val vctReader = BufferedReader(FileReader(file))
            var vctLine: String? = vctReader.readLine()
            while (vctLine != null) {
                vctBuffer.append(vctLine)
                vctBuffer.append('\n')
                vctLine = vctReader.readLine()
            }
            vctReader.close()
        } catch (e: IOException) {
            Timber.tag("Notification#readFile").e(e)
        }

        return vctBuffer.toString()
    }

    /**
     * Saves the current notification index to the shared preferences.
     */
    private fun saveNotificationIndex(context: Context, index: Int) {
        val pref = context.getSharedPreferences(
                "com.dratetia.etext2he",
                Context.MODE_PRIVATE)
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // the next getNotificationIndex already sees the new index.
        pref.edit().putInt("notificationIndex", index).apply()
    }

    fun cancelAllNotifications(context: Context) {
        // Clears notifications already posted through both the compat and the platform manager.
        // Alarms scheduled for later are not touched.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationCompat = NotificationManagerCompat.from(context)
        notificationCompat.cancelAll()
        notificationManager.cancelAll()
    }


    /** Read notification file content from disk and cancelNotification */
    fun cancelSavedNotifications(context: Context?) {
        val fileName = getNotificationFilePath(context)
        val existingNotificationString = readNotificationFile(fileName)
        Timber.tag("Existing notifications").d("Content " + existingNotificationString)
        // The file holds an array of arrays of ScheduledNotificatonModel, and inner arrays may be
        // null. A parse failure is treated as nothing to cancel.
        val existingNotificationsArray = if (existingNotificationString == null) null
        else try {
            Gson().fromJson<Array<Array<ScheduledNotificatonModel>?>>(
                    existingNotificationString,
                    Array<Array<ScheduledNotificatonModel>?>::class.java)
        } catch (e: Exception) {
            Timber.tag("cancelNotification").d(e)
            null
        }

        existingNotificationsArray?.forEach {
            it?.forEach {
                // With a null context no alarm is cancelled.
                if (context != null) {
                    cancelNotifications(context, it.scheduledNotificationDetails)
                }
            }
        }

        // The file is deleted whenever it was read, even if parsing failed, so the same entries
        // are never processed twice.
        if (existingNotificationString != null) {
            CourseTypeMapper.deleteFile(fileName)
        }
    }

    /**
     * Cancels any existing notifications provided by the given list and clears their pending intent.
     */
    fun cancelNotifications(context: Context, existingNotifications: List<ScheduledNotification>?) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // This intent must equal the one built in scheduleAlarms in component and action. Together
        // with the request code notification.id, it addresses the alarm set there.
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.action = "com.dratetia.aqua.notification.ACTION_SCHEDULED_NOTIFICATION"

        // Cancel any and all previous alarms regardless and clear the PendingIntent data
        if (existingNotifications != null) {
            for (notification in existingNotifications!!) {
                // FLAG_CANCEL_CURRENT yields a fresh PendingIntent for that id. The alarm using it
                // is then cancelled, and the PendingIntent itself is cancelled too.
                val pendingIntent = PendingIntent.getBroadcast(context,
                        notification.id,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT)

                alarmManager.cancel(pendingIntent)
                pendingIntent.cancel()
            }
        }
    }

    fun createNotifications(context: Context, bookShelfEntityId: String, scheduledReadings: List<ScheduledReading>,
                            firstReminderDaysLeft: Int,
                            secondReminderDaysLeft: Int): ArrayList<ScheduledNotification> {

        val scheduledNotifications = ArrayList<ScheduledNotification>()
        // Ids continue from the stored counter, so new reminders do not reuse ids of reminders
        // still pending from earlier calls. Each created reminder uses one id.
        var currentNotificationIndex = getNotificationIndex(context)

        scheduledReadings.forEach { item ->
            val dueDate = item.dueDate
            val title = item.title
            val itemId = item.id
            val children = item.children
            if (children != null) {
                for (child in children) {
                    // A null child, or a child without an id or title, gives "" here and is
                    // skipped by the check below.
                    val id = child?.id ?: ""
                    val bookItems = child?.title ?: ""

                    // Verify the due date, title and id exist
                    if (dueDate != null && bookItems.isNotEmpty() && id.isNotEmpty()) {

                        var reminderDate: Long
                        // check first reminder days
                        if (firstReminderDaysLeft > 0) {
                            // A days value of 0 or less disables that reminder. Example: with
                            // first 3 and second 1, and the due date 5 days ahead, two
                            // notifications are created with consecutive ids n and n+1, firing 2
                            // days and 4 days from now.
                            reminderDate = computeReminderTime(dueDate, firstReminderDaysLeft)
                            if (reminderDate != -1L) {
                                scheduledNotifications.add(createScheduledNotification(context,
                                        currentNotificationIndex++,
                                        bookItems,
                                        reminderDate,
                                        dueDate,
                                        id,
                                        firstReminderDaysLeft))
                            }
                        }

                        // check second reminder days
                        if (secondReminderDaysLeft > 0) {
                            reminderDate = computeReminderTime(dueDate, secondReminderDaysLeft)
                            if (reminderDate != -1L) {
                                scheduledNotifications.add(createScheduledNotification(context,
                                        currentNotificationIndex++,
                                        bookItems,
                                        reminderDate,
                                        dueDate,
                                        id,
                                        secondReminderDaysLeft))
                            }
                        }
                    }
                }
            }
        }
        // Persist the current notification index so that future IDs won't conflict
        saveNotificationIndex(context, currentNotificationIndex)
        // Create reminder notifications for each valid reminder date found.
        scheduleAlarms(context, bookShelfEntityId, scheduledNotifications)

        return scheduledNotifications
    }

    /**
     * Register and set pending intent and alarm clock for the notificaions.
     */
    private fun scheduleAlarms(context: Context,
                               bookShelfEntityId: String,
                               scheduledNotifications: ArrayList<ScheduledNotification>) {
        // Each notification gets its own PendingIntent through its id used as request code.
        // FLAG_CANCEL_CURRENT replaces any earlier one with that id, so the extras are always the
        // current ones.
        for (noti in scheduledNotifications) {
            val intent = Intent(context, NotificationReceiver::class.java)

            intent.action = "com.dratetia.aqua.notification.ACTION_SCHEDULED_NOTIFICATION"
            // NotificationReceiver uses id as the notification id and notificationContent as the
            // text. It forwards bookShelfEntityId and notificationDueDate to the splash screen.
            intent.putExtra("bookShelfEntityId", bookShelfEntityId)
            intent.putExtra("scheduleNotificationId", noti.scheduledReadingId)
            intent.putExtra("id", noti.id)
            intent.putExtra("notificationContent", noti.content)
            intent.putExtra("notificationDueDate", noti.dueDate)
            try {
                // Create a PendingIntent which we'll send when the AlarmManager's alarm goes off
                val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        noti.id, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // setAlarmClock fires at the exact reminderDate. An exception thrown while
                // scheduling one notification is logged, and the loop goes on with the rest.
                alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(noti.reminderDate, pendingIntent),
                        pendingIntent)
            } catch (ex: Exception) {
                Timber.d(ex)
            }

        }
    }
}
