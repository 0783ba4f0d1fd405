/*
 * Authenticator whose addAccount and getAuthToken each return either a result bundle or a bundle
 * holding an intent to AuthenticationActivity. signInIntent builds that intent from the caller's
 * options plus the authenticator response, so the activity can answer the pending request. The
 * other operations return null, and hasFeatures answers false.
 */
package logout

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.auth.AuthenticationActivity

/**
 * The account authenticator that AuthService binds: adding an account (AuthenticationHelper.launchSignIn
 * and launchCreateAccount go through AccountManager.addAccount) opens AuthenticationActivity with the
 * caller's options, and a token is answered from the one the sign-in stored, else by signing in again.
 */
class AbstractPageView(private val context: Context) : AbstractAccountAuthenticator(context) {

    override fun addAccount(
        response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
        requiredFeatures: Array<out String>?, options: Bundle?
    ): Bundle = signInIntent(response, options)

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?, account: Account, authTokenType: String?, options: Bundle?
    ): Bundle {
        // peekAuthToken reads only the token that AccountManager has cached; it does not invoke
        // this authenticator again.
        val token = AccountManager.get(context).peekAuthToken(account, authTokenType)
        // A null or an empty token both count as none, so either case sends the caller to sign in.
        if (token.isNullOrEmpty()) return signInIntent(response, options)
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            putString(AccountManager.KEY_AUTHTOKEN, token)
        }
    }

    private fun signInIntent(response: AccountAuthenticatorResponse?, options: Bundle?): Bundle {
        val intent = Intent(context, AuthenticationActivity::class.java)
        // The options are copied first, so the response extra added next replaces any key of the
        // same name that they carry.
        options?.let { intent.putExtras(it) }
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
        // Returning KEY_INTENT instead of a token tells AccountManager that the user must act; the
        // caller starts this intent.
        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?
    ): Bundle? = null

    /**
     * The false result is given for every account and feature list, including an empty one.
     */
    override fun hasFeatures(
        response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?
    ): Bundle = Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
}
