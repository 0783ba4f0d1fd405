/*
 * On every scroll, reports to the caller the RecyclerView, its first visible adapter position and
 * the top and left pixel offsets of its first attached child.
 */
@file:JvmName("RecyclerViewKt")

package app.ui2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Attach a listener to execute a scroll action when the RecyclerView is scrolled.
 */
fun RecyclerView.addScrollActionListener(action: (RecyclerView, Int, Int, Int) -> Unit) {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // Changes in scroll state are ignored.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            // A layout manager that is not a LinearLayoutManager reports NO_POSITION, and an empty
            // list reports offsets of 0.
            val layoutManager = rv.layoutManager as? LinearLayoutManager
            val firstItemView = rv.getChildAt(0)
            action.invoke(
                rv,
                layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION,
                firstItemView?.top ?: 0,
                firstItemView?.left ?: 0
            )
        }
    })
}
