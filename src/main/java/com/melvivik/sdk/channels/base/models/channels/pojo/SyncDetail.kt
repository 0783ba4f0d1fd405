/*
 * Wraps one Long named changed for a sync record.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class SyncDetail(
    val changed: Long
)
