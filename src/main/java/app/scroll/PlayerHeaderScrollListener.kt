/*
 * Reports on every scroll whether the first visible item is position 0, via onAtTop or
 * onScrolledAway, then passes the bottom edge of the first attached child (0 if none) and the
 * vertical delta to onHeaderOffset. A null layout manager counts as scrolled away.
 */
package app.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PlayerHeaderScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val firstPosition = (recyclerView.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
        if (firstPosition != null && firstPosition == 0) {
            onAtTop()
        } else {
            onScrolledAway()
        }

        val bottomPosition = (recyclerView.layoutManager as LinearLayoutManager?)?.getChildAt(0)?.bottom ?: 0
        onHeaderOffset(bottomPosition, dy)
    }

    abstract fun onAtTop()
    abstract fun onScrolledAway()
    abstract fun onHeaderOffset(playerHeaderBottomPosition: Int, scrollY: Int)
}
