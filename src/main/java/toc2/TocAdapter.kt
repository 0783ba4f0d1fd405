/*
 * Shows a table of contents as a flat list of header, title and expandable rows. A row expands by
 * splicing its sub items into expandableItemViewList right after it, and collapses by removing the
 * run of rows below it. That one mutable list is both what RecyclerView reads and what every
 * expand or collapse edits, so each edit is followed by the matching notifyItemRange call to keep
 * positions in step. Taps reach the adapter through ExpandableViewHolder or through
 * onStickyViewTapped. Leaf selections are passed to tocItemViewHandler. The isActive flag marks
 * the highlighted level-one row, and onAttachedToRecyclerView must run before scrolling or sticky
 * expansion, because both use the lateinit fields it sets.
 */
package toc2

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.ui.loadImage
import listener.ExpandableItemListener
import listener.TocItemViewHandler
import com.dratetia.aqua.toc.model.BaseItem
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.HeaderItem
import com.dratetia.aqua.toc.model.TitleItem
import com.dratetia.aqua.toc.model.ViewType
import toc.util.hide
import toc.util.ifNotEmpty
import toc.util.show
import ui.toc.TocItemView2

/**
 * Log tag prefix shared by every Log.i call in this adapter.
 */
private const val TOC = "TOCAdapter:"

/**
 * An item may expand only while its level is below expRestrictionLevel, or when that value is -1.
 * continueContentId is matched by getBlueStripPosition and handed to every row bind.
 */
