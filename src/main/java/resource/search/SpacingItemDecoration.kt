/*
 * Gives every item the same fixed left, right, top and bottom insets regardless of its position.
 * Consecutive rows in a vertical list therefore sit topSpace plus bottomSpace apart; for example,
 * 8 and 8 give 16.
 */
package resource.search

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private var leftSpace: Int,
    private var rightSpace: Int,
    private var topSpace: Int,
    private var bottomSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = leftSpace
        outRect.right = rightSpace
        outRect.bottom = bottomSpace
        outRect.top = topSpace
    }
}
