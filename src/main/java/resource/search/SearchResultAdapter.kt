/*
 * Shows search history as a header row followed by keyword rows, using each item's
 * ResourceViewType ordinal as its view type. Header rows get the clear-history action and keyword
 * rows get the shared click listener. Any other view type throws when a holder is created.
 */
package resource.search

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.content2.ContentItem2
import app.content2.ContentItem2.HistoryItem
import app.content2.ContentItem2.SectionHeaderItem
import app.content2.toViewType
import app.resource.list.HistoryItemViewHolder
import app.resource.list.ResourceGridHeaderViewHolder
import app.resource.list.SearchHistoryHeaderViewHolder

class SearchResultAdapter(
    private val itemClickListener: View.OnClickListener,
    private val clearHistoryAction: (() -> Unit)?
) : ListAdapter<ContentItem2, RecyclerView.ViewHolder>(ContentItemDiffCallback()) {

    override fun getItemId(position: Int): Long {
        // Unlike ResourceListAdapter, this has no range check: the id is the hash code of the
        // item's content id, or -1 when it has none.
        return (getItem(position)?.gotContentId()?.hashCode() ?: -1).toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until itemCount) {
            getItem(position).toViewType().ordinal
        } else {
            -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ResourceGridHeaderViewHolder -> {
                // Hard cast: a non-header item at a header row throws ClassCastException.
                val item = getItem(position) as SectionHeaderItem
                holder.bindHeader(item)
            }

            is HistoryItemViewHolder -> {
                val item = getItem(position) as? HistoryItem
                // A non-history item, or one without a keyword, shows an empty title.
                holder.setTitle(item?.gotKeyword() ?: "")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == ResourceViewType.SectionHeader.ordinal) {
            SearchHistoryHeaderViewHolder.create(parent, clearHistoryAction)
        } else if (viewType == ResourceViewType.History.ordinal) {
            HistoryItemViewHolder.create(parent, itemClickListener)
        } else {
            // Reached by -1 from out-of-range positions and by every kind other than SectionHeader
            // and History.
            throw IllegalStateException("Unknown view type!")
        }

        return viewHolder
    }
}
