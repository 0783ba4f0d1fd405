/*
 * Shows library cards grouped under section titles, with the item list held by an AsyncListDiffer
 * that works out the changes between lists. Section titles and cards use separate view types and
 * holders. Both holders are inner classes, so they read the adapter's listeners and archive
 * selection mode. Selection flags live on the CardItem objects themselves, so selectAll and
 * setArchiveSelectionMode change them in place and then redraw every row.
 */
package library

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.flashcard.adapter.CardDiffCallback
import app.libraryview.binding.SectionTitleBinding
import app.library.card.BookCardView
import com.dratetia.libraryview.R
import model.CardItem
import model.CardListItem
import com.dratetia.libraryview.model.DataItem
import download.CardActionListener

class LibraryAdapter(
  var itemHandler: CardActionListener?,
  var viewTypeListener: SectionListener?,
  private var archiveSelectionMode: Boolean
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Every read of the items goes through differ.currentList, so the count and positions follow the
   * last list the differ applied.
   */
  val differ: AsyncListDiffer<CardListItem> = AsyncListDiffer(this, CardDiffCallback())

  private fun getItem(pos: Int): CardListItem {
    return differ.currentList[pos]
  }

  override fun getItemCount(): Int {
    return differ.currentList.size
  }

  /**
   * Ids equal positions, so an item's id changes when the item moves.
   */
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItemViewType(position: Int): Int {
    return if (getItem(position) is DataItem.SectionTitle) {
      ITEM_TYPE_VIEW_HEADER
    } else {
      ITEM_TYPE_VIEW
    }
  }

  /**
   * Any item that is not a SectionTitle is cast to CardItem, so the list must hold only these two
   * kinds of item.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is SectionTitleViewHolder) {
      holder.bind(getItem(position) as DataItem.SectionTitle)
    } else if (holder is CardViewHolder) {
      holder.bind(getItem(position) as CardItem)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val holder = if (viewType == ITEM_TYPE_VIEW_HEADER) {
      val binding = SectionTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      SectionTitleViewHolder(binding)
    } else {
      val view = BookCardView(parent.context, null, 0, false)
      CardViewHolder(view)
    }
    return holder
  }

  // region [SectionTitleViewHolder]
  inner class SectionTitleViewHolder(private val binding: SectionTitleBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: DataItem.SectionTitle) {
      binding.apply {
        divider.visibility = if (item.isEnabled) View.VISIBLE else View.INVISIBLE
        sectionIcon.visibility = if (item.isVisible) View.VISIBLE else View.INVISIBLE
        sectionTitleTextView.text = item.body

        // The icon's click reports true only for the section whose body equals the active string,
        // and every other section reports false.
        if (item.body == root.context.getString(R.string.active)) {
          sectionIcon.setOnClickListener() { onActiveClick(it) }
        } else {
          sectionIcon.setOnClickListener { onInactiveClick(it) }
        }
      }
    }

    private fun onActiveClick(view: View) {
      viewTypeListener?.onActiveSectionChanged(true)
    }

    private fun onInactiveClick(view: View) {
      viewTypeListener?.onActiveSectionChanged(false)
    }

  }
  // endregion

  // region [CardViewHolder]
  inner class CardViewHolder(private val libraryViewItem: BookCardView) :
    RecyclerView.ViewHolder(libraryViewItem) {

    fun bind(cardItem: CardItem) {
      libraryViewItem.apply {
        // On each bind the card receives the shared action handler, its current adapter position
        // and the adapter's selection mode.
        bind(cardItem, itemHandler, adapterPosition, isArchiveSelectionMode())
      }
    }
  }
  // endregion

  fun resetSelection() {
    val items = differ.currentList
    for (item in items) {
      // Only CardItems carry a selection. This does not redraw; callers must notify.
      item?.apply { (item as? CardItem)?.isSelected = false }
    }
  }
  fun isArchiveSelectionMode() = archiveSelectionMode

  @SuppressLint("NotifyDataSetChanged")
  fun selectAll() {
    val items = differ.currentList
    for (item in items) {
      item?.apply { (item as? CardItem)?.isSelected = true }
    }
    this.notifyDataSetChanged()
  }

  @SuppressLint("NotifyDataSetChanged")
  fun setArchiveSelectionMode(selectionMode: Boolean) {
    archiveSelectionMode = selectionMode
    // Leaving selection mode clears every card's flag before the single redraw below.
    if (!archiveSelectionMode) resetSelection()
    this.notifyDataSetChanged()
  }

  /**
   * These are the view type values, and onCreateViewHolder treats any value other than the header
   * type as a card.
   */
  companion object {
    private const val ITEM_TYPE_VIEW = 1
    private const val ITEM_TYPE_VIEW_HEADER = 2
  }

  interface SectionListener {
    fun onActiveSectionChanged(isActiveSection: Boolean)
  }
}
