/*
 * Names one device identifier to add and one to remove; both may be null.
 */
package com.dratetia.aqua.devicemanagement.model

data class SwapDevices(
    val addedDeviceId:String?,
    val removedDeviceId:String?
)
