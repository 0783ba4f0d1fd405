/*
 * Suspend function object that, when run, requests an escrow ticket from loginAPI using userId as
 * the escrowTicket argument. It then lets the view model handle that result for the given
 * pathName.
 */
package app.auth.viewmodel

import app.network3.ApiResult
import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.login.repo.LoginAPI
import kotlinx.coroutines.CoroutineScope

class EulaPoliciesContinuation(
    private val loginAPI: LoginAPI,
    private val userId: String,
    private val viewModel: LoginViewModel,
    private val pathName: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

    // The escrow ticket result is handed with pathName to handleEulaPoliciesResponse.
    val eulaPyResult: ApiResult<EscrowResponse> = loginAPI.getEscrowTicket(escrowTicket = userId)
    viewModel.handleEulaPoliciesResponse(pathName, eulaPyResult )
    }
}
