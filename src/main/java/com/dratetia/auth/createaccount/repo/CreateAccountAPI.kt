/*
 * Declares Retrofit suspend endpoints for creating an account: fetching a token response by client
 * id, searching institutions, checking username and email availability, creating the account, and
 * sending and verifying a mobile code. Each method suspends and returns its parsed body wrapped in
 * ApiResult. The institution, availability and create-account calls put a token into the URL path.
 * The two mobile-code calls send it in an X-Authorization header instead.
 */
package com.dratetia.auth.createaccount.repo

import app.network3.ApiResult
import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.CreateAccountResponse
import com.dratetia.auth.createaccount.model.CreateEscrowResponse
import com.dratetia.auth.createaccount.model.EmailUserNameAvailableResponse
import com.dratetia.auth.createaccount.model.InstitutionResponse
import com.dratetia.auth.createaccount.model.SendCreateAccountOTPResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CreateAccountAPI {

    @GET("piui/get-create-account-props")
    suspend fun fetchEscrowToken(@Query("client_id") clientId: String): ApiResult<CreateEscrowResponse>

    /**
     * The token fills the escrewtoken path segment, and the userName argument is sent as the
     * institutionName query, so the search is by institution name.
     */
    @GET("login/institutions/{escrewtoken}")
    suspend fun getInstiutionList(@Path("escrewtoken") token: String,@Query("institutionName") userName:String): ApiResult<InstitutionResponse>

    @GET("login/checkUsernameAvailability/{token}")
    suspend fun checkUserNameAvailability(@Path("token") token: String, @Query("username") userName: String,@Query("client_id") clientId: String): ApiResult<EmailUserNameAvailableResponse>

    @GET("login/checkEmailAvailability/{escrowToken}")
    suspend fun checkEmailAvailability(@Path("escrowToken") escrowToken: String, @Query("email") email: String): ApiResult<EmailUserNameAvailableResponse>

    @POST("login/createAccount/{escrowToken}")
    suspend fun createAccount(@Path("escrowToken") escrowToken: String, @Body createAccount: CreateAccount): ApiResult<CreateAccountResponse>

    /**
     * This POST has no body, so the phone number, country code, language and flow all travel as
     * query parameters, with the token and user agent sent as headers.
     */
    @POST("login/sendMobileVerificationCode")
    suspend fun sendOTPForCreateAccount(
        @Header("X-Authorization") token: String,
        @Header("User-Agent") userAgent: String,
        @Query("client_id") clientId: String,
        @Query("phoneNumber") phoneNumber: String,
        @Query("countryCode") countryCode: String,
        @Query("lang") language: String,
        @Query("flow") flow: String
    ): ApiResult<SendCreateAccountOTPResponse>

    /**
     * The user-entered code goes in the mobileCode query, and the response is parsed as an
     * AccountList.
     */
    @POST("login/verifyMobileCode")
    suspend fun verifyOTPForCreateAccount(
        @Header("X-Authorization") token: String,
        @Query("client_id") clientId: String,
        @Query("mobileCode") verificationCode: String
    ): ApiResult<AccountList>
}
