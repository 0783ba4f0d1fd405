package listener

import com.dratetia.aqua.toc.model.ExpandableItem

/**
 * Hears the table of contents list (TocAdapter): a leaf item picked, a title with sub items tapped
 * (expanded or not), and the list's header tapped.
 */
interface TocItemViewHandler {
    fun onItemSelected(expandableItem: ExpandableItem)

    fun onTitleSelected(expandableItem: ExpandableItem, isExpanded: Boolean)

    fun onHeaderTapped()
}
