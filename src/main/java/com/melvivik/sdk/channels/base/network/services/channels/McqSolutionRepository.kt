package com.melvivik.sdk.channels.base.network.services.channels

/**
 * This interface responsible for fetching MCQ solution.
 */
interface McqSolutionRepository {

    /**
     * Method responsible for fetching MCQ solution.
     * @param channelId is identifier of the course.
     * @param assetId is identifier of the asset.

     * @return the solution text.
     */
    suspend fun getMcqSolution(channelId: String, assetId: String): String?
}
