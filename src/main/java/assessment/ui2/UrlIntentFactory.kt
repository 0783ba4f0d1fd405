/*
 * Builds an Intent for a URL string from its parsed scheme: TEL opens the dialer, MAILTO a send
 * intent carrying the address, and any other result, null included, a view intent.
 */
package assessment.ui2

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

object UrlIntentFactory {
    @JvmStatic
    fun createIntentForUrl(urlString: String): Intent? {
        val scheme: UriScheme? = UriScheme.parseScheme(urlString)

        return when (scheme) {
            UriScheme.TEL -> Intent(Intent.ACTION_DIAL, Uri.parse(urlString))
            UriScheme.MAILTO -> {
                // For mailto:x the address is x, taken after the first colon; a string that ends
                // at that colon gives null.
                val separatorIndex = urlString.indexOf(':')
                val emailAddress =
                        if (separatorIndex > -1 && separatorIndex < urlString.length - 1)
                            urlString.substring(separatorIndex + 1)
                        else null
                // A null or empty address makes the method return null instead of an intent.
                if (!TextUtils.isEmpty(emailAddress)) {
                    Intent(Intent.ACTION_SEND).apply {
                        type = "plain/text"
                        putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
                    }
                } else {
                    null
                }
            }
            else ->
                Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
        }
    }
}
