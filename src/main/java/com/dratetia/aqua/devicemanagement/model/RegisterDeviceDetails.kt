/*
 * Pairs an optional device limit and limit-reached flag with a nullable list of full Devices
 * entries.
 */
package com.dratetia.aqua.devicemanagement.model

@SuppressWarnings("LongParameterList")
data class RegisterDeviceDetails(
        val limitReached: Boolean? = null,
        val limit: Int? = null,
        val devices: List<Devices>? = null)
