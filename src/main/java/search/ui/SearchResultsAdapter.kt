/*
 * Shows search results as a RecyclerView list with many row kinds, built on ListAdapter, which
 * diffs each new list with SearchItemDiffCallback. updateState stores the query and submits the
 * items. getItemViewType maps each item to a SearchViewType ordinal, onCreateViewHolder builds the
 * matching holder and wires listeners, and onBindViewHolder picks what to bind by holder class.
 * Binding reads shared adapter state: query, display limit, highlightState, themedContext, titles,
 * network state and the screen-info list. Only the themedContext and network-state setters trigger
 * a redraw; the other setters take effect the next time a row binds.
 */
package search.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.dratetia.ada.search2.model.SearchScreenState
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.model.setA11yButtonRole
import app.search.items.CarouselViewHolder
import app.search.items.FigureViewHolder
import app.search.items.InteractiveViewHolder
import app.search.items.NetworkStateViewHolder
import app.search.items.NoResultsViewHolder
import app.search.items.NoteViewHolder
import app.search.items.PageViewHolder
import app.search.items.ErrorStateViewHolder
import app.search.items.FlashcardViewHolder
import app.search.items.SearchItemViewHolder
import app.search.items.VideoViewHolder
import app.search.items.SectionFooterViewHolder
import app.search.items.SectionHeaderViewHolder
import app.search.items.WelcomeViewHolder
import androidx.lifecycle.MutableLiveData

/**
 * Click listeners and the nullable overflow action are attached when holders are created. A
 * missing formatter makes the matching row's text an empty string.
 */
