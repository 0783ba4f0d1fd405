package app.auth.viewmodel

import app.network3.ApiResult
import com.dratetia.auth.login.repo.LoginAPI

private suspend fun LoginViewModel.getEulaPolicies(
    loginAPI: LoginAPI,
    userId: String,
    pathName: String
) {

    // The escrow ticket result is handed with pathName to onEulaPoliciesResult.
    val eulaPyResult: ApiResult = loginAPI.getEscrowTicket(userId = userId)
    onEulaPoliciesResult(pathName, eulaPyResult )
}
