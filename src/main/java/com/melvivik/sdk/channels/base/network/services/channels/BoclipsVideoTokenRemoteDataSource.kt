package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.BoclipsTokenResponse

/**
 * This interface responsible for fetching Boclips Videos token.
 */
interface BoclipsVideoTokenRemoteDataSource {

    /**
     * Method responsible for fetching Boclips Token.
     * @return [BoclipsTokenResponse]
     * @see [BoclipsTokenResponse]
     */
    suspend fun getToken(): BoclipsTokenResponse
}
