/*
 * Fetches a video access token by reading the user id, user secret and grant type from the params
 * provider, sending them as a plain-text body through the token API and parsing the raw reply with
 * Gson into a BoclipsTokenResponse, all inside the error handler.
 */
package com.melvivik.sdk.channels.network.services.channels

import com.google.gson.Gson
import com.melvivik.sdk.channels.base.errors.ErrorHandler
import com.melvivik.sdk.channels.base.network.models.channels.BoclipsTokenResponse
import com.melvivik.sdk.channels.base.network.services.channels.BoclipsVideoTokenRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.PearsonTokenRequestBodyParamsProvider
import com.melvivik.sdk.channels.network.api.channels.BoclipsVideoTokenApi
import com.melvivik.sdk.channels.network.api.channels.BoclipsVideoTokenBodyParameters
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class BoclipsVideoTokenRemoteDataSourceImpl(
    private val tokenApi: BoclipsVideoTokenApi,
    private val paramsProvider: PearsonTokenRequestBodyParamsProvider,
    private val errorHandler: ErrorHandler
) : BoclipsVideoTokenRemoteDataSource {
    override suspend fun getToken(): BoclipsTokenResponse {
        return errorHandler.handleError {
            val videoUserId = paramsProvider.getVideoUserId()
            val videoUserSecret = paramsProvider.getVideoUserSecret()
            val videoGrantType = paramsProvider.getVideoGrantType()

            val parameters = BoclipsVideoTokenBodyParameters(
                videoUserId,
                videoUserSecret,
                videoGrantType
            )

            // The request body is the parameters object's toString output with a text/plain media
            // type, so the exact text sent depends on how BoclipsVideoTokenBodyParameters renders
            // itself.
            val body = parameters.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            val result = tokenApi.getToken(body)

            // A new Gson instance is created on each call, and the parsed response is the value
            // the handleError block yields.
            Gson().fromJson(result, BoclipsTokenResponse::class.java)
        }
    }


}
