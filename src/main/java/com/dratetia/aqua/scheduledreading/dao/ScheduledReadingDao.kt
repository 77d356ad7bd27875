package com.dratetia.aqua.scheduledreading.dao

import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity

/**
 * Data access for the scheduledReading table; ScheduledReadingDaoImpl holds the queries.
 */
interface ScheduledReadingDao {

    fun insert(scheduledReading: ScheduledReadingEntity)

    fun deleteByCourseId(courseId: String)

    /**
     * Both finders return one stored text for the course; null means nothing is stored.
     */
    fun findNotificationsByCourseId(courseId: String): String?

    fun findContentByCourseId(courseId: String): String?

    fun getAll(): List<ScheduledReadingEntity>
}
