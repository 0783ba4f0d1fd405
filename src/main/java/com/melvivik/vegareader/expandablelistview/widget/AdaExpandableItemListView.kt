/*
 * Shows a themed, expandable table of contents in a RecyclerView, with one sticky item view at the
 * top and one at the bottom. The constructor reads a style version, inflates the layouts and
 * registers this view as click listener on both sticky views. setupList must run first, because it
 * creates the adapter that getItemCount, updatePosition, refreshItem, setTocList and onClick use.
 * setupList builds tocList: it records descendant ids, opens the branch holding the last active
 * item, adds the header, moves excluded items to the end and opens PART sections. A sticky click
 * toggles whatever item onBottomReached last reported.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melvivik.vegareader.expandablelistview.R
import binding.ExpandableListBinding
import app.expandable2.ExpandableItem2
import app.expandable2.ExpandableItem3
import app.expandable2.ExpandableItemListCollection
import app.expandable2.ExpandableItemLocalization
import app.expandable2.HeaderItem2
import app.expandable2.SectionType
import app.expandable2.TitleItem2
import expandable.listener.BottomReachedListener
import expandable.listener.ExpandableItemListener
import expandable.text.flattenExpandableItems
import expandable.text.orDefault
import expandable.text.runIfNotEmpty
import expandable.text.ThemeResourceMapper
import toc.ExpandableAdapter

class AdaExpandableItemListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), BottomReachedListener, View.OnClickListener {

    /**
     * Created only in setupList; any method using it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var expListAdapter: ExpandableAdapter
    /**
     * One list instance for the view's lifetime; setupList and setTocList refill it in place
     * instead of replacing it.
     */
    private val tocList: ArrayList<ExpandableItem2> = arrayListOf()
    /**
     * Null until onBottomReached first reports an item, so sticky clicks before that do nothing.
     */
    private var pressedItem: ExpandableItem3? = null
    /**
     * Resolved on first use, which happens in init after both layouts are inflated, so the lookup
     * covers both inflated trees.
     */
    private val bottomStickyItem by lazy { findViewById<TocItemView>(R.id.bottomStickyItem) }
    private val topStickyItem by lazy { findViewById<TocItemView>(R.id.topStickyItem) }
    /**
     * Read from the component_version attribute and passed to both sticky views and the adapter.
     */
    private var styleVersion = 1 // default version
    /**
     * Overwritten by every setupList call.
     */
    private var theme = 1 // default theme
    private val binding: ExpandableListBinding


    init {
        // Attributes are read before inflation so the sticky views get the version when they are
        // configured.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VegaExpandableItemListView)
        styleVersion = typedArray.getInt(R.styleable.VegaExpandableItemListView_component_version, 1)
        typedArray.recycle()

        val inflater = LayoutInflater.from(context)
        binding = ExpandableListBinding.inflate(inflater, this, true)
        // Inflated in addition to the binding layout, both attached to this FrameLayout.
        inflater.inflate(R.layout.vega_exp_main_layout, this, true)

        //configure sticky item views
        topStickyItem.itemStyleVersion = styleVersion
        bottomStickyItem.itemStyleVersion = styleVersion
        bottomStickyItem.setOnClickListener(this)
        topStickyItem.setOnClickListener(this)
    }

    /**
     * Each of the four fields goes through orDefault with a string resource as fallback; a null
     * localization passes null for every field.
     */
    private fun buildLocalization(localization: ExpandableItemLocalization?): ExpandableItemLocalization {
        return ExpandableItemLocalization(
            localization?.headerTitle.orDefault(resources.getString(R.string.vega_headerTitle)
            ),
            localization?.filterTitle.orDefault(resources.getString(R.string.vega_excludedTitle)
            ),
            localization?.expandState.orDefault(resources.getString(R.string.vega_expandedState)
            ),
            localization?.collapseState.orDefault(resources.getString(R.string.vega_collapsedState)
            )
        )
    }

    /**
     * Recursively fills childIdList with the ids of all descendants, depth first, and returns the
     * item's own id, or an empty string for null. Example: A has children B (with child C) and D;
     * B gets [C] and A gets [B, C, D].
     */
    private fun collectItemId(expandableItem: ExpandableItem3?): String {
        var subItem = expandableItem?.expandableSubItemList ?: emptyList()
        if (subItem.isEmpty()) {
            return expandableItem?.id ?: ""
        } else {
            // Reset before filling so repeated setupList calls do not add the same ids twice.
            expandableItem?.childIdList = arrayListOf()
            subItem.forEach {
                if (expandableItem?.childIdList == null) {
                    expandableItem?.childIdList = arrayListOf()
                }
                expandableItem?.childIdList?.add(collectItemId(it))

                // Leaves never reach the filling branch, so they get an empty list here before
                // their ids are merged.
                if (it.childIdList == null) {
                    it.childIdList = arrayListOf()
                }

                it.childIdList?.let { childIds ->
                    expandableItem?.childIdList?.addAll(childIds)
                }
            }

            return expandableItem?.id ?: ""
        }
    }

    /**
     * Only the item is kept; viewPosition and isBottomReached are ignored.
     */
    override fun onBottomReached(
        viewPosition: ExpandableAdapter.StickyPosition?,
        expandableItem: ExpandableItem3?,
        isBottomReached: Boolean
    ) {
        pressedItem = expandableItem
    }

    fun getItemCount(): Int {
        return expListAdapter.getFirstVisiblePosition()
    }

    /**
     * Returns the live list, so caller changes alter what the view holds.
     */
    fun getTocList(): MutableList<ExpandableItem2> {
        return tocList
    }

    fun setupList(
        context: Context,
        expandableItemViewHandler: ExpandableItemListener,
        expandableItemListCollections: ExpandableItemListCollection,
        expandableItemLocalization: ExpandableItemLocalization?,
        theme: Int
    ) {
        this.theme = theme

        // The background and both sticky views use the same theme colour.
        binding.background.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResourceMapper.getThemeBackgroundColor(theme)
            )
        )
        topStickyItem.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResourceMapper.getThemeBackgroundColor(theme)
            )
        )
        bottomStickyItem.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResourceMapper.getThemeBackgroundColor(theme)
            )
        )

        val localization = buildLocalization(expandableItemLocalization)

        val header = expandableItemListCollections.headerItem
        val headerItem = header?.let {
            HeaderItem2(
                it.title,
                it.subTitle,
                it.thumbnailUrl,
                it.lastActiveItem,
                it.headerStatus,
                it.isContinueSectionVisible
            )
        }
        // Used both to find the branch to open and as the continue id passed to the adapter.
        val lastItem: ExpandableItem3? = header?.lastActiveItem

        // collect items
        tocList.clear()
        expandableItemListCollections.expandableList?.let { tocList.addAll(it) }
        // At this point tocList holds only top-level items, so every ExpandableItem3 here ends up
        // at level 1, offset 1.
        tocList.forEach {
            if (it is ExpandableItem3) {
                it.level = 1
                it.offset = 1
            }
        }

        // Descendant ids must exist before the search below checks childIdList.
        expandableItemListCollections.expandableList?.forEach {
            collectItemId(it)
        }

        // indexOf relies on equals; when the last item is itself top-level, it is found here and
        // the branch search is skipped.
        var foundIndex = if (lastItem != null) tocList.indexOf(lastItem) else -1
        var expandableSubList = arrayListOf<ExpandableItem2>()
        val lastItemId = lastItem?.id

        if (foundIndex == -1 && !lastItemId.isNullOrEmpty()) {
            for ((index, iterator) in tocList.withIndex()) {
                if (iterator is ExpandableItem3) {
                    val contain =
                        iterator.childIdList?.contains(lastItemId) ?: false
                    if (contain) {
                        if (iterator.level == 1) {
                            //first item must highlight
                            iterator.isActive = true
                        }
                        foundIndex = index
                        // Items from flattenExpandableItems for this branch are inserted right
                        // after it below.
                        expandableSubList = flattenExpandableItems(iterator, lastItemId)
                        break
                    } else {
                        // A top-level match opens its direct children one level deeper than the
                        // matching item.
                        if (iterator.id == lastItemId) {
                            foundIndex = index
                            val subs = iterator.expandableSubItemList ?: emptyList()
                            if (subs.isNotEmpty()) {
                                subs.forEach { current ->
                                    current.level = iterator.level + 1
                                    current.offset = iterator.offset + 1
                                    expandableSubList.add(current)
                                }
                            } else {
                                expandableSubList.add(iterator)
                            }
                            break
                        }

                    }
                }
            }
            if (foundIndex != -1) {
                // Both paths insert right after foundIndex; appending covers the case where the
                // match is the final item.
                if (foundIndex == tocList.size - 1) {
                    tocList.addAll(expandableSubList)
                } else {
                    tocList.addAll(foundIndex + 1, expandableSubList)
                }
                (tocList[foundIndex] as ExpandableItem3).isExpanded = true
            }
        }

        // The header is added only after the branch insertion, so foundIndex was not shifted by
        // it.
        headerItem?.let { tocList.add(0, it) }
        // Excluded items leave the main sequence here and return at the end under the filter
        // title.
        val backupExcludeFilteredList = tocList.filter {
            (it as? ExpandableItem3)?.isExcludedContent == true
        }
        tocList.removeAll(backupExcludeFilteredList)

        val pullListReverse = arrayListOf<ExpandableItem2?>()
        for (i in tocList.size - 1 downTo 0) {
            pullListReverse.add(tocList.get(i))
        }

        // parts are expanded, working from the end so earlier indexes stay valid
        pullListReverse.forEach { item ->
            if (item is ExpandableItem3 && SectionType.PART == item.type) {
                item.expandableSubItemList.runIfNotEmpty { subItems ->
                    item.isExpanded = true
                    subItems.forEach { current -> current.offset = item.offset + 1 }
                    // The index is looked up again because earlier insertions moved items.
                    // Example: in [H, P1, P2], P2 gets two children first, and P1 is still found
                    // at 1.
                    with(tocList.indexOf(item)) {
                        if (this == tocList.size - 1) {
                            tocList.addAll(subItems)
                        } else {
                            tocList.addAll(this + 1, subItems)
                        }
                    }
                }
            }
        }

        // The last regular item is flagged before the filter title and the excluded items follow
        // it.
        if (backupExcludeFilteredList.isNotEmpty()) {
            (tocList.lastOrNull() as? ExpandableItem3)?.isLastItem = true
            tocList.add(TitleItem2(localization.filterTitle))
            tocList.addAll(backupExcludeFilteredList)
        }

        binding.recyclerView?.layoutManager = LinearLayoutManager(context)

        //Disables an item blinking while expanding
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The adapter receives the built list, levels, last active id, localization, this view as
        // listener, style version and theme.
        expListAdapter = ExpandableAdapter(
            context,
            expandableItemViewHandler,
            tocList,
            expandableItemListCollections.levels,
            lastItem?.id,
            localization,
            this,
            styleVersion,
            theme
        )

        binding.recyclerView?.adapter = expListAdapter
    }

    /**
     * Requires setupList to have run.
     */
    fun updatePosition(position: Int) {
        expListAdapter.scrollToItem(position)
    }

    fun refreshItem(expandableItem: ExpandableItem3, forceUpdate: Boolean = false) {
        // Items without an id are ignored.
        expandableItem.id?.let { expListAdapter.setContinueContentId(it, forceUpdate) }
    }

    fun setTocList(updatedTocList: List<ExpandableItem2>) {
        // Copied first so that passing getTocList's own list still works; otherwise clear would
        // empty the source before addAll.
        val newItems = updatedTocList.toList()
        tocList.clear()
        tocList.addAll(newItems)

        expListAdapter.notifyDataSetChanged()
    }

    /**
     * Either sticky view toggles the same reported item.
     */
    override fun onClick(v: View?) {
        pressedItem?.let {
            expListAdapter.toggleItem(it)
        }
    }
}
