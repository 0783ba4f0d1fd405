/*
 * Has the same limit fields as RegisterDeviceDetails, but its nullable device list holds only
 * DeviceId wrappers.
 */
package com.dratetia.aqua.devicemanagement.model

@SuppressWarnings("LongParameterList")
data class RegisterDeviceIds(
        val limitReached: Boolean? = null,
        val limit: Int? = null,
        val devices: List<DeviceId>? = null)
