/*
 * Returns the channels JSON from the local data source, possibly null.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.google.gson.JsonElement

internal suspend fun ChannelsRepositoryImpl.localChannels(): JsonElement? {
    return localDataSource.getChannels()
}
