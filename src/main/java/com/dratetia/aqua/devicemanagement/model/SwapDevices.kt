/*
 * Names the id of the device added and the one removed; either may be null.
 */
package com.dratetia.aqua.devicemanagement.model

data class SwapDevices(val addedDeviceId: String?,
                       val removedDeviceId: String?)
