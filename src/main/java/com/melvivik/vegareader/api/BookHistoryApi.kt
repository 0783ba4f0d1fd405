package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.GetUserLocationRequestPayload
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.model.UserLastLocationResponse
import com.melvivik.vegareader.model.UserLastLocationResponsePayload

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * All three calls share the api/v4/user/location path. A null entitlementSource means the header
 * is not sent.
 */
interface BookHistoryApi {
    /**
     *
     * For creating a user last location.
     * @param entitlementSource
     * @param userLastLocation  (required)
     * @return [Call]<[UserLastLocationResponse]>
     */
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Creation uses POST and updateUserLastLocation uses PUT, with the same UserLastLocation body.
     */
    @POST("api/v4/user/location")
    fun createUserLastLocation(
        @Header("X-EntitlementSource") entitlementSource: String?,
        @Body userLastLocation: UserLastLocation
    ): Call<UserLastLocationResponse>

    /**
     *
     * For fetching a last known location of the user.
     * @param entitlementSource
     * @param getUserLocationRequestPayload  (required)
     * @return [Call]<[UserLastLocationResponsePayload]>
     */
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * The lookup is a POST to /search so the request criteria can travel in a JSON body.
     */
    @POST("api/v4/user/location/search")
    fun getUserLastLocation(
        @Header("X-EntitlementSource") entitlementSource: String?,
        @Body getUserLocationRequestPayload: GetUserLocationRequestPayload
    ): Call<UserLastLocationResponsePayload>

    /**
     *
     * For updating a user last location.
     * @param entitlementSource
     * @param userLastLocation  (required)
     * @return [Call]<[UserLastLocationResponse]>
     */
    @Headers(
        "Content-Type: application/json"
    )
    @PUT("api/v4/user/location")
    fun updateUserLastLocation(
        @Header("X-EntitlementSource") entitlementSource: String?,
        @Body userLastLocation: UserLastLocation
    ): Call<UserLastLocationResponse>


}
