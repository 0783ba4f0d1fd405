/*
 * Contract for rewriting media URLs, supplying their headers and reporting media use.
 */
package notebook.divider

interface MediaUrlResolver {

    fun prepareUrl(mediaUrl: String): String

    fun headersFor(url: String): Map<String, String>

    fun trackMedia(type: String, mediaUrl: String?)
}
