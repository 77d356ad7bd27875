/*
 * Has the same limit fields as RegisterDeviceDetails, but lists only device identifiers.
 */
package com.dratetia.aqua.devicemanagement.model

data class RegisterDeviceIds(
    val limitReached: Boolean? = null,
    val limit: Int? = null,
    val devices: List<DeviceId>? = null
)
