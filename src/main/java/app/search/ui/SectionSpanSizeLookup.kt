/*
 * Sizes grid cells by view type: section footers take two spans and every other item takes one.
 */
package app.search.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import search.ui.SearchViewType

internal class SectionSpanSizeLookup(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return adapter.getItemViewType(position).let { viewType ->
            if (viewType == SearchViewType.SectionFooter.ordinal) {
                2
            } else {
                1
            }
        }
    }
}
