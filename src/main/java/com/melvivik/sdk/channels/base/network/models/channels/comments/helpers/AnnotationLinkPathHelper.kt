/*
 * Flattens an `AnnotationLink` chain into its ids, from outermost to innermost, and joins them
 * into a slash-separated path. For the chain a→b→c, `getPath` gives "a/b/c", and by default each
 * id is encoded on its own. The separators themselves are never encoded.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.utils.extensions.encode

object AnnotationLinkPathHelper {
    private const val URL_SUB_LINK_SEPARATOR = "/"

    fun getParts(link: AnnotationLink): List<String> {
        val result = mutableListOf(link.id)

        var subLink = link.subLink

        while (subLink != null) {
            result.add(subLink.id)
            subLink = subLink.subLink
        }

        return result
    }

    fun getPath(link: AnnotationLink, encoded: Boolean = true): String {
        return getParts(link)
                .joinToString(URL_SUB_LINK_SEPARATOR) { if (encoded) it.encode() else it }
    }
}
