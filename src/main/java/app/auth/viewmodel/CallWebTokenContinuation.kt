/*
 * Suspend function object that, when run in a coroutine, asks loginAPI to refresh the token for an
 * internal user. It then passes the result to the view model along with the same API, user and
 * headers, so the view model can continue the flow.
 */
package app.auth.viewmodel

import app.network3.ApiResult
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.repo.LoginAPI
import kotlinx.coroutines.CoroutineScope

class CallWebTokenContinuation(
    private val loginAPI: LoginAPI,
    private val authTicket: String,
    private val authType: String,
    private val user: String,
    private val headersMap: HashMap<String, String>,
    private val viewModel: LoginViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    // Ticket and type are read at call time. The result goes unchanged to
    // handleWebTokenResponse.
    val result: ApiResult<LoginResponse> = loginAPI.refreshTokenForInternalUser(authTicket, authType, user, headersMap)
    viewModel.handleWebTokenResponse(result, loginAPI, user, headersMap)

    }
}
