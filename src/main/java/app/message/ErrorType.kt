/*
 * Enumerates the failure kinds an alert Message can carry, covering network, storage and
 * authorization.
 */
package app.message

enum class ErrorType {
    NO_NETWORK,
    NO_NETWORK_DOWNLOAD,
    DOWNLOAD_OVER_CELLULAR,
    TITLE_NOT_AVAILABLE,
    TOC_ERROR,
    INSUFFICIENT_STORAGE,
    GENERIC,
    UNAUTHORIZED,
    INSUFFICIENT_STORAGE_EXTRA_CONTENT;
}
