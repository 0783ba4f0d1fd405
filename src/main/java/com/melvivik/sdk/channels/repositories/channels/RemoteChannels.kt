package com.melvivik.sdk.channels.repositories.channels

import com.google.gson.JsonElement as j_2

/**
 * Fetches from remoteDataSource each call; nothing is cached here.
 */
internal suspend fun ChannelsRepositoryImpl.remoteChannels(): j_2 {
    return remoteDataSource.getChannels()
}
