/*
 * Holds one device's identifier, names, OS, browser and last login; every field is mutable and
 * defaults to null.
 */
package com.dratetia.aqua.devicemanagement.model

data class Devices(
    var deviceId: String? = null,
    var displayName: String? = null,
    var deviceName: String? = null,
    var osName: String? =null,
    var browserName: String? =null,
    var lastLoginDate: String? =null
)
