/*
 * Holds force and soft update settings: target version strings and flags for forcing updates and
 * purging sessions.
 */
package com.dratetia.aqua.remoteconfig.model

data class AppForceUpdate(
    val forced: Boolean,
    val session_purge: Boolean,
    val version: String,
    val soft_upgrade_version: String,
    val session_purge_soft_update: Boolean
)
