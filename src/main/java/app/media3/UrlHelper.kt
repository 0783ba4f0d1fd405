/*
 * Normalizes a URL string toward HTTPS: null becomes empty, scheme-less input such as //host/a.mp3
 * gets an https: prefix, http: becomes https:, and https and file URLs pass unchanged.
 */
package app.media3

import android.text.TextUtils

class UrlHelper {
    companion object {
        fun normalizeUrl(src: String?): String? {
            var normalizedSrc = src ?: ""
            if (!TextUtils.isEmpty(normalizedSrc)) {
                if (!(normalizedSrc.startsWith("http") || normalizedSrc.startsWith("file"))) {
                    normalizedSrc = "https:$normalizedSrc"
                } else if (!(normalizedSrc.startsWith("file") || normalizedSrc.startsWith("https:"))) {
                    normalizedSrc = normalizedSrc.replace("http:", "https:")
                }
            }

            return normalizedSrc
        }
    }
}
