package com.melvivik.sdk.channels.main.providers.auth

import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider

object BoclipsVideoRequestBodyParamsProviderImpl : PearsonTokenRequestBodyParamsProvider {
    /**
     * Client id for the videos API.
     */
    override suspend fun getVideoUserId(): String = "YOUR_VIDEO_CLIENT_ID"

    /*
     * Client secret for the videos API.
     */
    override suspend fun getVideoUserSecret(): String = "YOUR_VIDEO_CLIENT_SECRET"

    /*
     * Grant type for the videos API.
     */
    override suspend fun getVideoGrantType(): String = "client_credentials"
}
