/*
 * Schedules a one-shot alarm that broadcasts back to this receiver. On receipt it hands the intent
 * to StudyGuideSyncService, which arms the next alarm when it finishes, so the two form a
 * repeating chain.
 */
package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class StudyGuideSyncAlarmReceiver: BroadcastReceiver() {

    private val action="com.vegareader.intent.action.STUDYTOOL"
    private val intervalMillis = 1000 * 60
    /**
     * 1000 * 60 * 10 is 600000 ms, so the alarm fires ten minutes after scheduling.
     */
    private val delayMillis = 1000 * 60 * 10

    private fun buildPendingIntent(context: Context): PendingIntent {
        val syncIntent = Intent(context, StudyGuideSyncAlarmReceiver::class.java)
        syncIntent.action = action
        // Request code 0 and the fixed action make cancelAlarm and scheduleAlarm build matching
        // PendingIntents.
        return PendingIntent.getBroadcast(context, 0, syncIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(buildPendingIntent(context))
    }

    fun scheduleAlarm(context: Context) {
        cancelAlarm(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerTime = System.currentTimeMillis() + delayMillis.toLong()
        // Below API 19, set is used. APIs 19 to 22 use setExact for exact timing, and API 23 and
        // up use setExactAndAllowWhileIdle so the alarm can still fire in Doze.
        when {
            Build.VERSION.SDK_INT < 19 -> {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, buildPendingIntent(context))
            }
            19 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 23 -> {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, buildPendingIntent(context))
            }
            Build.VERSION.SDK_INT >= 23 -> {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, buildPendingIntent(context))
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null) {
            val service = StudyGuideSyncService()
            service.enqueueSync(context, intent)
        }
    }
}
