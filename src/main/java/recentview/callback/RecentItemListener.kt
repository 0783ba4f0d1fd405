/*
 * Callbacks for a click on a recent item, which passes its view position and a bottom-reached
 * flag, and for loading more.
 */
package recentview.callback

import com.melvivik.vegareader.recentview.model.RecentItem
import adapter.RecentViewAdapter

interface RecentItemListener {
    fun onRecentItemClicked(
        viewPosition: RecentViewAdapter.ViewPosition?,
        recentItem: RecentItem?, isBottomReached: Boolean
    )

    fun onLoadMore()
}
