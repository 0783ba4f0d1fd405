/*
 * Shows search results as a diffing list whose row kind is the ordinal of each item's
 * SearchViewType. onCreateViewHolder turns that ordinal into a holder from the matching factory
 * and gives every row root the shared click listener. onBindViewHolder picks the binder by holder
 * class, casts the item to the matching model and stores that model in the row's tag, which is the
 * view the click listener receives. query and mediaResolver are read at bind time, while setting
 * displayContext forces a full rebind.
 */
package search.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.items.FigureViewHolder
import app.search.items.FlashcardViewHolder
import app.search.items.InteractiveViewHolder
import app.search.items.NoteViewHolder
import app.search.items.SectionFooterViewHolder
import app.search.items.VideoViewHolder
import app.search.items.ViewAllViewHolder
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType

internal class SearchResultAdapter(
    private val outlineProvider: ViewOutlineProvider?,
    private val itemClickListener: View.OnClickListener,
    private val overflowAction: ((View, View, SearchItemModel) -> Unit)?,
    private val showAllAction: ((SearchSection) -> Unit)?
) :
    ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    /**
     * Read only when ViewAll and SectionFooter rows bind, so a change shows up only on later
     * binds.
     */
    internal var query: String? = null
    /**
     * Passed to figure, video and interactive rows when they bind.
     */
    internal var mediaResolver: MediaRequestProvider? = null

    internal var displayContext: Context? = null
        set(value) {
            field = value
            // Rebinds every row so all holders pick up the new context.
            notifyDataSetChanged()
        }

    /**
     * The stable id is the hash of the item id, widened to Long. A null item or id gives -1, and
     * distinct ids with equal hashes share a value.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return item?.id?.hashCode()?.toLong() ?: -1
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside the list map to -1, which onCreateViewHolder rejects.
        return if (position < 0 || position >= itemCount) {
            -1
        } else {
            val item = getItem(position)
            // The ordinal here must match the branches in onCreateViewHolder.
            item?.getViewType()?.ordinal ?: -1
        }
    }

    /**
     * The safe cast hands null to the binder, and null to the tag, when the item at that position
     * is of another kind than the holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FigureViewHolder) {
            val model = getItem(position) as? SearchItemModel.Figure
            holder.bindFigure(model, mediaResolver, displayContext)
            holder.itemView.tag = model
        } else if (holder is VideoViewHolder) {
            val model = getItem(position) as? SearchItemModel.Video
            holder.bindVideo(model, mediaResolver, displayContext)
            holder.itemView.tag = model
        } else if (holder is InteractiveViewHolder) {
            val model = getItem(position) as? SearchItemModel.Interactive
            holder.bindInteractive(model, mediaResolver, displayContext)
            holder.itemView.tag = model
        } else if (holder is NoteViewHolder) {
            val model = getItem(position) as? SearchItemModel.Note
            holder.bind(model, displayContext)
            holder.itemView.tag = model
        } else if (holder is FlashcardViewHolder) {
            val model = getItem(position) as? SearchItemModel.Flashcard
            holder.bindFlashcard(model, displayContext)
            holder.itemView.tag = model
        } else if (holder is ViewAllViewHolder) {
            val model = getItem(position) as? SearchItemModel.ViewAll
            holder.bindViewAll(model, query)
            holder.itemView.tag = model
        } else if (holder is SectionFooterViewHolder) {
            val model = getItem(position) as? SearchItemModel.SectionFooter
            holder.bind(model, query, displayContext)
            holder.itemView.tag = model
        }
    }

    /**
     * Any ordinal without a branch, such as those of Page, Chapter, Content, Glossary or
     * Undefined, reaches the else branch and throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            SearchViewType.Figure.ordinal -> FigureViewHolder.create(
                parent,
                outlineProvider = outlineProvider,
                overflowAction = overflowAction
            )
            SearchViewType.Video.ordinal -> VideoViewHolder.create(
                parent,
                outlineProvider = outlineProvider,
                overflowAction = overflowAction
            )
            SearchViewType.Interactive.ordinal -> InteractiveViewHolder.create(
                parent,
                outlineProvider = outlineProvider,
                overflowAction = overflowAction
            )
            SearchViewType.Note.ordinal -> NoteViewHolder.create(
                parent,
                outlineProvider = outlineProvider
            )
            SearchViewType.FlashCard.ordinal -> FlashcardViewHolder.create(
                parent,
                outlineProvider
            )
            SearchViewType.ViewAll.ordinal -> ViewAllViewHolder.create(
                parent,
                true,
                outlineProvider
            )
            // Footer taps forward their section to showAllAction and do nothing when it is null.
            SearchViewType.SectionFooter.ordinal -> SectionFooterViewHolder.create(
                parent
            ) { showAllAction?.invoke(it) }
            else -> error("Unknown view type!")
        }.apply {
            // Runs after each factory, so every row root gets the shared click listener, replacing
            // any listener set on it earlier.
            itemView.setOnClickListener(itemClickListener)
        }
}
