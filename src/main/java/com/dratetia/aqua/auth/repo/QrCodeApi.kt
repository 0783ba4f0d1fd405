/*
 * Retrofit service that fetches a QR code refresh token from a full URL given at call time.
 */
package com.dratetia.aqua.auth.repo

import app.network4.Result2
import com.dratetia.aqua.auth.model.QrCodeResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface QrCodeApi {

    @GET
    suspend fun getQrCodeRefreshToken(@Url url: String): Result2<QrCodeResponse>

}
