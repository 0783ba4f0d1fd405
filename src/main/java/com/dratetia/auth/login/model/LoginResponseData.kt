/*
 * Holds login token and session fields, most of them nullable. Only cookie is a var, so it can be
 * set after construction.
 */
package com.dratetia.auth.login.model

data class LoginResponseData(
    val access_token: String? = "",
    val refresh_token: String?, val expires_in: String = "", val userId: String?, val homeCountryCode: String?, val sessionId: String?, val loginSuccessUrl: String?, val forceResetPasswordUrl: String?, var cookie: String?
)
