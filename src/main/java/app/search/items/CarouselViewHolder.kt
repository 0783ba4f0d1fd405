/*
 * A view holder whose item view is itself a RecyclerView, showing search items in a nested
 * two-column grid. The constructor wires a SearchResultAdapter, a GridLayoutManager whose span
 * sizes come from SectionSpanSizeLookup, spacing decoration and an animator with no durations.
 * bindItems passes the media resolver, themed context and query text to the adapter, submits the
 * list, then schedules a full rebind and an optional scroll back to the top. create inflates a
 * layout whose root must be a RecyclerView, because the constructor takes one.
 */
package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.search.ui.SearchSpacingDecoration
import app.search.ui.SectionSpanSizeLookup

import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel

import search.ui.MediaRequestProvider
import search.ui.SearchResultAdapter
import search.ui.SearchSection

class CarouselViewHolder(rv: RecyclerView, outlineProvider: ViewOutlineProvider?,
                         itemClickListener: View.OnClickListener,
                         onOverflowAction: ((View, View, SearchItemModel) -> Unit)?,
                         onShowAll: ((SearchSection) -> Unit)?
) : RecyclerView.ViewHolder(rv) {

    private val recyclerView: RecyclerView = rv
    private val adapter: SearchResultAdapter = SearchResultAdapter(outlineProvider, itemClickListener, onOverflowAction, onShowAll)

    init {
        recyclerView.adapter = adapter
        // Two columns; SectionSpanSizeLookup decides, per adapter position, whether an item fills
        // one column or both.
        val layoutManager = GridLayoutManager(rv.context, 2)
        layoutManager.spanSizeLookup = (SectionSpanSizeLookup(adapter))
        rv.layoutManager = layoutManager
        rv.addItemDecoration(SearchSpacingDecoration(rv.context))
        // Tells the RecyclerView that changes to the adapter's content do not change its own size,
        // so it can skip measuring itself again on updates.
        rv.setHasFixedSize(true)
        (rv.itemAnimator as SimpleItemAnimator).let {
            // All four durations are zero, so added, removed, moved and changed rows appear in
            // their final state at once.
            it.addDuration = 0
            it.removeDuration = 0
            it.moveDuration = 0
            it.changeDuration = 0
        }
    }

    /**
     * The adapter fields are set before submitList, so rows bound from the new list use this
     * resolver, context and query. The delayed notifyDataSetChanged then rebinds every row,
     * including any that the list update did not touch.
     */
    fun bindItems(items: List<SearchItemModel>, scrollToStart: Boolean = true, mediaCallback: MediaRequestProvider? = null, seeAllText: String?, contextThemeWrapper: Context?) {
        adapter.mediaResolver = mediaCallback
        adapter.displayContext = contextThemeWrapper
        adapter.query = seeAllText
        adapter.submitList(items)
        recyclerView.postDelayed({
                                     adapter.notifyDataSetChanged()
                                 }, 100)
        if (scrollToStart) {
            // Posted with the same 100 ms delay after the rebind, so it runs after it on the
            // view's message queue.
            recyclerView.postDelayed({
                                         recyclerView.scrollToPosition(0)
                                     }, 100)
        }
    }

    companion object {
        /**
         * The layout is inflated against the parent with attachToRoot false. The RecyclerView gets
         * the parent's layout params but is not added to it, because the outer RecyclerView
         * attaches holder views itself.
         */
        fun create(
            parent: ViewGroup,
            provider: ViewOutlineProvider?,
            itemClickListener: View.OnClickListener,
            onOverflowAction: ((View, View, SearchItemModel) -> Unit)?,
            onShowAll: ((SearchSection) -> Unit)?
        ): CarouselViewHolder = CarouselViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_item_carousel, parent, false) as RecyclerView, provider, itemClickListener, onOverflowAction, onShowAll
        )
    }
}
