/*
 * Names backend services by short labels, e.g. LOGIN gives "Login", using the same getter renaming
 * as AnalyticsEvent.
 */
package com.dratetia.aqua.analytics

enum class ServiceName(@get:JvmName("labelText") val label: String) {
    BOOKSHELF("BookShelf"),
    LOGIN("Login"),
    CDN_TOKEN_API("Cdn"),
    USER_PROFILE("UserProfile"),
    AUTH_GROUP_API("AuthGroup"),
    SCHEDULE_READING_API("ScheduleReading"),
    EULA_POLICY("EulaPolicy");

    fun getLabel(): String{
        return  label
    }
}
