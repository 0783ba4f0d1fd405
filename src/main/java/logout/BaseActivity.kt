package logout

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the sign-in host that the account authenticator starts: it keeps the
 * AccountAuthenticatorResponse handed in with the intent and answers it with the result set by
 * handleAuthResult when the activity finishes (canceled when none was set).
 */
open class BaseActivity : AppCompatActivity() {
    private var authenticatorResponse: AccountAuthenticatorResponse? = null
    private var authResult: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        authenticatorResponse = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        authenticatorResponse?.onRequestContinued()
    }

    fun handleAuthResult(result: Bundle?) {
        authResult = result
    }

    override fun finish() {
        authenticatorResponse?.let { response ->
            val result = authResult
            if (result != null) response.onResult(result)
            else response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
        }
        authenticatorResponse = null
        super.finish()
    }
}
