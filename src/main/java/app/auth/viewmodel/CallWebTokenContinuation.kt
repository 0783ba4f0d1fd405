package app.auth.viewmodel

import app.network3.ApiResult
import com.dratetia.auth.login.repo.LoginAPI
import kotlin.jvm.internal.Ref

private suspend fun LoginViewModel.callWebTokenAPI(
    loginAPI: LoginAPI,
    authTicket: Ref.ObjectRef<String?>,
    authType: Ref.ObjectRef<String?>,
    user: String,
    headersMap: HashMap<String, String>
) {
    // Ticket and type are read from the refs at call time. The result goes unchanged to
    // onWebTokenResult.
    val result: ApiResult = loginAPI.refreshTokenForInternalUser(authTicket.element, authType.element, user, headersMap)
    onWebTokenResult(result, loginAPI, user, headersMap)

}
