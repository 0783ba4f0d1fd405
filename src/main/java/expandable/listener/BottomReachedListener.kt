package expandable.listener

import app.expandable2.ExpandableItem3
import toc.ExpandableAdapter

/**
 * Interface to inform to caller when expandable row reach to bottom
 * */
interface BottomReachedListener {
    /**
     * Use this method to get bottom reached event with position and expandableItem.
     * This is just to inform to caller can use this or not.
     * */
    fun onBottomReached(viewPosition: ExpandableAdapter.StickyPosition?, expandableItem: ExpandableItem3?, isBottomReached: Boolean)
}
