package com.melvivik.sdk.channels.base.repositories.channels

/**
 * Retrieves recently accessed courses from Braze
 */
interface BrazeRepository {

    /**
     * Returns the recently accessed courses for the given user.
     *
     * @param userId The ID of the user.
     */
    suspend fun getRecentCourses(userId: String): String?

}
