package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.channels.BoclipsVideoInfoResponse
import kotlinx.coroutines.flow.Flow

/**
 * Repository for performing actions with data received from boclips network request.
 * Retrieving a boclips video URL is a two-step process: first obtaining a token,
 * and second requesting the actual URL with the obtained token.
 * Token: [BoclipsVideoTokenRepository]
 */
interface BoclipsVideoInfoRepository {

    /**
     * Method to get info that contains boclips video URL
     */
    fun getBoclipsVideoInfo(boclipsId: String): Flow<Resource<BoclipsVideoInfoResponse>>

}
