/*
 * Drives a RecyclerView in which each card appears as a read-only card, an inline editor or a
 * create-card editor, chosen from the item's isCreateCard and isEditing flags. Holders change the
 * shared viewItems list or those flags and then request a rebind, so every switch between modes
 * goes back through getItemViewType and onCreateViewHolder. After the list is updated, each user
 * action is passed on to Callback2. feedbackStateMap is read when cards are bound and written on
 * thumbs actions, keyed by cardId.
 */
package viewall.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.study.model.DeckType2
import app.study.model.FeedbackState
import app.study.model.ViewAllCard
import cardviews.CardEditView
import cardviews.CardView2
import com.dratetia.study.viewall.ui.view.ViewAllCardListView

/**
 * Lists cards and shows views to edit an existing card or to create a new one.
 */
open class ViewAllCardAdapter(
    private val viewItems: ArrayList<ViewAllCard>,
    private val callback: Callback2,
    private val feedbackStateMap: HashMap<String, FeedbackState>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While true, delete taps on card views are ignored; it is changed only through
     * setDeleteStatus.
     */
    private var deleteStatus = false
    private var removedItem = ViewAllCard()
    /**
     * Written by removeItem and read right after it in the delete handler, so onCardMoved gets the
     * index the card had before removal; -1 until the first removal.
     */
    private var removedPosition = -1
    /**
     * Replace current item/data with new one.
     */
    fun replaceItem(position: Int, newItem: ViewAllCard) {
        // The position must be a current index; notifyItemChanged then rebinds that row, which may
        // switch its view type when the new item's flags differ.
        viewItems[position] = newItem
        notifyItemChanged(position)
    }
    /**
     * Listener for the actions of the card views.
     */
    interface Callback2 : CardView2.CardActionListener, CardEditView.CardInputListener,
        ViewAllCardListView.OnLoadMoreListener
    override fun getItemCount(): Int {
        return viewItems.size
    }
    /**
     * isCreateCard is checked first, so an item with both flags set, e.g. isCreateCard and
     * isEditing both true, gets type 3, not 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            viewItems[position].isCreateCard -> 3
            viewItems[position].isEditing -> 2
            else -> 1
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardItem = viewItems[position]
        if (holder is CardViewHolder) {
            holder.bindCard(cardItem, callback, feedbackStateMap)
        } else if (holder is EditCardViewHolder) {
            holder.bindEditCard(cardItem, callback)
        } else if ((holder is CreateCardViewHolder) && position == viewItems.size - 1) {
            holder.bindCreateCard(
                ViewAllCard(
                    cardId = "",
                    term = "",
                    definition = "",
                    cardType = DeckType2.CUSTOM.cardType,
                    isEditing = true
                ), callback
            )
        }
    }
    /**
     * The numbers match getItemViewType: 2 builds an editor, 3 builds an editor for creating, and
     * any other value builds a read-only CardView2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> EditCardViewHolder(
                CardEditView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            )
            3 -> CreateCardViewHolder(
                CardEditView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            )
            else -> CardViewHolder(
                CardView2(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            )
        }
    }
    inner class CardViewHolder(itemView: CardView2) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(
            cardItem: ViewAllCard,
            callback: Callback2,
            feedbackState: HashMap<String, FeedbackState>
        ) {
            with(itemView as CardView2) {
                bind(cardItem, callback, feedbackState)
                // Setting isEditing makes the next getItemViewType return 2 for this row, so the
                // rebind swaps it to an EditCardViewHolder.
                edit.setOnClickListener {
                    cardItem.isEditing = true
                    viewItems[adapterPosition] = cardItem
                    notifyItemChanged(adapterPosition)
                }
                setOnDelete { cardItem ->
                    if (!deleteStatus) {
                        // removeItem sets removedPosition before the callback line reads it, so
                        // these two lines must stay in this order.
                        removeItem(cardItem)
                        callback.onCardMoved(cardItem, removedPosition)
                    }

                }
                setOnThumbsUp {
                    // The new feedback state goes into both the list item and the shared map,
                    // which keeps them matched when the row is rebound.
                    viewItems[adapterPosition].feedbackState = it.feedbackState
                    feedbackStateMap[it.cardId] = it.feedbackState
                    notifyItemChanged(adapterPosition)
                    callback.onCardLiked(it)
                }
                setOnThumbsDown {
                    viewItems[adapterPosition].feedbackState = it.feedbackState
                    feedbackStateMap[it.cardId] = it.feedbackState
                    notifyItemChanged(adapterPosition)
                    callback.onCardShared(it)
                }
            }
        }
    }
    /** For deleting existing card*/
    fun removeItem(viewAllCard: ViewAllCard): ViewAllCard {
        // The card is found by cardId rather than by adapter position, so the removal still
        // targets the right row if positions have shifted since binding.
        val position = viewItems.indexOfFirst { it.cardId == viewAllCard.cardId }
        val removedItem = viewItems.removeAt(position)
        notifyItemRemoved(position)
        removedPosition = position
        this.removedItem = removedItem
        return removedItem
    }
    fun getDeleteStatus(): Boolean {
        return deleteStatus
    }
    fun setDeleteStatus(deleteStatus: Boolean) {
        this.deleteStatus = deleteStatus
    }
    inner class EditCardViewHolder(itemView: CardEditView) : RecyclerView.ViewHolder(itemView) {
        fun bindEditCard(cardItem: ViewAllCard, callback: Callback2) {
            with(itemView as CardEditView) {
                bind(cardItem, callback)
                // The saved item is rebuilt from the id, type, deck and format of the old item
                // plus the edited texts; because isEditing is false, replaceItem rebinds the row
                // as a read-only card.
                saveButton.setOnClickListener {
                    cardItem.isEditing = false
                    val cardEditData = ViewAllCard(
                        cardId = cardItem.cardId,
                        term = termEditTextView.getText(),
                        definition = definitionEditTextView.getText(),
                        cardType = cardItem.cardType,
                        deckId = cardItem.deckId,
                        cardFormat = cardItem.cardFormat,
                        isEditing = cardItem.isEditing
                    )
                    replaceItem(adapterPosition, cardEditData)
                    callback.onCardEdited(cardEditData, adapterPosition)

                }
                cancelButton.setOnClickListener {
                    // The item keeps its old term and definition, so clearing the flag and
                    // rebinding shows the card as it was before editing.
                    cardItem.isEditing = false
                    notifyItemChanged(adapterPosition)
                    callback.onCardSelected(cardItem)
                }
            }
        }
    }
    inner class CreateCardViewHolder(itemView: CardEditView) : RecyclerView.ViewHolder(itemView) {
        fun bindCreateCard(cardItem: ViewAllCard, callback: Callback2) {
            with(itemView as CardEditView) {
                bind(cardItem, callback)
                saveButton.setOnClickListener {
                    cardItem.isEditing = false
                    // Unlike the edit save, cardFormat is not copied here, so the new item gets
                    // the constructor's default format.
                    val cardEditData = ViewAllCard(
                        cardId = cardItem.cardId,
                        term = termEditTextView.getText(),
                        definition = definitionEditTextView.getText(),
                        cardType = cardItem.cardType,
                        deckId = cardItem.deckId,
                        isEditing = cardItem.isEditing
                    )
                    replaceItem(adapterPosition, cardEditData)
                    // A new blank create-card item is appended, so the next row offers another
                    // card to create after the saved one.
                    viewItems.add(
                        ViewAllCard(
                            cardId = "",
                            term = "",
                            definition = "",
                            cardType = DeckType2.CUSTOM.cardType,
                            isEditing = false,
                            isCreateCard = true
                        )
                    )
                    callback.onCardUpdated(cardEditData, adapterPosition)
                }
                cancelButton.setOnClickListener {
                    // The create holder was bound to a fresh blank item, not to the stored list
                    // item, so this flag change does not reach viewItems.
                    cardItem.isEditing = false
                    notifyItemChanged(adapterPosition)
                    callback.onCardSelected(cardItem)
                }
            }
        }
    }


}
