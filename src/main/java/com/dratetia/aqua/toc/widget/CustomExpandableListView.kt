/*
 * Shows a table of contents as a RecyclerView inside this FrameLayout, built from a
 * CustomExpandableListCollection. The list is built on an IO coroutine into the shared items list.
 * That work records each item's descendant ids, opens the branch that holds the header's last
 * active item, puts the header first and opens every PART item. Once the list is built, the result
 * is posted to the main thread, where the selection is stored and a TocAdapter over that same
 * items list is created and scrolled. Taps forward the stored selection to the adapter, so the
 * adapter must be set up before any tap arrives.
 */
package com.dratetia.aqua.toc.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listener.TocItemViewHandler
import toc.util.flattenExpandedItems
import toc.util.ifNotEmpty
import com.dratetia.aqua.R
import com.dratetia.aqua.toc.model.BaseItem
import com.dratetia.aqua.toc.model.CustomExpandableListCollection
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.HeaderItem
import com.dratetia.aqua.toc.model.ViewType
import com.dratetia.aqua.utils.isNotNullOrBlank
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toc2.TocAdapter

class CustomExpandableListView @JvmOverloads constructor(
    context: Context,
    attrs:AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var recyclerView: RecyclerView
    /**
     * Assigned only in setupAdapter, so onClick relies on that having run, since reading a
     * lateinit before assignment throws.
     */
    private lateinit var expListAdapter: TocAdapter
    /**
     * Flattened rows in display order, filled on the IO thread and then handed by reference to the
     * adapter.
     */
    private val items = ArrayList<BaseItem>()
    /**
     * Set only inside the posted main-thread block and read by onClick.
     */
    private var selectedItem: ExpandableItem? = null
    private var handler = Handler(Looper.getMainLooper())

    init {
        // With attachToRoot true, inflate returns this view itself, so the RecyclerView is found
        // inside it.
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_expandable_list_view, this,true)
        recyclerView = rootView.findViewById(R.id.rvExpItem)
    }


    /**
     * Recursively fills each item's childIdList with the ids of all its descendants and returns
     * the item's own id, or "" for null. Example: for A with child B and B with child C, C returns
     * "C", B's list becomes [C], and A's list gets "B" then B's list, giving [B, C].
     */
    private fun collectItemId(item: ExpandableItem?): String {
        val subItemList = item?.expandableSubItemList ?: emptyList()
        if (subItemList.isEmpty()) {
            return item?.id ?: ""
        }

        subItemList.forEach {
            if (item?.childIdList == null) {
                item?.childIdList = ArrayList()
            }
            item?.childIdList?.apply {
                add(collectItemId(it))
            }

            // By now the recursive call has filled the list for a child that has sub-items, so its
            // ids are merged into the parent.
            if (it.childIdList == null) {
                it.childIdList = ArrayList()
            }
            it.childIdList?.let { ids -> item?.childIdList?.addAll(ids) }
        }

        return item?.id ?: ""
    }



    fun initializeExpandableListItemView(
        context: Context,
        tocItemViewHandler: TocItemViewHandler,
        customExpandableListCollections: CustomExpandableListCollection
    ) {
        // Each call launches its own scope and appends to the same items list.
        CoroutineScope(Dispatchers.IO).launch {
            var selectedItem:ExpandableItem? = null
            var headerItem:HeaderItem? = null
            customExpandableListCollections.headerItem?.let {
                // The header's lastActiveItem becomes the row to reveal and select.
                headerItem = HeaderItem(it.title, it.addAlbum, it.bookTitle, it.albumUrl)
                selectedItem = it.lastActiveItem
            }

            customExpandableListCollections.expandableList?.let { items.addAll(it) }

            items.forEach {
                if (it is ExpandableItem) {
                    // Top-level rows get level 1 and offset 1, and child levels and offsets are
                    // derived from these values.
                    it.level = 1
                    it.offset = 1
                }
            }

            customExpandableListCollections.expandableList?.forEach { collectItemId(it) }

            // The lookup uses equals, so a top-level selection is found here and the branch search
            // below is skipped.
            var missingItemIndex = selectedItem?.let { items.indexOf(it) } ?: -1
            var missingItemId = selectedItem?.id
            //If not found, it goes to work to identify where the missing item is located
            var expandableChildItemList = arrayListOf<BaseItem>()
            if (missingItemIndex == -1 && !missingItemId.isNullOrEmpty()) {
                //loop through the entire list and find it
                var i = 0
                for (item in items) {
                    if (item is ExpandableItem) {
                        val childIdsList = item.childIdList ?: listOf()
                        when {
                            //here we check to see if we can locate the missing item in the childIdList property of the item
                            childIdsList.contains(missingItemId) -> {
                                // i is the index of the top-level ancestor, and
                                // flattenExpandedItems supplies the rows to insert after it on the
                                // path to the selection.
                                missingItemIndex = i
                                //mark the ancestor of the newly found item as active
                                if (item.level == 1) {
                                    item.isActive = true
                                }

                                expandableChildItemList = item.flattenExpandedItems(missingItemId)
                                break
                            }
                            //if we can't find it, we see if it's the parent
                            item.id == missingItemId -> {
                                // The ancestor's own id matches, so its direct children get one
                                // more level and offset than it has and are queued for insertion.
                                missingItemIndex = i
                                val childList = item.expandableSubItemList
                                if (childList != null && childList.isNotEmpty()) {
                                    //loop through expandableList, grabbing each list item and adding them to
                                    //list until we can add it to the main items list
                                    childList.forEach { subItem ->
                                        subItem.apply {
                                            level = item.level + 1
                                            offset = item.offset + 1
                                        }
                                        expandableChildItemList.add(subItem)
                                    }
                                } else {
                                    expandableChildItemList.add(item)
                                }
                                break
                            }
                        }
                    }
                    i++
                }

                // Rows go directly after the ancestor; appending when the ancestor is last gives
                // the same placement.
                if (missingItemIndex != -1) {
                    if (missingItemIndex == items.size - 1) {
                        items.addAll(expandableChildItemList)
                    } else {
                        items.addAll(missingItemIndex + 1, expandableChildItemList)
                    }
                    // mark the newly found item as expanded. so we can show it's child items
                    (items[missingItemIndex] as ExpandableItem).isExpanded = true
                }
            }

            headerItem?.let{
                // Adding the header at position 0 shifts every row down by one, which is why it
                // happens after the index work.
                items.add(0, it)
            }
            val reversedItems = ArrayList(items)

            // Iterating a reversed snapshot keeps inserted children from being visited. Example:
            // for [H, P1, P2], P2's children go in at 3 first, then P1's at 2, giving [H, P1, P1
            // children, P2, P2 children].
            reversedItems.reverse()
            reversedItems.forEach { item ->
                if (item is ExpandableItem
                    && item.type == ViewType.PART) {
                    item.expandableSubItemList.ifNotEmpty {
                        item.isExpanded = true
                        it.forEach { subitem -> subitem.offset = item.offset + 1 }
                        // indexOf is looked up again on each pass because earlier insertions may
                        // have moved the item.
                        val index = items.indexOf(item)
                        if (index == items.size - 1) {
                            items.addAll(it)
                        } else {
                            items.addAll(index + 1, it)
                        }
                    }
                }

            }

            // Views and the adapter are touched only on the main thread.
            handler.post {
                this@CustomExpandableListView.selectedItem = selectedItem
                setupAdapter(this@CustomExpandableListView, context, tocItemViewHandler,
                    customExpandableListCollections, selectedItem)
            }

        }
    }

    private fun setupAdapter(view: CustomExpandableListView, context: Context,
                             tocItemViewHandler: TocItemViewHandler,
                             customExpandableListCollection: CustomExpandableListCollection,
                             selectedItem: ExpandableItem?) {
        //setup RecyclerView
        view.recyclerView.layoutManager = LinearLayoutManager(context)
        view.expListAdapter = TocAdapter(context, tocItemViewHandler, view.items,
            customExpandableListCollection.levels, selectedItem?.id)
        view.recyclerView.adapter = view.expListAdapter

        // Finds the first row whose non-blank id equals the selection; if no row matches, no
        // scroll happens.
        val itemIndex = view.items.indexOfFirst { it is ExpandableItem && it.id.isNotNullOrBlank()
                && it.id == selectedItem?.id }
        if (itemIndex < 0) return
        if (itemIndex < view.items.size) {
            // Scrolls one row above the selection so the row before it stays visible. Example:
            // index 5 scrolls to 4, and index 0 stays at 0.
            val smoothScrollToPosition = if (itemIndex != 0) itemIndex - 1 else 0
            view.expListAdapter.scrollToPosition(smoothScrollToPosition)
        }
    }


    override fun onClick(v: View?) {
        // Does nothing until the posted block has stored a selection.
        selectedItem?.let { expListAdapter.onStickyViewTapped(it) }
    }
}
