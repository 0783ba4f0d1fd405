/*
 * Retrofit service for user profile calls: one PUT that sends an UpdateProfile body and returns
 * the raw response body, and three GETs for profile details, group authorization and CDN tokens.
 * Each call takes its whole endpoint as a URL argument, so callers build the address.
 */
package com.dratetia.aqua.auth.repo

import app.network4.Result2
import com.dratetia.aqua.auth.model.CdnResponse
import com.dratetia.aqua.auth.model.GroupAuthResponse
import com.dratetia.aqua.auth.model.UpdateProfile
import com.dratetia.aqua.auth.model.UserProfileNewResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Url

interface UserProfileAPI {

    @PUT
    suspend fun updateUserProfile(
        @Url url: String,
        @Body userPayload: UpdateProfile
    ): Result2<ResponseBody>

    @GET
    suspend fun getUserProfileDetails(@Url url: String): Result2<UserProfileNewResponse>

    /**
     * The payload type is nullable, so a successful Result2 may still carry no GroupAuthResponse.
     */
    @GET
    suspend fun getGroupAuth(@Url url: String): Result2<GroupAuthResponse?>

    @GET
    suspend fun getCdnToken(@Url url: String): Result2<List<CdnResponse>>

}
