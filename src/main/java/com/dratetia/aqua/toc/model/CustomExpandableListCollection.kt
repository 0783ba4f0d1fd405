/*
 * Mutable holder pairing an optional header item with a list of expandable items.
 */
package com.dratetia.aqua.toc.model

data class CustomExpandableListCollection @JvmOverloads constructor(
        var headerItem: HeaderItem? = null,
        var expandableList: MutableList<ExpandableItem>? = null,
        var levels: Int = -1
)
