/*
 * Posts a payload to a caller-given URL with a tenant key header, and reads back UserLocationData.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.UserLocationData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface UserLocationApi {
    /**
     * These fixed app headers, including the content type, are sent on every call.
     */
    @Headers("X-AppId: com.example.app", "X-AppPlatform: Android",
        "X-AppVersion: 1.2.118", "X-AppBrand: ETEXT", "Content-Type: application/json")

    @POST
    suspend fun getUserLocation(
        @Url url: String, @Body bookIdsPayload: Any, @Header("X-TenantKey") headerTenantKey:String
    ): Response<UserLocationData>
}
