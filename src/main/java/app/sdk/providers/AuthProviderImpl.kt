/*
 * Gives the channels SDK the user's auth token, identity id and CDN token, taken from the app's
 * auth and bookshelf helpers.
 */
package app.sdk.providers

import android.content.Context
import app.auth.config.AuthenticationHelper
import app.auth3.AuthenticationHelperUtil
import app.config.AppConfig
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.dratetia.aqua.utils.BookShelfUtility

class AuthProviderImpl(
    private val context: Context
) : AuthProvider {
    override suspend fun getToken(): String =
        AuthenticationHelperUtil.getAuthToken(false, false).toString()

    /**
     * Returns an empty string when no identity id is available.
     */
    override suspend fun getUserId(): String = AuthenticationHelper.getUserIdentityId() ?: ""
    override suspend fun getCdnToken(): String {
        // Creates a new BookShelfUtility on each call and asks it for the CDN token of the
        // configured source id.
        return BookShelfUtility().getCdnToken(context, AppConfig.sourceId)
    }
}
