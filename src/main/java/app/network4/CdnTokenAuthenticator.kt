package app.network4

import android.content.Context
import app.config.AppConfig
import com.dratetia.aqua.auth.repo.UserProfileAPI
import com.dratetia.aqua.utils.BookShelfUtility
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Authenticator - refreshes the CDN token of a rejected request.
 *
 * Thread-safe: Uses synchronized to prevent concurrent token refresh.
 */
class CdnTokenAuthenticator(
    private val context: Context?,
    private val bookId: String
) : Authenticator {

    /**
     * Returning null tells OkHttp to give up and deliver the rejected response.
     */
    override fun authenticate(route: Route?, response: Response): Request? {
        // Read the currently stored token
        val currentToken = readStoredToken() ?: return null
        if (currentToken.isBlank()) return null

        // Synchronized block to prevent concurrent refresh
        synchronized(this) {
            // Re-read token (another thread might have refreshed it)
            val latestToken = readStoredToken()

            // Get the current header value we sent
            val currentHeader = response.request.header("etext-cdn-token")

            // The rejected request carried no CDN token, so a new token would not help.
            if (currentHeader.isNullOrBlank()) {
                return null
            }

            // If token changed (another thread refreshed), retry with new token
            if (!latestToken.isNullOrBlank() && latestToken != currentToken) {
                // The stored token changed after the first read, so the request is retried with it
                // and no API call is made.
                return response.request.newBuilder()
                    .removeHeader("etext-cdn-token")
                    .header("etext-cdn-token", latestToken!!)
                    .build()
            }

            // Fetch fresh token from API
            val freshToken = fetchTokenFromApi() ?: return null

            return response.request.newBuilder()
                .removeHeader("etext-cdn-token")
                .header("etext-cdn-token", freshToken)
                .build()
        }
    }

    /**
     * Reads the currently stored CDN token.
     */
    private fun readStoredToken(): String? {
        return context?.let {
            BookShelfUtility().getCdnTokenPair(context = it).second
        }
    }

    /**
     * Fetches a fresh token from the API and hands the result to BookShelfUtility.
     */
    private fun fetchTokenFromApi(): String? {
        val ctx = context ?: return null

        val userProfileAPI = ServiceFactory
            .get(ctx)
            .service(UserProfileAPI::class.java)

        // Blocks the OkHttp thread while inside the lock, so other callers wait until this fetch
        // ends.
        val response = runBlocking {
            // The source id is filled into the product token URL template.
            val tokenUrl = String.format(
                AppConfig.getProductTokenUrl(),
                AppConfig.sourceId
            )
            userProfileAPI.getCdnToken(tokenUrl)
        }

        // The token it returns becomes the new header value. Null stops the retry.
        return BookShelfUtility().handleCdnResponse(ctx, response)
    }
}
