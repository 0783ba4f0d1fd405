package listener

import com.dratetia.aqua.toc.model.ExpandableItem

/**
 * Hears one table of contents row (TocItemView2, bound by TocAdapter's ExpandableViewHolder): the row
 * tapped (expand, collapse or select) and its title tapped.
 */
interface ExpandableItemListener {
    fun onItemClick(expandableItem: ExpandableItem)

    fun onTitleClick(expandableItem: ExpandableItem)
}
