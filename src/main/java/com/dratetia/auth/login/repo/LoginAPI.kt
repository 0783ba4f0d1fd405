/*
 * Declares the Retrofit endpoints used to sign in, refresh tokens, look up an escrow ticket and
 * accept consent, each wrapped in ApiResult. Form-encoded POSTs send their fields either from a
 * caller-built map or as named fields. The refresh calls pass the refresh token as a raw Cookie
 * header. Two further calls go to a full URL supplied by the caller and return no body.
 */
package com.dratetia.auth.login.repo

import app.network3.ApiResult
import network.DocManager
import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.login.model.LoginResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Login API Interface
 */
interface LoginAPI {

    /**
     * Each map entry becomes a form field, and Retrofit throws at call time if any value is null.
     * User-Agent is taken from the caller for each request.
     */
    @FormUrlEncoded
    @POST("login/webcredentials")
    suspend fun loginAuthentication(
        @FieldMap parameters: Map<String, String?>,
        @Header("User-Agent") value: String
    ): ApiResult<LoginResponse>

    /**
     * Shares its endpoint with refreshTokenForInternalUser, and the caller builds the full Cookie
     * header value.
     */
    @FormUrlEncoded
    @POST("login/webtoken")
    suspend fun refreshToken(
        @Header("Cookie") refreshToken: String,
        @Header("User-Agent") userAgent: String,
        @FieldMap parameters: Map<String, String?>
    ): ApiResult<LoginResponse>

    /**
     * Retrofit emits both Cookie parameters as separate Cookie headers, the refresh token first
     * and then the routing region.
     */
    @FormUrlEncoded
    @POST("login/webtoken")
    suspend fun refreshTokenForInternalUser(
        @Header("Cookie") refreshToken: String,
        @Header("Cookie") routingRegion: String,
        @Header("User-Agent") userAgent: String,
        @FieldMap parameters: Map<String, String?>
    ): ApiResult<LoginResponse>


    /**
     * The ticket fills the path segment and is URL-encoded by Retrofit.
     */
    @GET("tokens/escrow/{escrowTicket}")
    suspend fun getEscrowTicket(@Path("escrowTicket") escrowTicket: String): ApiResult<EscrowResponse>

    /**
     * Sends exactly two form fields, escrowTicket and client_id.
     */
    @FormUrlEncoded
    @POST("login/webacceptconsent")
    suspend fun acceptConsent(
        @Field("escrowTicket") escrowTicket: String,
        @Field("client_id") clientId: String,
        @Header("User-Agent") value: String
    ): ApiResult<LoginResponse>


    @DocManager
    @GET
    suspend fun fetchCanadianUserInfo(
        @Url url: String,
        @Query("errurl") errorUrl: String,
        @Query("okurl") okUrl: String,
        @Query("cmd") cmd: String,
        @Query("siteid") siteId: String,
        @Query("encPassword") encPassword: String,
        @Query("isCourseAware") isCourseAware: String,
        @Query("loginname") loginName: String,
        @Query("password") password: String
    ): ApiResult<Void>

    /**
     * A HEAD request, so only the status and headers come back.
     */
    @DocManager
    @HEAD
    suspend fun fetchCanadianUserPISession(
        @Url url: String,
        @Query("success_url") success_url: String,
        @Query("errurl") errurl: String,
        @Query("loginurl") loginurl: String,
        @Query("key") key: String
    ): ApiResult<Void>


}
