package expandable.listener

import app.expandable2.ExpandableItem3

/**
 * Interface to inform states of expandable item
 * */
interface ExpandableItemStateListener {
    /**
     * On expanded action will call on expanding any expandable item
     * */
    fun onItemExpanded(expandableItem: ExpandableItem3)

    /**
     * On collapsed action will call on collapsing any expandable item
     * */
    fun onItemCollapsed(expandableItem: ExpandableItem3)
}
