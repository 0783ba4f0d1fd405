/*
 * Holds one set of notification and cellular-download preferences keyed by id, with nullable
 * defaults.
 */
package com.dratetia.aqua.settings.model

data class PreferenceEntity(
    val id: String,
    val notificationOnOff: Boolean? = false,
    val notificationAlertOne: Int? = 0,
    val notificationAlertTwo: Int? = 0,
    val downloadOverCellular: Boolean? = true
)