class SearchResultsAdapter(
    private val context: Context,
    private val itemClickListener: View.OnClickListener,
    private val retryButtonClickListener: View.OnClickListener,
    private val clearQueryClickListener: View.OnClickListener,
    private val onOverflowAction: ((View, View, SearchItemModel) -> Unit)?,
    private val welcomeTextFormatter: (() -> String)?,
    private val emptyStateMessageFormatter: ((String) -> CharSequence)?,
) : ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    /**
     * Header, footer and carousel holders push SearchSection values here through setValue, so
     * those callbacks must run on the main thread.
     */
    val events = MutableLiveData<SearchSection>()

    // Context used when binding items; resources fall back to the constructor context when unset
    var themedContext: Context? = null
        set(value) {
            field = value
            // Every bind passes themedContext to its holder, so a new context rebinds all rows.
            notifyDataSetChanged()
        }
    /**
     * Passed only to SearchItemViewHolder.bind, which covers the chapter, content and glossary
     * rows.
     */
    private var displayLimit = DEFAULT_ITEM_DISPLAY_LIMIT

    /**
     * Given to carousel, figure, video and interactive rows as their media callback.
     */
    var highlightState: MediaRequestProvider? = null
    /**
     * Used as the header and footer title and as the carousel's see-all text.
     */
    private var headerTitle: String? = null
    private var footerTitle: String? = null
    private var networkState: NetworkState? = null
    private var query: String = ""
    private var searchTerm: String? = null
    /**
     * Resolved once, on first use, from themedContext if it is set, otherwise from the constructor
     * context. A themedContext set later does not change it.
     */
    private val cornerRadius by lazy {
        (themedContext ?: context).resources.getDimension(R.dimen.search_card_corner_radius)
    }
    /**
     * One provider instance is shared by every carousel, figure, video and interactive holder.
     */
    private val outlineProvider: ViewOutlineProvider by lazy { ClipOutlines.createRoundRect(cornerRadius) }
    private var searchScreenInfoList: SearchScreenInfoList = SearchScreenInfoList(emptyList())

    fun setDisplayLimit(limit: Int) {
        displayLimit = limit
    }

    fun setSearchTerm(t: String?) {
        searchTerm = t
    }

    /**
     * Only the last row is refreshed, and only when it is a network-state row. With an empty list,
     * itemCount - 1 is -1, getItemViewType returns -1, and nothing is notified.
     */
    fun setNetworkState(value: NetworkState?) {
        networkState = value
        if (getItemViewType(itemCount - 1) == SearchViewType.NetworkState.ordinal) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Looked up by state on every empty, welcome, network and error bind. Setting it does not
     * rebind rows.
     */
    fun setSearchScreenInfoList(q1: SearchScreenInfoList) {
        searchScreenInfoList = q1
    }

    fun updateState(state: SearchViewState) {
        // The query is stored before submitList, so rows bound from the new list read the new
        // query.
        query = state.query
        submitList(state.itemsToShow)
    }

    /**
     * The stable id is the hash of the item's id. A null id gives -1, and a position out of range
     * gives NO_ID.
     */
    override fun getItemId(position: Int) = if (position in 0 until itemCount) {
        (getItem(position)?.id?.hashCode() ?: -1).toLong()
    } else RecyclerView.NO_ID

    /**
     * Returning -1 out of range lets setNetworkState probe itemCount - 1 without an index error.
     */
    override fun getItemViewType(position: Int) = if (position in 0 until itemCount) {
        getItem(position).getViewType().ordinal
    } else -1

    /**
     * Carousel, note and flashcard items are cast with as, which throws if the item at that
     * position is another model. The other branches use as?, so a mismatch passes null to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionHeaderViewHolder -> (getItem(position) as? SearchItemModel.SectionHeader).also {
                holder.bind(it, headerTitle, themedContext)
            }

            is CarouselViewHolder -> (getItem(position) as SearchItemModel.Carousel).run {
                holder.bindItems(
                    items,
                    mediaCallback = highlightState,
                    seeAllText = headerTitle,
                    contextThemeWrapper = themedContext
                )
            }

            is NoteViewHolder -> (getItem(position) as SearchItemModel.Note).run {
                holder.bind(this, themedContext)
                // The tag puts the bound model on the same itemView that receives the shared
                // itemClickListener in onCreateViewHolder.
                holder.itemView.tag = this
            }

            is FlashcardViewHolder -> (getItem(position) as SearchItemModel.Flashcard).run {
                holder.bindFlashcard(this, themedContext)
                holder.itemView.tag = this
            }

            is FigureViewHolder -> (getItem(position) as? SearchItemModel.Figure).also {
                holder.bindFigure(it, highlightState, themedContext)
                holder.itemView.tag = it
            }

            is VideoViewHolder -> (getItem(position) as? SearchItemModel.Video).also {
                holder.bindVideo(it, highlightState, themedContext)
                holder.itemView.tag = it
            }

            is PageViewHolder -> (getItem(position) as? SearchItemModel.Page).also {
                holder.bind(it, themedContext)
                holder.itemView.tag = it
            }

            is SearchItemViewHolder -> (getItem(position)).also {
                // This holder receives the uncast item because it serves three view types, along
                // with the query and displayLimit.
                holder.bind(query, it, displayLimit, themedContext)
                holder.itemView.tag = it
            }

            is InteractiveViewHolder -> (getItem(position) as? SearchItemModel.Interactive).also {
                holder.bindInteractive(it, highlightState, themedContext)
                holder.itemView.tag = it
            }

            is SectionFooterViewHolder -> (getItem(position) as? SearchItemModel.SectionFooter).also {
                holder.bind(it, headerTitle, themedContext)
            }

            is NoResultsViewHolder -> {
                // If no SEARCH_EMPTY entry exists, null is passed on to updateView.
                val item = searchScreenInfoList.searchScreenItemInfoList.firstOrNull {
                    it.searchScreenState == SearchScreenState.SEARCH_EMPTY
                }
                holder.updateView(item, footerTitle, query, searchTerm)
                // The formatter receives the current query, for example "cat". Without a formatter
                // an empty string is applied.
                holder.applyTheme(emptyStateMessageFormatter?.invoke(query) ?: "", themedContext)
            }

            is WelcomeViewHolder -> {
                val item = searchScreenInfoList.searchScreenItemInfoList.firstOrNull {
                    it.searchScreenState == SearchScreenState.WELCOME
                }
                // The welcome content is bound only when a WELCOME entry exists. The theme is
                // applied either way.
                item?.let {
                    holder.bindWelcome(it)
                }
                holder.applyTheme(welcomeTextFormatter?.invoke() ?: "", themedContext)
            }

            is NetworkStateViewHolder -> {
                val screenItemInfo = searchScreenInfoList.searchScreenItemInfoList.firstOrNull {
                    it.searchScreenState == SearchScreenState.NETWORK_ERROR
                }
                screenItemInfo?.also {
                    holder.bindScreenItem(it)
                }
                // This runs on every bind, so the row always reflects the latest networkState,
                // even when no NETWORK_ERROR entry was found.
                holder.updateState(networkState, themedContext)
            }

            is ErrorStateViewHolder -> {
                // Titles are updated only when an ERROR entry exists. The message falls back to an
                // empty string when the item is missing or has no message.
                searchScreenInfoList.searchScreenItemInfoList.find { it.searchScreenState == SearchScreenState.ERROR }
                    ?.let {
                        holder.updateTitles(it)
                    }
                (getItem(position) as? SearchItemModel.ErrorState).also {
                    holder.updateErrorState(networkState, it?.message ?: "", themedContext)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Chapter, Content and Glossary share SearchItemViewHolder. Any other ordinal, including
        // -1, throws.
        val holder = when (viewType) {
            // Header, footer and carousel callbacks forward their section into events.
            SearchViewType.SectionHeader.ordinal -> SectionHeaderViewHolder.create(parent) { events.value = it }
            SearchViewType.Chapter.ordinal,
            SearchViewType.Content.ordinal,
            SearchViewType.Glossary.ordinal -> SearchItemViewHolder.create(parent)
            SearchViewType.Page.ordinal -> PageViewHolder.create(parent)
            SearchViewType.Note.ordinal -> NoteViewHolder.create(parent)
            SearchViewType.FlashCard.ordinal -> FlashcardViewHolder.create(parent)
            SearchViewType.Carousel.ordinal -> CarouselViewHolder.create(
                parent,
                outlineProvider,
                itemClickListener,
                onOverflowAction
            ) { events.value = it }
            SearchViewType.Figure.ordinal -> FigureViewHolder.create(
                parent, outlineProvider = outlineProvider, overflowAction = onOverflowAction
            )
            SearchViewType.Video.ordinal -> VideoViewHolder.create(
                parent, outlineProvider = outlineProvider, overflowAction = onOverflowAction
            )
            SearchViewType.Interactive.ordinal -> InteractiveViewHolder.create(
                parent, false, outlineProvider, onOverflowAction
            )
            SearchViewType.SectionFooter.ordinal -> SectionFooterViewHolder.create(parent) { events.value = it }
            SearchViewType.Empty.ordinal -> NoResultsViewHolder.create(parent, clearQueryClickListener)
            SearchViewType.Welcome.ordinal -> WelcomeViewHolder.create(parent)
            SearchViewType.NetworkState.ordinal -> NetworkStateViewHolder.create(parent, retryButtonClickListener)
            SearchViewType.ErrorState.ordinal -> ErrorStateViewHolder.create(parent, retryButtonClickListener)
            else -> throw IllegalStateException("Unknown view type! - $viewType")
        }
        // Result items are clickable and announced as buttons
        if (viewType == SearchViewType.Chapter.ordinal ||
            viewType == SearchViewType.Content.ordinal ||
            viewType == SearchViewType.Note.ordinal ||
            viewType == SearchViewType.FlashCard.ordinal ||
            viewType == SearchViewType.Page.ordinal ||
            viewType == SearchViewType.Glossary.ordinal ||
            viewType == SearchViewType.Figure.ordinal ||
            viewType == SearchViewType.Interactive.ordinal ||
            viewType == SearchViewType.Video.ordinal
        ) {
            // All nine result types share one listener. The bind step sets itemView.tag to each
            // row's model.
            holder.itemView.setOnClickListener(itemClickListener)
            holder.itemView.setA11yButtonRole()
        } else if (viewType == SearchViewType.Welcome.ordinal) {
            // The welcome row is the only other type changed here. Header, footer, carousel,
            // empty, network and error rows keep their default click and focus settings.
            holder.itemView.isFocusable = false
        }
        return holder
    }

    companion object {
        /**
         * Initial value of displayLimit until setDisplayLimit is called.
         */
        private const val DEFAULT_ITEM_DISPLAY_LIMIT = 18
    }
}
