/*
 * Pairs a device limit and a limit-reached flag with full device records, all optional.
 */
package com.dratetia.aqua.devicemanagement.model

data class RegisterDeviceDetails(
    val limitReached: Boolean? = null,
    val limit: Int? = null,
    val devices: List<Devices>? = null
)
