/*
 * Rebuilds a `Link` chain from an `AnnotationLink` by checking each path prefix against the menu
 * flattened from a `LinksTable`. A matched prefix supplies the menu item's unit, and its menu
 * index becomes the order. An unmatched prefix falls back to its decoded last segment and gets a
 * null order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.channels.comments.AnnotationLink
import com.melvivik.sdk.channels.base.network.models.channels.comments.Link
import com.melvivik.sdk.channels.base.network.models.channels.comments.LinksTable
import com.melvivik.sdk.channels.base.utils.extensions.decode
import com.melvivik.sdk.channels.base.utils.extensions.encode
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object AnnotationLinkToLinkMapper : Mapper<Pair<LinksTable, AnnotationLink>, Link> {
    override fun map(from: Pair<LinksTable, AnnotationLink>): Link {
        val menu = LinksTableToMenuMapper.map(from.first)

        val path = AnnotationLinkPathHelper.getParts(from.second).toMutableList()
        // The parts are encoded one by one in the same way `LinksTableToMenuMapper` builds its
        // paths, so that the prefixes can match `MenuItemLeveled.path` exactly.
        path[0] = path[0].encode()

        // Each entry becomes the cumulative encoded path up to that part
        for (i in 1..path.lastIndex) {
            // For ids a, b, c this gives "a", "a/b", "a/b/c", with each segment encoded.
            path[i] = "${path[i - 1]}/${path[i].encode()}"
        }

        val links = path.map { part ->
            val leveled = menu.firstOrNull { it.path == part }

            val unit = leveled?.unit ?: part.split("/").last().decode()
            // `indexOf` returns the position in the depth-first menu, which means the first equal
            // item.
            val level = leveled?.let { menu.indexOf(leveled) }

            Link(unit, order = level)
        }.toMutableList()

        // Chains the links from back to front, as `AnnotationLinkMapper.map` does.
        for (l in links.lastIndex downTo 1) {
            links[l - 1] = links[l - 1].copy(subLink = links[l])
        }

        return links.first()
    }
}
