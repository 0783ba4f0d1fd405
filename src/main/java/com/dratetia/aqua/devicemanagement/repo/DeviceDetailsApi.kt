/*
 * Declares the Retrofit endpoints for reading device registration, changing a password,
 * registering devices, reading and posting threat-level data, and deleting a device. Each method
 * is a suspend call whose full or relative address comes from the caller through @Url, so no paths
 * are fixed here. Results come back in the imported Result type, with a raw ResponseBody where no
 * model is parsed.
 */
package com.dratetia.aqua.devicemanagement.repo

import com.dratetia.aqua.devicemanagement.model.DeviceThreatLevelStatus
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceDetails
import com.dratetia.aqua.devicemanagement.model.RegisterDeviceIds
import app.network4.Result2 as Result
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface DeviceDetailsApi {

    /**
     * Retrofit adds this fixed X-TenantId header to each request on a method that carries the
     * annotation.
     */
    @Headers("X-TenantId: ETEXT")
    @GET
    suspend fun getRegisterDeviceDetails(@Url url: String): Result<RegisterDeviceDetails>

    @Headers("X-TenantId: ETEXT")
    @GET
    suspend fun getRegisterDeviceIds(@Url url: String): Result<RegisterDeviceIds>

    @Headers("X-TenantId: ETEXT")
    @PUT
    suspend fun changePassword(@Url url: String, @Body params: Any): Result<ResponseBody>

    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun registerDevices(@Url url: String, @Body deviceDetails: Any): Result<ResponseBody>

    @Headers("X-TenantId: ETEXT")
    @GET
    suspend fun getDeviceThreatStatus(@Url url: String): Result<DeviceThreatLevelStatus>

    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun postThreatLevelWarningData(@Url url: String, @Body serverUpdateTime: Any): Result<ResponseBody>

    /**
     * This call has no request body, so the URL alone carries the request.
     */
    @Headers("X-TenantId: ETEXT")
    @POST
    suspend fun postAccountActionOnThreatLevelTwo(@Url url: String): Result<ResponseBody>

    /**
     * Unlike the other calls here, this one sends no X-TenantId header.
     */
    @DELETE
    suspend fun deleteDevice(@Url url: String): Result<ResponseBody>
}
