package com.melvivik.sdk.channels.base.network.services.channels

import com.google.gson.JsonElement

/**
 * This interface behaves as remote data source for getting recent courses.
 */
interface BrazeRemoteDataSource {

    /**
     * Returns the raw JsonObject unparsed, so callers must read the recent courses out of it
     * themselves.
     */
    suspend fun getRecentCourses(userId: String): JsonElement?

}
