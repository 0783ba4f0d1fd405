/*
 * Returns the channels JSON fetched from the remote data source, never null.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.google.gson.JsonElement

internal suspend fun ChannelsRepositoryImpl.remoteChannels(): JsonElement {
    return remoteDataSource.getChannels()
}
