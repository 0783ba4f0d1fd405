/*
 * Converts server `Link` chains into `AnnotationLink` chains, and rebuilds link contexts so that
 * floating-point range values become integers. `map` walks the `subLink` chain into a flat list of
 * nodes without tails, then relinks them from back to front. `mapLinkContextV2` passes each
 * context's ranges through `mapRanges`, which copies every map entry and leaves non-floating
 * values as they are.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.network.models.channels.comments.Link
import com.melvivik.sdk.channels.base.network.models.channels.comments.LinkContext
import com.melvivik.sdk.channels.base.network.models.channels.comments.LinkContextV2
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object AnnotationLinkMapper : Mapper<Link, AnnotationLink> {
    // Floating-point range values are truncated to integers
    private fun mapRanges(from: List<Map<String, Any>>?): List<Map<String, Any>> {
        val result = arrayListOf<Map<String, Any>>()
        // A null range list yields an empty list, not null.
        from?.forEach { thisMap ->
            val newMap = mutableMapOf<String, Any>()
            thisMap.forEach { (key, value) ->
                val mappedValue = when (value) {
                    is Double, is Float -> {
                        (value as Number).toInt()
                    }
                    else -> {
                        value
                    }
                }
                newMap[key] = mappedValue
            }
            result.add(newMap)
        }
        return result
    }

    fun linkContextToLinkContextV2(linkContextV2: LinkContext?): LinkContextV2 {
        return LinkContextV2(linkContextV2?.highlight)
    }

    /**
     * A null context returns null. Otherwise the ranges are cast without a check, so any element
     * that is not a map fails only when it is used.
     */
    fun mapLinkContextV2(from: LinkContextV2?): LinkContextV2? =
            from?.let { LinkContextV2(it.highlight, mapRanges(@Suppress("UNCHECKED_CAST") (it.ranges as List<Map<String, Any>>?))) }

    override fun map(from: Link): AnnotationLink {
        val links = mutableListOf<AnnotationLink>()
        var current: Link? = from
        // `from` is non-null, so the loop runs at least once and the list is never empty. Each
        // `AnnotationLink` is built without a tail at this point.
        do {
            current = current!!
            links.add(AnnotationLink(current.id, current.data))
            current = current.subLink
        } while (current != null)
        // Relinking runs from back to front so that each copy already carries its full tail. For
        // A→B→C, B gets C first, and then A gets that updated B.
        for (l in links.lastIndex downTo 1) {
            links[l - 1] = links[l - 1].copy(subLink = links[l])
        }

        return links.first()
    }
}
