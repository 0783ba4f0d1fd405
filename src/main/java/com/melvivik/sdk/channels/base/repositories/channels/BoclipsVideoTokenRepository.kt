package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.network.Resource
import com.melvivik.sdk.channels.base.network.models.channels.BoclipsTokenResponse
import kotlinx.coroutines.flow.Flow

/**
 * Repository for performing actions with a token for an access to network request for Boclips.
 */
interface BoclipsVideoTokenRepository {

    /**
     * This must be obtained before BoclipsVideoInfoRepository can request the video URL.
     */
    fun getToken(): Flow<Resource<BoclipsTokenResponse>>

}
