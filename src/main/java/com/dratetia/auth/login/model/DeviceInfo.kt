/*
 * Holds the identifying and descriptive strings for one device, all non-null.
 */
package com.dratetia.auth.login.model

data class DeviceInfo(
    val id: String,
    val device: String,
    val display: String,
    val os: String,
    val browser: String
)
