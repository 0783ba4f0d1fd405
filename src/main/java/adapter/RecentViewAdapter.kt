package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.recent.RecentItemListener
import app.recentview.theme.ThemeResources
import com.melvivik.vegareader.recentview.model.RecentItem
import recentbinding.RecentItemViewBinding

/**
 * The recent pages list of RecentView: one row per recent page (title,
 * chapter, time since the visit; a tap hands the page to the handler, a long tap selects it for
 * deletion), the footer rows hidden. Removed rows can be brought back with [undo] until the list
 * is reset.
 */
class RecentViewAdapter(
    private val context: Context,
    recentItems: ArrayList<RecentItem>,
    private val handler: RecentItemListener?,
    private val selectionListener: SelectionListener,
    private val itemListener: recentview.callback.RecentItemListener,
    private val theme: Int,
    private val bookType: Int
) : RecyclerView.Adapter<RecentViewAdapter.RowHolder>() {

    fun interface SelectionListener {
        fun onSelectionChanged(position: Int, selected: Boolean)
    }

    /** Where a row stands in the list. */
    enum class ViewPosition { TOP, BOTTOM }

    var items: ArrayList<RecentItem>? = recentItems
        private set

    /** The rows picked for deletion. */
    var selectedPositions: MutableSet<Int>? = mutableSetOf()
        private set

    val selectedCount: Int
        get() = selectedPositions?.size ?: 0

    /** The rows last removed, in their places, for undo. */
    private val removed = mutableListOf<Pair<Int, RecentItem>>()

    class RowHolder(val binding: RecentItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(RecentItemViewBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items!![position]
        val row = holder.binding
        row.root.visibility = if (item.isFooter()) View.GONE else View.VISIBLE
        row.title.text = item.getTitle()
        row.subTitle.text = item.getSubTitle()
        row.visitedTime.text = item.getVisitedTime()
        row.title.setTextColor(ContextCompat.getColor(context, ThemeResources.getTitleColor(theme)))
        row.subTitle.setTextColor(ContextCompat.getColor(context, ThemeResources.getSubtitleColor(theme)))
        row.checkView.visibility = if (position in selectedPositions.orEmpty()) View.VISIBLE else View.GONE
        row.root.setOnClickListener {
            handler?.onEventLabelTracked(item.getTitle() ?: "")
            handler?.onRecentItemSelected(item)
        }
        row.root.setOnLongClickListener {
            selectionListener.onSelectionChanged(holder.bindingAdapterPosition, holder.bindingAdapterPosition !in selectedPositions.orEmpty())
            true
        }
        itemListener.onRecentItemClicked(null, item, position == itemCount - 1)
    }

    fun updateItems(recentItems: ArrayList<RecentItem>) {
        items = recentItems
        selectedPositions?.clear()
        notifyDataSetChanged()
    }

    fun setItemSelected(position: Int, selected: Boolean) {
        if (selected) selectedPositions?.add(position) else selectedPositions?.remove(position)
        notifyItemChanged(position)
    }

    fun getItemAt(position: Int): RecentItem? = items?.getOrNull(position)

    /** Takes a row out of the list (kept for [undo]). */
    fun removeItem(item: RecentItem) {
        val list = items ?: return
        val position = list.indexOf(item)
        if (position >= 0) {
            removed.add(position to list.removeAt(position))
            selectedPositions?.let { sel ->
                val shifted = sel.filter { it != position }.map { if (it > position) it - 1 else it }
                sel.clear()
                sel.addAll(shifted)
            }
        }
    }

    fun onItemRemoved(position: Int) = notifyDataSetChanged()

    /** Removes every row (clear all); [undo] brings them back. */
    fun clearAllItems() {
        items?.filter { !it.isFooter() }?.forEach { removeItem(it) }
        notifyDataSetChanged()
    }

    /** Puts the last removed rows back in their places. */
    fun undo() {
        removed.asReversed().forEach { (position, item) -> items?.add(position.coerceAtMost(items!!.size), item) }
        removed.clear()
        notifyDataSetChanged()
    }

    /** Forgets the removed rows and the selection. */
    fun resetItems() {
        removed.clear()
        selectedPositions?.clear()
        notifyDataSetChanged()
    }
}
