/*
 * Suspend function object that refreshes the token from the ticket, user and headers, with no auth
 * type. The result goes to handleLoginResponse with fixed literal arguments, rather than to
 * handleWebTokenResponse as in CallWebTokenContinuation.
 */
package app.auth.viewmodel

import app.network3.ApiResult
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.login.repo.LoginAPI
import kotlinx.coroutines.CoroutineScope

/* Calls the web token refresh API and handles the result as a login result.
 */
class UpdateWebTokenContinuation(
    private val loginAPI: LoginAPI,
    private val authTicket: String,
    private val user: String,
    private val headersMap: HashMap<String, String>,
    private val viewModel: LoginViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    val result: ApiResult<LoginResponse> = loginAPI.refreshToken(authTicket, user, headersMap)
    viewModel.handleLoginResponse(result, " ", "", false, false, false)
    }
}
