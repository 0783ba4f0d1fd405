/*
 * Signs the user out through the remote logout service and reports the outcome. logout gets the
 * shared API client for the context, builds the logout service from it, and sends the token with
 * redirect turned off. handleResponse then broadcasts a status intent and returns the response's
 * status code to logout.
 */
package logout

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.auth.config.AuthenticationHelper
import app.network3.ApiClient
import app.network3.ApiResult
import com.dratetia.auth.core.LogoutResponse
import com.dratetia.auth.core.LogoutService

class Logout(private val context: Context) {

    suspend fun logout(token: String): Int  {
        val client = ApiClient.get(context)
        val service = client.createService(LogoutService::class.java)
        // If handleResponse yields null, the caller receives 0 instead.
        return handleResponse(service.logout(piClientId = token, redirect = false)) ?: 0
    }

    /**
     * Both branches send an intent with the same action, so a receiver tells success from failure
     * only by the logout_body_message extra. The receiver reads the code from logout_status_code.
     */
    private fun handleResponse(response: ApiResult<LogoutResponse?>) = when(response) {
        is ApiResult.Success -> {
            val bundle = Intent("com.dratetia.auth.logout.authentication.status").apply {
                putExtra("logout_body_message", "LOGOUT_SUCCESS")
                putExtra("logout_status_code", response.code)
            }
            AuthenticationHelper.postStatusBroadcast("LOGOUT_SUCCESS", bundle)
            // The same Intent goes to the helper and then to local receivers in this process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(bundle)

            // return response code
            response.code
        }
        is ApiResult.Failure -> {
            val bundle = Intent("com.dratetia.auth.logout.authentication.status").apply {
                putExtra("logout_body_message", "LOGOUT_FAILURE")
                putExtra("logout_status_code", response.code)
            }
            AuthenticationHelper.postStatusBroadcast("LOGOUT_FAILURE", bundle)
            LocalBroadcastManager.getInstance(context).sendBroadcast(bundle)

            // return api error response code
            response.code
        }
    }
}
