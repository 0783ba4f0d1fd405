/*
 * Spaces cards in a GridLayoutManager grid so the columns sit evenly across the screen width. The
 * slot width is read once from dimension resources at construction. For each view, getItemOffsets
 * splits the leftover display width into spanCount + 1 gaps and gives each column a left and right
 * share of them, plus a fixed top spacing. Other layout managers get no offsets.
 */
package app.flashcard.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraryview.R

class GridSpacingItemDecoration(
    private val context: Context,
    private val itemSpacing: Int
) :
    RecyclerView.ItemDecoration() {
    /**
     * Pixel width of one slot: the minimum card width plus the 16 margin. It is set in init and
     * never recomputed.
     */
    private var cardSlotWidth  = 0

    init {
        cardSlotWidth = context.resources.getDimensionPixelSize(R.dimen.mojo_card_min_width) +
                context.resources.getDimensionPixelSize(R.dimen.margin_16)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.layoutManager is GridLayoutManager) {
            val layoutManager = parent.layoutManager as GridLayoutManager
            val position = layoutManager.getPosition(view)
            // A view with no adapter position is left with the offsets the caller passed in.
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val spanCount = layoutManager.spanCount
            val column = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex

            // Free horizontal space shared evenly between the columns and both edges
            val calculatedMargin = (parent.resources.displayMetrics.widthPixels - (cardSlotWidth * spanCount)) / (spanCount+1)

            // For example, width 1080, slot 300 and 3 spans give (1080 - 900) / 4 = 45. Column 0
            // gets left 45 and right 15, column 1 gets 30 and 30, and column 2 gets 15 and 45.
            // Each gap is therefore 45, but integer division can make the values a few pixels
            // short.
            when (column) {
                0 -> { // first column
                    outRect.left = calculatedMargin
                    outRect.right = (calculatedMargin * (column + 1)) / spanCount
                }
                spanCount - 1 -> { // last column
                    outRect.left = calculatedMargin - (column * calculatedMargin / spanCount)
                    outRect.right = (calculatedMargin * (column + 1)) / spanCount
                }
                else -> {
                    outRect.left = calculatedMargin - (column * calculatedMargin / spanCount)
                    outRect.right = (column + 1) * calculatedMargin / spanCount
                }
            }

            // Only the top is set, so a bottom spacing has to come from elsewhere.
            outRect.top = itemSpacing
        }
    }
}
