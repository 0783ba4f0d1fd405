package toc

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.expandable2.ExpandableItem2
import app.expandable2.ExpandableItem3
import app.expandable2.ExpandableItemLocalization
import app.expandable2.HeaderItem2
import app.expandable2.SectionType
import app.expandable2.TitleItem2
import com.melvivik.vegareader.expandablelistview.widget.TocItemView
import expandable.listener.BottomReachedListener
import expandable.listener.ExpandableItemListener
import expandable.listener.ExpandableItemStateListener
import expandable.text.ThemeResourceMapper

/**
 * The reader's table-of-contents rows (AdaExpandableItemListView): the
 * book header, the excluded-content title and one TocItemView per item. Expanding an item inserts
 * its sub items right after it; collapsing removes every row shown below it. A title tap picks the
 * item (ExpandableItemListener.onItemClicked), a tap elsewhere on the row expands or collapses it
 * (onItemExpandChanged).
 */
class ExpandableAdapter(
    private val context: Context,
    private val listener: ExpandableItemListener,
    private val items: MutableList<ExpandableItem2>,
    private val expRestrictionLevel: Int,
    private var continueContentId: String?,
    private val localization: ExpandableItemLocalization,
    private val bottomReachedListener: BottomReachedListener,
    private val styleVersion: Int,
    private val theme: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ExpandableItemStateListener {

    /** Where a sticky row stands over the list. */
    enum class StickyPosition { TOP, BOTTOM }

    /** The reader's themes by their DataManager.currentTheme codes. */
    enum class ThemeMode(val value: Int) { DEFAULT(1), SEPIA(2), NIGHT(3) }

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = when (items[position]) {
        is HeaderItem2 -> 2
        is TitleItem2 -> 3
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 1) TocItemView(context).apply { itemStyleVersion = styleVersion } else TextView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ExpandableItem3 -> (holder.itemView as TocItemView).bind(item, this, continueContentId, expRestrictionLevel, theme)
            is HeaderItem2 -> (holder.itemView as TextView).apply {
                text = item.title
                contentDescription = localization.headerTitle + item.title
            }
            is TitleItem2 -> (holder.itemView as TextView).text = item.title
        }
        (holder.itemView as? TextView)?.setTextColor(ContextCompat.getColor(context, ThemeResourceMapper.getTitleColor(theme)))
    }

    /** A title tap: the item is picked. */
    override fun onItemCollapsed(expandableItem: ExpandableItem3) = listener.onItemClicked(expandableItem)

    /** A row tap: an item with sub items opens or closes, one without is picked. */
    override fun onItemExpanded(expandableItem: ExpandableItem3) {
        if (expandableItem.expandableSubItemList.isNullOrEmpty()) listener.onItemClicked(expandableItem)
        else toggleItem(expandableItem)
    }

    /** Opens or closes an item's sub items (PART rows always stay open). */
    fun toggleItem(item: ExpandableItem3) {
        val subItems = item.expandableSubItemList
        val position = items.indexOf(item)
        if (subItems.isNullOrEmpty() || position < 0 || item.type == SectionType.PART) return
        if (item.level >= expRestrictionLevel && expRestrictionLevel != -1) return
        if (item.isExpanded) {
            val count = collapse(item)
            items.subList(position + 1, position + 1 + count).clear()
            notifyItemRangeRemoved(position + 1, count)
        } else {
            item.isExpanded = true
            subItems.forEach { it.level = item.level + 1; it.offset = item.offset + 1 }
            items.addAll(position + 1, subItems)
            notifyItemRangeInserted(position + 1, subItems.size)
        }
        notifyItemChanged(position)
        listener.onItemExpandChanged(item, item.isExpanded)
    }

    /** Closes an item and the open items below it; the number of rows they showed. */
    private fun collapse(item: ExpandableItem3): Int {
        if (!item.isExpanded) return 0
        item.isExpanded = false
        return item.expandableSubItemList.orEmpty().sumOf { 1 + collapse(it) }
    }

    /** Marks the item being read (the continue-reading strip). */
    fun setContinueContentId(id: String, forceUpdate: Boolean) {
        if (id == continueContentId && !forceUpdate) return
        continueContentId = id
        notifyDataSetChanged()
    }

    fun getFirstVisiblePosition(): Int =
        (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0

    fun scrollToItem(position: Int) {
        recyclerView?.scrollToPosition(position)
    }
}
