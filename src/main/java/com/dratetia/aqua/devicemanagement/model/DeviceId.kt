/*
 * Wraps one nullable device identifier string in a data class, so instances compare by value.
 */
package com.dratetia.aqua.devicemanagement.model

data class DeviceId (
    val deviceId: String?
)
