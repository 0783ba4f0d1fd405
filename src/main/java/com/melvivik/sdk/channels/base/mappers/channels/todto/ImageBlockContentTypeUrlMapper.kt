/*
 * Turns relative image paths into absolute URLs by putting a prefix, fixed at construction, in
 * front of them; a null url gives null.
 */
package com.melvivik.sdk.channels.base.mappers.channels.todto

class ImageBlockContentTypeUrlMapper(
    private val imageBlockUrlDefaultPrefix: String
) {
    /**
     * Computed once per instance; the prefix must not be empty, since last() throws on an empty
     * string.
     */
    private val haveDividerAtEndOfImageBlockUrlPrefix = HTTP_DIVIDER_SYMBOL == imageBlockUrlDefaultPrefix.last()

    /**
     * Urls that don't start with "http" get the default prefix put in front of them,
     * joined by a single "/".
     */
    fun toActualImageUrl(url: String?) =
        url?.let {
            // Any url beginning with "http", "https" included, is returned unchanged.
            if (url.startsWith(HTTP_PREFIX)) {
                url
            } else {
                val urlStartsWithDivider = HTTP_DIVIDER_SYMBOL == url.firstOrNull()
                // With prefix "cdn/" and url "/a.png", one leading slash is dropped, giving
                // "cdn/a.png"; with prefix "cdn" and url "a.png", a slash is inserted, giving
                // "cdn/a.png".
                val imageBlockUrlEndsWithDivider = if (haveDividerAtEndOfImageBlockUrlPrefix && urlStartsWithDivider) {
                    url.substring(PREFIX_URL_START_POSITION..url.lastIndex)
                } else {
                    url
                }

                val needsDivider = !haveDividerAtEndOfImageBlockUrlPrefix && !urlStartsWithDivider

                "$imageBlockUrlDefaultPrefix${if (needsDivider) HTTP_DIVIDER_SYMBOL else ""}${imageBlockUrlEndsWithDivider}"
            }
        }

    companion object {
        private const val HTTP_DIVIDER_SYMBOL = '/'
        private const val PREFIX_URL_START_POSITION = 1
        private const val HTTP_PREFIX = "http"
    }
}
