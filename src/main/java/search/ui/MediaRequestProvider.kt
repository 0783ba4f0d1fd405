/*
 * Contract for resolving a media URL against its page URL and for supplying request headers per
 * URL.
 */
package search.ui

interface MediaRequestProvider {
    fun resolveMediaUrl(mediaUrl: String, pageUrl: String): String
    fun headers(url: String): Map<String, String>
}
