/*
 * Builds an intent marking a successful login for a user flagged as not Canadian. It publishes the
 * intent through the view model's loginIntentLiveData, then broadcasts the same status and intent
 * through AuthenticationHelper.
 */
package app.auth.viewmodel

import android.content.Intent
import app.auth.config.AuthenticationHelper
import kotlinx.coroutines.CoroutineScope

/*
 * Navigating to the dashboard when the login call is successful.
 */
class NavigateDashboardContinuation(private val viewModel: LoginViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    val intent = Intent()
    intent.putExtra("auth_account_status_type", "LOGIN_SUCCESS")
    intent.putExtra("auth_is_canadian_user", false)
    viewModel.loginIntentLiveData.value =  intent
    AuthenticationHelper.postStatusBroadcast("LOGIN_SUCCESS", intent)
    }
}
