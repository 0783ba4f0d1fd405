package recentview.callback

import com.melvivik.vegareader.recentview.model.RecentItem
import recentview.view.DivHandler

/**
 * Click callbacks include the view position and whether the bottom was reached.
 */
interface RecentItemListener {
    fun onRecentItemClicked(
        viewPosition: DivHandler.ViewPosition,
        recentItem: RecentItem, isBottomReached: Boolean
    )

    fun onLoadMore()
}
