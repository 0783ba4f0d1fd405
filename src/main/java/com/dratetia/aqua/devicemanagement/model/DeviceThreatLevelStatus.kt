/*
 * Holds a device threat level, zero by default, plus an optional server time string and
 * warning-shown flag.
 */
package com.dratetia.aqua.devicemanagement.model

data class DeviceThreatLevelStatus(val threatLevel: Int = 0, val serverUpdatedDateTime: String? = null, val hasUserWarningDisplayed: Boolean? = null)
