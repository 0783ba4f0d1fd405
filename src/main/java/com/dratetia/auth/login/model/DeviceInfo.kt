/*
 * Describes a client device by id, device, display, operating system and browser strings.
 */
package com.dratetia.auth.login.model

data class DeviceInfo(
    val id: String,
    val device: String,
    val display: String,
    val os: String,
    val browser: String
)
