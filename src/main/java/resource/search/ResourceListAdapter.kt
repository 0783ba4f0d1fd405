/*
 * Turns a list of ContentItem2 rows into search result views and diffs updates through
 * ContentItemDiffCallback. Each item's view type is the ordinal of the ResourceViewType it maps
 * to. onCreateViewHolder picks the holder class by that ordinal: a section header, one of eight
 * content kinds, an empty-result row, a welcome row or a network-state row. Content rows share one
 * lazily built rounded outline and the click listener, and each row's bound item sits in its
 * view's tag. Section header choices flow out through sectionLiveData. Holders receive the view
 * model only when they are created, so rows created before setViewModel get null.
 */
package resource.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.content2.ContentItem2
import app.content2.ContentItem2.SectionHeaderItem
import app.content2.ResourceListViewModel
import app.content2.toViewType
import app.resource.list.EmptyItemViewHolder
import app.resource.list.EmptySearchViewHolder
import app.resource.list.NetworkStateViewHolder
import app.resource.list.ResourceGridHeaderViewHolder
import app.resource.list.ResourceItemViewHolder
import outline.ViewOutlines
import com.dratetia.resource.R

class ResourceListAdapter(
    private val context: Context,
    private val itemClickListener: View.OnClickListener,
    private val retryButtonClickListener: View.OnClickListener,
    private val onOverflowAction: ((View, View, ContentItem2) -> Unit)?,
    private val welcomeTextFormatter: (() -> String)?,
    private val emptyStateMessageFormatter: ((String) -> CharSequence)?
) : ListAdapter<ContentItem2, RecyclerView.ViewHolder>(ContentItemDiffCallback()) {

    /**
     * Section header rows pass their chosen value to this holder through setValue; only this adapter can
     * replace the holder.
     */
    var sectionLiveData = MutableLiveData<SearchResultSection>()
        private set
    /**
     * Null until setViewModel is called; read only when content holders are created.
     */
    private var resourceViewModel: ResourceListViewModel? = null
    private var query = ""
    private var isPageTab: Boolean = false
    /**
     * Resolved from resources on first use, then reused.
     */
    private val cornerRadiusLazy = lazy {
        context.resources.getDimension(R.dimen.res_card_corner_radius)
    }
    /**
     * One outline provider, built on first use and shared by every content row holder.
     */
    private val outlineProviderLazy = lazy {
        ViewOutlines.createRoundRect(
            readCornerRadius()
        )
    }

    companion object {}

    fun setViewModel(resourceViewModel: ResourceListViewModel) {
        this.resourceViewModel = resourceViewModel
    }

    /**
     * For an in-range position, the id is the hash code of the item's content id, or -1 when the
     * item has none; outside the range it is NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return if (position in 0 until itemCount) {
            (getItem(position).gotContentId()?.hashCode() ?: -1).toLong()
        } else {
            RecyclerView.NO_ID
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position in 0 until itemCount) {
            // Out-of-range positions get -1, which matches no branch in onCreateViewHolder and
            // would make it throw.
            getItem(position).toViewType().ordinal
        } else {
            -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ResourceGridHeaderViewHolder -> {
                val item = getItem(position)
                // A non-header item reaching this holder is bound as null through the safe cast.
                holder.bindHeader(item as? SectionHeaderItem)
            }

            is ResourceItemViewHolder -> {
                val item = getItem(position)
                holder.bind(item, isPageTab, context)
                // The shared click listener receives only the View, so the bound item is reachable
                // through this tag.
                holder.itemView.tag = item
            }

            is EmptyItemViewHolder -> {
                // The formatter receives the stored query; without a formatter, the label is an
                // empty string.
                val emptyMessage = emptyStateMessageFormatter?.invoke(query) ?: ""
                holder.setLabel(emptyMessage)
            }

            is EmptySearchViewHolder -> {
                val welcomeMessage = welcomeTextFormatter?.invoke() ?: ""
                holder.bindLabel(welcomeMessage)
            }

            is NetworkStateViewHolder -> holder.hideContainer(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = if (viewType == ResourceViewType.SectionHeader.ordinal) {
            // The header's callback publishes the chosen section to sectionLiveData, so observers
            // see each selection as it is made.
            ResourceGridHeaderViewHolder.create(parent, onOverflowAction) { language ->
                sectionLiveData.value = language
            }
        } else if (viewType == ResourceViewType.Document.ordinal
            || viewType == ResourceViewType.Audio.ordinal
            || viewType == ResourceViewType.WebLink.ordinal
            || viewType == ResourceViewType.Page.ordinal
            || viewType == ResourceViewType.Quiz.ordinal
            || viewType == ResourceViewType.Image.ordinal
            || viewType == ResourceViewType.Interactive.ordinal
            || viewType == ResourceViewType.Video.ordinal
        ) {
            // Covers the eight content kinds; the view model passed here is whatever setViewModel
            // last stored, possibly null.
            ResourceItemViewHolder.create(
                parent,
                false,
                getOutlineProvider(),
                onOverflowAction,
                viewType,
                resourceViewModel
            )
        } else if (viewType == ResourceViewType.Empty.ordinal) {
            EmptyItemViewHolder.create(parent)
        } else if (viewType == ResourceViewType.Welcome.ordinal) {
            EmptySearchViewHolder.create(parent)
        } else if (viewType == ResourceViewType.NetworkState.ordinal) {
            NetworkStateViewHolder.create(parent, retryButtonClickListener)
        } else {
            // Any other ordinal, such as Zip, History, Unknown or -1, ends here.
            throw IllegalStateException("Unknown view type! - $viewType")
        }

        // Only content item rows react to clicks
        if (viewType == ResourceViewType.Document.ordinal
            || viewType == ResourceViewType.Audio.ordinal
            || viewType == ResourceViewType.WebLink.ordinal
            || viewType == ResourceViewType.Page.ordinal
            || viewType == ResourceViewType.Quiz.ordinal
            || viewType == ResourceViewType.Image.ordinal
            || viewType == ResourceViewType.Interactive.ordinal
            || viewType == ResourceViewType.Video.ordinal) {
            // Same eight kinds as above; header, empty, welcome and network rows get no item click
            // listener.
            viewHolder.itemView.setOnClickListener(itemClickListener)
        }

        return viewHolder
    }

    override fun onCurrentListChanged(
        previousList: MutableList<ContentItem2>,
        currentList: MutableList<ContentItem2>
    ) {
        super.onCurrentListChanged(previousList, currentList)
    }

    override fun getItem(position: Int): ContentItem2 {
        return super.getItem(position)
    }

    fun submitItems(resourceItems: List<ContentItem2>, isPageTab: Boolean = false) {
        // Stored before submitList so that rows bound from the new list read the new flag; rows
        // that are not rebound keep the old one.
        this.isPageTab = isPageTab
        submitList(resourceItems)
    }

    private fun readCornerRadius(): Float = cornerRadiusLazy.value
    private fun getOutlineProvider(): ViewOutlineProvider = outlineProviderLazy.value
}
