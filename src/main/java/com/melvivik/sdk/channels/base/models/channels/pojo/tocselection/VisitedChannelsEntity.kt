package com.melvivik.sdk.channels.base.models.channels.pojo.tocselection

/**
 * Ids of the channels a user has opened, stored per user as JSON by TOCSelectionLocalDataSource.
 */
data class VisitedChannelsEntity(
    val channels: MutableList<String> = mutableListOf()
)
