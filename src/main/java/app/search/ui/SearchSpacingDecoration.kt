/*
 * Sets spacing for search list items. Every item gets a carousel-sized bottom gap. Media items
 * (figure, interactive, video) also get itemSpacing on one side, chosen by whether their position
 * is even or odd. Section footers get no offsets at all. Both dimensions are read from resources
 * lazily on first use.
 */
package app.search.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import search.ui.SearchViewType

internal class SearchSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private val itemSpacing: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.search_suggestions_item_spacing)
    }

    private val carouselSpacing: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.search_carousel_item_spacing)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        var left = 0
        var right = 0
        var top = 0
        var bottom = carouselSpacing

        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0

        // With an empty or missing adapter the method returns before outRect.set, leaving outRect
        // untouched.
        if (itemCount == 0) {
            return
        }

        val viewType: Int? = parent.adapter?.getItemViewType(position)
        val figureViewType = SearchViewType.Figure.ordinal == viewType
        val interactiveViewType = SearchViewType.Interactive.ordinal == viewType
        val isFigureViewType = figureViewType || interactiveViewType
        val isVideoViewType = SearchViewType.Video.ordinal == viewType
        val hasMediaViewType = isFigureViewType || isVideoViewType
        val isSectionFooterViewType = SearchViewType.SectionFooter.ordinal == viewType

        if (hasMediaViewType) {
            // Even positions get spacing on the right and odd ones on the left; for example,
            // position 4 gets right = itemSpacing and position 5 gets left = itemSpacing. A
            // position of -1 gives -1 from % 2, matches neither branch and keeps both sides 0.
            if (position % 2 == 0) {
                left = 0
                right = itemSpacing
            } else if (position % 2 == 1) {
                left = itemSpacing
                right = 0
            }
        } else if (isSectionFooterViewType) {
            left = 0
            right = 0
            bottom = 0
        }

        outRect.set(left, top, right, bottom)
    }
}
