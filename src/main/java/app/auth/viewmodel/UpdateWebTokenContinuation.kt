package app.auth.viewmodel

import app.network3.ApiResult
import com.dratetia.auth.login.repo.LoginAPI
import kotlin.jvm.internal.Ref

/* Calls the web token refresh API and handles the result as a login result.
 */
private suspend fun LoginViewModel.updateWebTokenResponse(
    loginAPI: LoginAPI,
    authTicket: Ref.ObjectRef<String?>,
    user: String,
    headersMap: HashMap<String, String>
) {
    val result: ApiResult = loginAPI.refreshToken(authTicket.element, user, headersMap)
    // The refresh result goes through the regular login handler with fixed arguments: a single
    // space, an empty string and three false flags.
    onLoginResult(result, " ", "", false, false, false)
}
