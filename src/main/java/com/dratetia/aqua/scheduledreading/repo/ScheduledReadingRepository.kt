/*
 * Stores and reads each course's scheduled readings and notifications through a Room DAO, keeping
 * both as Gson-serialized JSON in one ScheduledReadingEntity per course. Saving serializes both
 * lists and inserts that row. The readers fetch the stored notification string and either parse it
 * back into ScheduledNotification lists or only check its raw text. Parse failures come back as
 * null or a skipped course rather than as exceptions.
 */
package com.dratetia.aqua.scheduledreading.repo

import timber.log.Timber

import android.app.Application
import com.google.gson.Gson
import com.dratetia.aqua.database.ETextDatabase
import com.dratetia.aqua.notification.model.ScheduledNotification
import com.dratetia.aqua.scheduledreading.dao.ScheduledReadingDao
import com.dratetia.aqua.scheduledreading.model.ScheduledReading
import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity

internal class ScheduledReadingRepository(application: Application) {
    private val dao: ScheduledReadingDao

    init {
        dao = ETextDatabase.getInstance(application).getAnnotationDao()
    }

    fun deleteForCourse(courseId: String) = dao.deleteByCourseId(courseId)

    fun getCourseNotifications(): List<Pair<String, List<ScheduledNotification>?>> {
        val result = mutableListOf<Pair<String, List<ScheduledNotification>?>>()
        dao.getAll().forEach {
            // Each row is parsed on its own, so a row whose notification JSON fails to parse drops
            // only that course from the result.
            val list = try {
                Gson().fromJson(it.scheduledNotifications, Array<ScheduledNotification>::class.java)
                        .toList()
            } catch (e: Exception) {
                // Timber.tag("").e(e) is called with the caught exception before that course is
                // skipped.
                Timber.tag("").e(e)
                null
            }
            if (list != null) {
                result.add(Pair(it.courseId, list))
            }
        }
        return result
    }

    fun getNotificationsForCourse(courseId: String): List<ScheduledNotification>? {
        val notifications = dao.findNotificationsByCourseId(courseId)
        // A missing row and an empty string both return null before Gson runs, so callers cannot
        // tell them apart from unparsable JSON.
        if (notifications.isNullOrEmpty()) return null

        return try {
            Gson().fromJson(notifications, Array<ScheduledNotification>::class.java)
                    .toList()
        } catch (ex: Exception) {
            null
        }
    }

    fun saveScheduledReadings(courseId: String,
                              scheduledReading: List<ScheduledReading>,
                              notifications: ArrayList<ScheduledNotification>) {
        val scheduledReadingJson = Gson().toJson(scheduledReading)
        val notificationsJson  = Gson().toJson(notifications)

        // Both lists go into one row, so saving an empty notifications list stores "[]", which
        // hasScheduledNotifications then reports as false.
        dao.insert(ScheduledReadingEntity(courseId,
                                          scheduledReadingJson,
                                          notificationsJson))
    }

    fun hasScheduledNotifications(courseId: String): Boolean {
        // Checks the raw string without parsing it, unlike getNotificationsForCourse.
        val scheduledNotification = dao.findNotificationsByCourseId(courseId)
        // An empty JSON object or array counts as no notifications
        return !(scheduledNotification.isNullOrBlank() || scheduledNotification == "{}" ||
                scheduledNotification == "[]")
    }
}