class TocAdapter(
    private val context: Context,
    private val tocItemViewHandler: TocItemViewHandler,
    private val expandableItemViewList: MutableList<BaseItem>,
    private val expRestrictionLevel: Int,
    private var continueContentId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single scroller is reused for every scrollToPosition call; its targetPosition is
     * overwritten before each start.
     */
    private var scroller: RecyclerView.SmoothScroller = TocSmoothScroller(context)
    /**
     * Set in onAttachedToRecyclerView; scrollToPosition fails if called before attachment.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView

    companion object

    /**
     * Returns the index of the first expandable item whose id equals continueContentId, or which
     * lists that id in childIdList while collapsed and not of type PART. For example, with
     * continueContentId "c3" and a collapsed chapter at index 4 whose children are c1 to c3, the
     * result is 4.
     */
    private fun getBlueStripPosition(): Int {
        Log.i(TOC, "getBlueStripPosition")

        for (item in expandableItemViewList) {
            Log.i(TOC, "getBlueStripPosition:for:$item")

            if (item is ExpandableItem) {
                if (continueContentId == item.id) {
                    return expandableItemViewList.indexOf(item)
                } else if (item.childIdList?.contains(continueContentId) == true) {
                    if (ViewType.PART != item.type && item.isExpanded.not()) {
                        return expandableItemViewList.indexOf(item)
                    }
                }
            }
        }

        // -1 when nothing matches.
        return -1
    }

    /**
     * Searches only level-one expandable items and returns the first whose childIdList holds
     * childId, paired with its position. A null childId yields null through the elvis branch.
     */
    private fun getParentItem(childId: String?): Pair<Int, ExpandableItem>? {
        Log.i(TOC, "getParentItem")

        childId?.let { id ->
            for ((position, item) in expandableItemViewList.withIndex()) {
                Log.i(TOC, "getParentItem:for:$position")

                if (item !is ExpandableItem) continue
                if (item.level != 1) continue
                if (item.childIdList?.contains(id) == true) {
                    return Pair(position, item)
                }
            }
        } ?: return null

        return null
    }

    /**
     * Counts the rows shown beneath an expanded item, collapsing every expanded node in its
     * subtree along the way. An item with 3 children, one of them expanded with 2, gives 3 + 2 =
     * 5. Because of this side effect it must run exactly once, before the rows are removed. Levels
     * reset to 0 here are set again from the parent on the next expand.
     */
    private fun getSubItemSize(expandableItem: ExpandableItem): Int {
        Log.i(TOC, "getSubItemSize:${expandableItem.title}")

        var itemSize = 0
        if (expandableItem.isExpanded) {
            expandableItem.isExpanded = false
            expandableItem.expandableSubItemList?.let { item ->
                itemSize += item.size
                item.forEach {
                    it.level = 0
                    itemSize += getSubItemSize(it)
                }
            }
        }
        return itemSize
    }

    /**
     * Clears isActive flags and redraws the affected rows. With a null oldId, singleLevel starts
     * true, so the loop stops at the first active row it clears. With an oldId, rows matching it
     * by id, or collapsed parents listing it, are redrawn. The loop ends once a match has been
     * seen and an active row has been cleared.
     */
    private fun resetPreviousContinueReadingItem(oldId: String?) {
        Log.i(TOC, "resetPreviousContinueReadingItem")

        var singleLevel = oldId == null
        var activeCleared = false
        for ((position, item) in expandableItemViewList.withIndex()) {
            Log.i(TOC, "resetPreviousContinueReadingItem:for:$position")

            if (item is ExpandableItem) {
                if (oldId != null && (item.id == oldId || !item.isExpanded && item.childIdList?.contains(oldId) == true)) {
                    if (item.isActive) {
                        item.isActive = false
                        activeCleared = true
                    }
                    notifyItemChanged(position)
                    if (activeCleared) break
                    singleLevel = true
                } else {
                    if (item.isActive) {
                        item.isActive = false
                        notifyItemChanged(position)
                        if (singleLevel) break
                        activeCleared = true
                    }
                }
            }
        }
    }

    /**
     * The row scrolls so that it lines up with the top edge, because TocSmoothScroller snaps to
     * start.
     */
    fun scrollToPosition(position: Int) {
        scroller.targetPosition = position
        layoutManager.startSmoothScroll(scroller)
    }

    class TocSmoothScroller(context: Context?) :
        LinearSmoothScroller(context) {
        /**
         * -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target view with the top of
         * the list.
         */
        override fun getVerticalSnapPreference(): Int {
            return -1
        }
    }

    /**
     * As in onItemClick, the rows of the tapped item are taken to start right after the item's
     * own row.
     */
    fun onStickyViewTapped(item: ExpandableItem) {
        Log.i(TOC, "stickyViewTapped:${item.title}")
        // Captured before getSubItemSize, which sets item.isExpanded to false during a collapse.
        val isExpanded = item.isExpanded
        // The run block below fires when this let yields null, which includes the case where the
        // item has no sub item list at all.
        item.expandableSubItemList?.let { subList ->
            subList.ifNotEmpty {
                // For example, with expRestrictionLevel 2, level-one rows can expand but level-two
                // rows cannot.
                if (item.level < expRestrictionLevel || expRestrictionLevel == -1) {
                    val startIndex = expandableItemViewList.indexOf(item) + 1
                    if (item.isExpanded) {
                        // The count covers nested expanded rows too, so the removed range
                        // subList(startIndex, startIndex + itemSize) spans the whole visible
                        // subtree.
                        val itemSize = getSubItemSize(item)

                        expandableItemViewList.subList(startIndex, startIndex + itemSize)
                            .clear()

                        notifyItemRangeRemoved(startIndex, itemSize)

                        item.isActive = false

                        // When the row now following the collapsed item is a TitleItem, the item
                        // becomes the last entry of its section.
                        if (startIndex < expandableItemViewList.size) {
                            if (expandableItemViewList[startIndex] is TitleItem) {
                                item.isLastItem = true
                            }
                        }

                        // Collapsing can make a parent the row that carries the continue-reading
                        // strip, so that row is redrawn.
                        notifyItemChanged(getBlueStripPosition())
                    } else {
                        // Clears the first active row so that only one highlight remains.
                        resetPreviousContinueReadingItem(null)

                        item.apply {
                            isLastItem = false
                            // toggles against the state read before the sub items were handled
                            item.isExpanded = !isExpanded

                            // Children are placed one level and one offset deeper than the tapped
                            // item.
                            it.onEach {
                                it.apply {
                                    level = item.level + 1
                                    offset = item.offset + 1
                                }
                            }
                        }
                        val inx = (expandableItemViewList.indexOf(item)) + 1

                        expandableItemViewList.addAll(inx, it)

                        // If a TitleItem follows the inserted block, the last child closes the
                        // section.
                        if (inx + it.size < expandableItemViewList.size) {
                            if (expandableItemViewList[inx + it.size] is TitleItem) {
                                it[it.lastIndex].isLastItem = true
                            }
                        }

                        notifyItemRangeInserted(inx, it.size)
                        // inx - 1 is the tapped item's own row, redrawn to show its new expanded
                        // state.
                        notifyItemChanged(inx - 1)
                        recyclerView.smoothScrollToPosition(inx)
                    }
                }
            }
        } ?: kotlin.run {
            tocItemViewHandler.onItemSelected(item)
        }
    }

    override fun getItemCount() = expandableItemViewList.size

    /**
     * These codes must match the cases in onCreateViewHolder: 2 is header, 3 is title, and any
     * other value builds an ExpandableViewHolder.
     */
    override fun getItemViewType(position: Int) =
        when (expandableItemViewList[position]) {
            is ExpandableItem -> 1
            is HeaderItem -> 2
            is TitleItem -> 3
            else -> -1
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        Log.i(TOC, "onAttachedToRecyclerView")
        this.recyclerView = recyclerView
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.i(TOC, "onBindViewHolder:$position")
        val item = expandableItemViewList[position]
        if (holder is ExpandableViewHolder) {
            item as ExpandableItem
            with(holder) {
                // Inside with(holder), this is the holder itself, so it is passed as the row's
                // ExpandableItemListener.
                tocItemView.bind(item, this, continueContentId, expRestrictionLevel)
                tocItemView.title.contentDescription = item.title
                tocItemView.root.contentDescription = item.title
                // Level-one rows get the main background, and deeper rows get the sub item
                // background.
                tocItemView.root.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (item.level == 1) R.color.mainItemBackground else R.color.subItemBackground
                    )
                )
            }
        } else {
            when (holder) {
                is TitleViewHolder -> holder.bindTitle(item as TitleItem)
                is HeaderViewHolder -> holder.bindHeader(item as HeaderItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.i(TOC, "onCreateViewHolder:$viewType")
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(context).inflate(
                    R.layout.view_toc_list_header_new,
                    parent,
                    false
                )
                HeaderViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_simple_label, parent, false)
                TitleViewHolder(view)
            }
            else -> {
                // Expandable rows are built in code rather than inflated, filling the parent's
                // width and wrapping their content height.
                ExpandableViewHolder(
                    TocItemView2(context).apply {
                        layoutParams =
                            ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                    }
                )
            }
        }
    }

    private inner class HeaderViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        private var titleView = itemView.findViewById<TextView>(R.id.tv_book_assets_header)
        private var iconView = itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_down_header)
        private var bookTitleView = itemView.findViewById<TextView>(R.id.toc_book_title)
        private var albumImageView = itemView.findViewById<AppCompatImageView>(R.id.albumImageView)
        private var albumContainer = itemView.findViewById<ConstraintLayout>(R.id.albumContainer)

        /**
         * The arrow icon forwards taps to onHeaderTapped. The album block shows only when addAlbum
         * is exactly true; otherwise it is GONE.
         */
        fun bindHeader(headerItem: HeaderItem) {
            titleView.text = headerItem.title

            iconView.setOnClickListener {
                tocItemViewHandler.onHeaderTapped()
            }

            if (headerItem.addAlbum == true) {
                albumContainer.visibility = View.VISIBLE

                bookTitleView.text = headerItem.bookTitle

                // A null albumUrl falls back to the placeholder drawable, as does the loader's own
                // placeholder while loading.
                headerItem.albumUrl?.let { url ->
                    albumImageView.loadImage(url, R.drawable.default_placeholder_icon, requestHeaders = HashMap())
                } ?: kotlin.run {
                    albumImageView.setImageResource(R.drawable.default_placeholder_icon)
                }
            } else {
                albumContainer.visibility = View.GONE
            }
        }
    }

    private inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.viewSimpleLabelText)
        private val container = itemView.findViewById<RelativeLayout>(R.id.container)

        /**
         * A null or empty title hides the label. Otherwise both the label and its container get
         * the accessibility prefix followed by the title.
         */
        fun bindTitle(item: TitleItem?) {
            if (item?.title.isNullOrEmpty()) {
                hide(titleView)
            } else {
                titleView.contentDescription =
                    context.resources.getString(R.string.accessibility_title) + item?.title

                container.contentDescription =
                    context.resources.getString(R.string.accessibility_title) + item?.title

                titleView.text = item?.title
                show(titleView)
            }
        }
    }

    /**
     * Handles taps on one expandable row and edits the outer adapter's list directly, using
     * adapterPosition to find where the row's sub items sit.
     */
    inner class ExpandableViewHolder(val tocItemView: TocItemView2) :
        RecyclerView.ViewHolder(
            tocItemView
        ), ExpandableItemListener {

        private val expandCollapseIcon = tocItemView.expandCollapseIcon

        /**
         * Works the same way as the adapter-level getSubItemSize: it counts the visible subtree
         * and collapses it in the same pass.
         */
        private fun getSubItemSize(expandableItem: ExpandableItem): Int {
            Log.i(TOC, "getSubItemSize:${expandableItem.title}")

            var itemSize = 0
            if (expandableItem.isExpanded) {
                expandableItem.isExpanded = false
                expandableItem.expandableSubItemList?.let { item ->
                    itemSize += item.size
                    item.forEach {
                        it.level = 0
                        itemSize += getSubItemSize(it)
                    }

                }
            }
            return itemSize
        }

        /**
         * PART items are ignored here. Items with sub items toggle open or closed. Items with an
         * empty or null sub item list go to onItemSelected instead.
         */
        override fun onItemClick(expandableItem: ExpandableItem) {
            Log.i(TOC, "onItemClick:${expandableItem.title}")
            if (ViewType.PART != expandableItem.type) {
                val subItems = expandableItem.expandableSubItemList ?: emptyList()
                subItems.ifNotEmpty {
                    if (expandableItem.level < expRestrictionLevel || expRestrictionLevel == -1) {
                        val startIndex = adapterPosition + 1
                        if (expandableItem.isExpanded) {
                            // The chevron is switched before the list is edited, so the icon shows
                            // collapsed even if the removal below throws.
                            expandCollapseIcon.setImageResource(R.drawable.ic_chevron_right2)

                            val itemSize = getSubItemSize(expandableItem)
                            // If the computed range runs past the end of the list, subList throws
                            // and the exception is printed. By then getSubItemSize has already
                            // marked the subtree collapsed.
                            try {
                                expandableItemViewList.subList(startIndex, startIndex + itemSize)
                                    .clear()

                                notifyItemRangeRemoved(startIndex, itemSize)

                                expandableItem.apply {
                                    isActive = false
                                }

                                if (startIndex < expandableItemViewList.size) {
                                    if (expandableItemViewList[startIndex] is TitleItem) {
                                        expandableItem.isLastItem = true
                                    }
                                }

                                notifyItemChanged(adapterPosition)
                            } catch (ex: IndexOutOfBoundsException) {
                                ex.printStackTrace()
                            }
                        } else {
                            adapterPosition

                            expandCollapseIcon.setImageResource(R.drawable.ic_chevron_down2)

                            // Expanding a level-one row moves the highlight onto it. A deeper row
                            // moves the highlight to its level-one parent, found by getParentItem,
                            // only when that parent is not already active.
                            if (expandableItem.level == 1) {
                                resetPreviousContinueReadingItem(null)
                                expandableItem.isActive = true
                                notifyItemChanged(adapterPosition)
                            } else {
                                getParentItem(expandableItem.id)?.let {
                                    if (!it.second.isActive) {
                                        resetPreviousContinueReadingItem(null)
                                        it.second.isActive = true
                                        notifyItemChanged(it.first)
                                    }
                                }
                            }

                            expandableItem.isLastItem = false

                            expandableItem.apply {
                                // This branch runs only for collapsed items, so the toggle always
                                // sets isExpanded to true.
                                isExpanded = !isExpanded

                                it.forEach {
                                    it.apply {
                                        // Levels are set from the parent's level, as in the sticky
                                        // path.
                                        level = expandableItem.level + 1
                                        offset = expandableItem.offset + 1
                                    }
                                }
                            }
                            // startIndex is adapterPosition + 1, so the children land directly
                            // below this row.
                            expandableItemViewList.addAll(startIndex, it)

                            if (startIndex + it.size < expandableItemViewList.size) {
                                if (expandableItemViewList[startIndex + it.size] is TitleItem) {
                                    it[it.lastIndex].isLastItem = true
                                }
                            }

                            notifyItemRangeInserted(startIndex, it.size)
                            // The row is looked up by indexOf rather than adapterPosition, finding
                            // the first list entry equal to the item.
                            notifyItemChanged(expandableItemViewList.indexOf(expandableItem))

                        }
                    }
                }

                if (subItems.isEmpty()) {
                    tocItemViewHandler.onItemSelected(expandableItem)
                }

            }
        }

        /**
         * A non-PART item with sub items reports onTitleSelected with true, and a leaf reports
         * onItemSelected. A PART item always reports onTitleSelected.
         */
        override fun onTitleClick(expandableItem: ExpandableItem) {
            Log.i(TOC, "onTitleClick:${expandableItem.title}")
            if (ViewType.PART != expandableItem.type) {
                val subItems = expandableItem.expandableSubItemList ?: emptyList()
                subItems.ifNotEmpty {
                    tocItemViewHandler.onTitleSelected(expandableItem, true)
                }

                if (subItems.isEmpty()) {
                    tocItemViewHandler.onItemSelected(expandableItem)
                }
            } else {
                tocItemViewHandler.onTitleSelected(expandableItem, true)
            }
        }
    }

}
