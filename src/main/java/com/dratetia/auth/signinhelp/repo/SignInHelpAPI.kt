/*
 * Declares the Retrofit calls for signing-in help: setting a new password, emailing a reset
 * request, and sending and checking a mobile verification code. Each call is a suspend POST whose
 * arguments all travel as query parameters, except the path token and one header. Each result
 * comes back wrapped in ApiResult rather than being thrown, so callers branch on that wrapper.
 */
package com.dratetia.auth.signinhelp.repo

import app.network3.ApiResult
import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.signinhelp.model.PasswordResetResponse
import com.dratetia.auth.signinhelp.model.SendVerificationCodeResponse
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SignInHelpAPI {

    /**
     * The escrowToken is substituted into the URL path, while both password values, the username
     * and the client id go in the query string, not a request body.
     */
    @POST("login/resetpassword/{escrowToken}")
    suspend fun createNewPassword(
        @Path("escrowToken") escrowToken:String,
        @Query(
            value = "newPassword"
        ) newPassword: String,
        @Query(
            value = "confirmpassword"
        ) confirmPassword: String,
        @Query(
            value = "username"
        ) username: String,
        @Query(
            value = "client_id"
        ) clientId: String
    ):ApiResult<PasswordResetResponse>

    @POST("login/forgotusernamepassword")
    suspend fun sendEmailForPasswordReset(
        @Query(
            value = "emailaddress"
        ) email: String,
        @Query(
            value = "client_id"
        ) clientId: String,
        @Query(
            value = "lang"
        ) lang: String
    ):ApiResult<PasswordResetResponse>

    /**
     * This is the only call here that sets a header, passing the User-Agent per call.
     */
    @POST("login/sendMobileVerificationCodeForForgot")
    suspend fun sendMobileVerificationCode(
        @Header("User-Agent") userAgent:String,
        @Query(
            value = "phoneNumber"
        ) phoneNumber: String,
        @Query(
            value = "lang"
        ) lang:String,
        @Query(
            value = "client_id"
        ) clientId: String
    ): ApiResult<SendVerificationCodeResponse>

    /**
     * Unlike the other calls, a successful check returns an AccountList, not a reset or send
     * response.
     */
    @POST("login/verifyMobileCodeForForgot")
    suspend fun verifyMobileCode(
        @Query(
            value = "phoneNumber"
        ) phoneNumber: String,
        @Query(
            value = "mobileCode"
        ) mobileCode: String,
        @Query(
            value = "client_id"
        ) clientId: String,
        @Query(
            value = "ownerId"
        ) ownerId:String
    ):ApiResult<AccountList>
}
