/*
 * Reads and writes user preferences at caller-given URLs. Per-item preferences are fetched by
 * POSTing a payload and saved by PUT. User-level settings are read by GET and changed by two PUTs,
 * each of which returns a UserLevelUserPreferences.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.EReaderSettingsPayload
import com.dratetia.aqua.bookShelf.model.UserActivityPayload
import com.dratetia.aqua.bookShelf.model.UserLevelUserPreferences
import com.dratetia.aqua.bookShelf.model.UserPreference
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface UserPreferenceApi {
    /**
     * Though this call is a read, it uses POST, so the payload travels in the body.
     */
    @Headers("Content-Type: application/json")
    @POST
    suspend fun getUserPreference(
        @Url url: String,
        @Body bookIdsPayload: Any
    ): Response<List<UserPreference>>

    @GET
    suspend fun getUserLevelUserPreference(
        @Url url: String
    ): Response<UserLevelUserPreferences>

    @Headers("Content-Type: application/json")
    @PUT
    suspend fun putUserPreference(
        @Url url: String, @Body payload: Any
    ): Response<ResponseBody>

    /**
     * Unlike putUserPreference, this call fixes no Content-Type, so the converter's own media type
     * is used.
     */
    @PUT
    suspend fun setUserLevelEReaderSettings(
        @Url url: String, @Body payload: EReaderSettingsPayload
    ): Response<UserLevelUserPreferences>

    @PUT
    suspend fun setUserLevelUserActivity(
        @Url url: String, @Body payload: UserActivityPayload
    ): Response<UserLevelUserPreferences>

}
