/*
 * Fetches a user's recent courses from the remote source and returns them as the returned
 * element's string form, or null when the request throws.
 */
package com.melvivik.sdk.channels.repositories.channels

import com.melvivik.sdk.channels.base.network.services.channels.BrazeRemoteDataSource
import com.melvivik.sdk.channels.base.repositories.channels.BrazeRepository

class BrazeRepositoryImpl(private val remoteDataSource: BrazeRemoteDataSource) : BrazeRepository{

    override suspend fun getRecentCourses(userId: String): String? {
        return try {
            val jsonElement = remoteDataSource.getRecentCourses(userId)
            return jsonElement.toString()
        } catch (e: Exception) {
            // Only this branch returns null, so null always signals a thrown exception.
            null
        }
    }
}
