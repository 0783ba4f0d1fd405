/*
 * Flattens a `LinksTable` tree into a depth-first, pre-order list in which each parent comes
 * before its sub-tables. Each item's level is its depth, with the root at 0. Each item's path is
 * the encoded ids from the root joined by "/". The list index of each item is later used as a
 * link's order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments.helpers

import com.melvivik.sdk.channels.base.network.models.channels.comments.LinksTable
import com.melvivik.sdk.channels.base.utils.extensions.encode
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object LinksTableToMenuMapper : Mapper<LinksTable, List<MenuItemLeveled>> {
    /**
     * Appends items to `resultList` in place, recursing into non-empty sub-tables with the level
     * increased by one and the current path as the prefix.
     */
    private fun subLinkTableToItems(resultList: MutableList<MenuItemLeveled>,
                                    links: List<LinksTable>,
                                    level: Int,
                                    path: String) {
        links.forEach { table ->
            val id = table.id.encode()
            var newPath = id
            // At level 0 the empty prefix is ignored, so the root path carries no leading slash.
            if (level > 0) {
                newPath = "$path/$newPath"
            }
            // The unit stores the raw id, while the path uses the encoded id.
            val item = MenuItemLeveled(table.id, table.context, level, newPath)
            resultList.add(item)
            if (table.subTables.isNotEmpty()) {
                subLinkTableToItems(resultList, table.subTables, level + 1, newPath)
            }
        }
    }

    override fun map(from: LinksTable): List<MenuItemLeveled> {
        val result = mutableListOf<MenuItemLeveled>()
        subLinkTableToItems(result, listOf(from), 0, "")
        return result
    }
}
