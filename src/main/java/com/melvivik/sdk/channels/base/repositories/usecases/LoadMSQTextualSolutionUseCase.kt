/*
 * Fetches one asset's text solution from the PracticeRepository and turns any thrown Exception
 * into null, so callers cannot tell a failure from a missing solution.
 */
package com.melvivik.sdk.channels.base.repositories.usecases

import com.melvivik.sdk.channels.base.repositories.channels.PracticeRepository

internal class LoadMSQTextualSolutionUseCase(private val repository: PracticeRepository) {

    suspend operator fun invoke(channelId: String, assetId : String) : String? {
        return try{
             repository.getTextSolution(channelId = channelId, assetId = assetId)
        } catch (exception : Exception){
            null
        }

    }
}
