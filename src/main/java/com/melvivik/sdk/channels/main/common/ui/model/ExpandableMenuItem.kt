/*
 * A tree node holding a MenuItemLeveled, its child nodes, an expand flag that defaults to true,
 * and a status.
 */
package com.melvivik.sdk.channels.main.common.ui.model

data class ExpandableMenuItem(
    val item: MenuItemLeveled,
    val childItems:  ArrayList<ExpandableMenuItem>,
    var expandChilds: Boolean = true,
    var status: ExpandableItemStatus
)
