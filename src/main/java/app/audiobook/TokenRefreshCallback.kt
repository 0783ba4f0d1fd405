package app.audiobook

/**
 * Handed to a [TokenRefreshListener] with a failed audiobook request: retries the request once the
 * CDN token has been refreshed.
 */
interface TokenRefreshCallback {
    fun retry()
}
