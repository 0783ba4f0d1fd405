/*
 * Describes one device with mutable nullable strings, all defaulting to null, so callers can set
 * any subset of fields.
 */
package com.dratetia.aqua.devicemanagement.model

data class Devices(
        var deviceId: String? = null,
        var displayName: String? = null,
        var deviceName: String? = null,
        var osName: String? = null,
        var browserName: String? = null,
        var lastLoginDate: String? = null)
