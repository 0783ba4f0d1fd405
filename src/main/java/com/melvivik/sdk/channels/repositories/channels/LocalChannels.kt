package com.melvivik.sdk.channels.repositories.channels

import com.google.gson.JsonElement as j_2

/**
 * Reads channels only from localDataSource, with no remote fallback.
 */
internal suspend fun ChannelsRepositoryImpl.localChannels(): j_2? {
    return localDataSource.getChannels()
}
