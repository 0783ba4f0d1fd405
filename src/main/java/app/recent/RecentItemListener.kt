/*
 * Declares the callbacks a recent-items screen uses to report loaded lists, selections, removals
 * and tracked event labels to its host.
 */
package app.recent

import com.melvivik.vegareader.recentview.model.RecentItem

interface RecentItemListener {

    fun onRecentItemsLoaded(recentItemList: List<RecentItem>?)

    fun onRecentItemSelected(recentItem: RecentItem?)

    fun onEventTracked(eventLabel: String)

    fun onEventLabelTracked(eventLabel: String)

    fun onRecentItemRemoved(recentItem: RecentItem?)

}
