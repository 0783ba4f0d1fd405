/*
 * Callback that receives a refresh token, which may be null.
 */
package auth.refresh

interface TokenRefreshListener {
    fun onTokenRefresh(refreshToken: String?)
}
