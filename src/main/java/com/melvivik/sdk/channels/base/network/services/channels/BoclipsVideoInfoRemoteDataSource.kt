package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.network.models.channels.BoclipsVideoInfoResponse

/**
 * This interface responsible for fetching Boclips video info.
 */
interface BoclipsVideoInfoRemoteDataSource {

    /**
     * Method responsible for fetching Boclips video info.
     * @param id identifier of the requested video.
     * @param tokenType of the Boclips TokenType.
     * @param accessToken of the Boclips AccessToken.

     * @return [BoclipsVideoInfoResponse]
     * @see [BoclipsVideoInfoResponse]
     */
    suspend fun getBoclipsVideoInfo(id: String, tokenType: String, accessToken: String): BoclipsVideoInfoResponse
}
