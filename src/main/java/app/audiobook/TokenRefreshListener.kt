/*
 * Callback for a failed token refresh for one book, carrying an error code and cause.
 */
package app.audiobook

interface TokenRefreshListener {
    fun onTokenRefreshFailed(
        bookId: String,
        tokenRefreshed: TokenRefreshCallback,
        errorCode: Int,
        e: Throwable?
    )
}
