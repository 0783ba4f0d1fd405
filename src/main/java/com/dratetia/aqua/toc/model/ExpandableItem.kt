/*
 * Describes one node of an expandable tree: children sit in expandableSubItemList, and internal
 * fields hold display state such as expansion, level and offset. Equality and hashing use only id,
 * not the other data class properties.
 */
package com.dratetia.aqua.toc.model

data class ExpandableItem @JvmOverloads constructor(
    var id: String? = null,
    var title: String? = null,
    var urn: String? = null,
    var type: ViewType? = null,
    var expandableSubItemList: List<ExpandableItem>? = null,
    var isExcludedContent: Boolean = false,
    var semantics: List<Semantics>? = null,
    var tag: Any? = null,
    internal var isExpanded: Boolean = false,
    internal var isLastItem: Boolean = false,
    internal var childIdList: ArrayList<String>? = null,
    internal var isActive: Boolean = false,
    internal var level: Int = 1,
    internal var offset: Int = 1,
    var isHeaderClickable: Boolean = true) : BaseItem {

    // Two expandable items are equal when their ids match.
    override fun equals(other: Any?): Boolean {
        val item = other as BaseItem
        return if (item is ExpandableItem) {
            // Two null ids count as equal here, so all items without an id match each other.
            id.equals(item.id, ignoreCase = false)
        } else super.equals(other)
    }

    // Only id feeds the hash, matching equals.
    override fun hashCode(): Int = id?.hashCode() ?: 0
}
