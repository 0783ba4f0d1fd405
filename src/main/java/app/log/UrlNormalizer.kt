/*
 * Forces URLs to https. Input with no scheme gets an https: prefix, file URLs and strings
 * containing https: pass through, and http: is rewritten; null becomes empty.
 */
package app.log

class UrlNormalizer {
    companion object {
        fun normalize(src: String?): String {
            if (src.isNullOrEmpty()) return src ?: ""
            return if (!src.startsWith("http") && !src.startsWith("file")) {
                "https:$src"
            } else if (src.startsWith("file") || src.contains("https:")) {
                src
            } else {
                src.replace("http:", "https:")
            }
        }
    }
}
