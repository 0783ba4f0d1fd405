/*
 * Backs an expandable list in which each SearchGroupResponse is a chapter group and its
 * productList entries are the children. getChildView picks a view holder by the product's type,
 * creates a new one and binds it on every call. getGroupView builds a header with the chapter
 * name, an expand indicator and a result count. searchData is read on each call rather than
 * copied, so edits to that list appear the next time rows are requested. Group ids and child ids
 * are plain positions.
 */
package search.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchGroupProduct
import com.dratetia.ada.search2.model.SearchGroupResponse
import search.ui.ContentTypeNames
import search.ui.GroupProductListener
import search.ui.MediaRequestProvider

/**
 * Adapter for the expandable list of search results grouped by chapter
 *
 * **/
class SearchResultsAdapter(
    private val searchQuery: String,
    private val searchData: ArrayList<SearchGroupResponse>,
    private val mediaCallback: MediaRequestProvider?,
    private val itemClickListener: GroupProductListener?
) : BaseExpandableListAdapter() {

    /**
     * Throws ClassCastException if the entry at that position is not a SearchGroupProduct.
     */
    fun getProduct(groupPosition: Int, childPosition: Int): SearchGroupProduct {
        return searchData[groupPosition].productList[childPosition] as SearchGroupProduct
    }

    /**
     * Returns the entry uncast, unlike getProduct.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return searchData[groupPosition].productList[childPosition]
    }

    /**
     * Child ids restart at 0 in every group, so they are unique only within a group; hasStableIds
     * returning false keeps the list from relying on them across data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * convertView is never reused, so every child row is inflated and bound anew.
     */
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // the view holder is chosen by the content type of the product
        val type = (searchData[groupPosition].productList[childPosition] as SearchGroupProduct).type
        if (type == ContentTypeNames.pageNumberType) {
            val holder = SearchPageViewHolder.create(parent)
            return holder.bind(searchQuery, searchData[groupPosition].productList[childPosition] as SearchGroupProduct, parent.context)
        }
        else if (type == ContentTypeNames.pageType) {
            val holder = GlossaryItemViewHolder.create(parent)
            return holder.bind(searchQuery, searchData[groupPosition].productList[childPosition] as SearchGroupProduct, parent.context)
        }
        else if (type == ContentTypeNames.noteType) {
            val h = SearchNoteViewHolder.create(parent)
            return h.bind(searchQuery, searchData[groupPosition].productList[childPosition] as SearchGroupProduct, parent.context)
        }
        else if (type == ContentTypeNames.cardType
            || type == ContentTypeNames.deckType) {
            val h_ = SearchFlashcardViewHolder.create(parent)
            return h_.bind(searchQuery, searchData[groupPosition].productList[childPosition] as SearchGroupProduct, parent.context, itemClickListener)
        }
        else if (type == ContentTypeNames.glossaryType) {
            val h_ = SearchGlossaryViewHolder.create(parent)
            return h_.bind(searchQuery, searchData[groupPosition].productList[childPosition] as SearchGroupProduct, parent.context)
        }
        else if (type == ContentTypeNames.videoType) {
            // Video, figure and interactive holders take mediaCallback and itemClickListener, so
            // their rows can ask for media and report clicks.
            val h_ = VideoResultViewHolder.create(parent)
            return h_.bind(searchQuery, searchData[groupPosition].productList[childPosition] as SearchGroupProduct, parent.context, mediaCallback,itemClickListener)
        }
        else if (type == ContentTypeNames.figureType) {
            val h_ = SearchFigureViewHolder.create(parent)
            return h_.bind(searchQuery,searchData[groupPosition].productList[childPosition] as SearchGroupProduct, mediaCallback,parent.context, itemClickListener)
        }
        else if (type == ContentTypeNames.interactiveType) {
            val h_ = SearchInteractiveViewHolder.create(parent)
            return h_.bind(searchQuery,searchData[groupPosition].productList[childPosition] as SearchGroupProduct, mediaCallback,parent.context, itemClickListener)
        }
        // A type that matches none of the branches gets an empty View, which shows as a blank row.
        return View(parent.context)
    }


    override fun getChildrenCount(groupPosition: Int): Int {
        return searchData[groupPosition].productList.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return searchData[groupPosition]
    }

    override fun getGroupCount(): Int {
        return searchData.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // The group header is also inflated fresh on each call, without reusing convertView.
        val inflater: LayoutInflater =
            LayoutInflater.from(parent?.context)
        //  use the parent view and attachToRoot:false for correct display of group row.
        val pView =
            inflater.inflate(R.layout.row_search_parent_expandable_list, parent, false)
        val headerTitle = pView.findViewById<AppCompatTextView>(R.id.tvChapterName)
        val indicator = pView.findViewById<ImageView>(R.id.groupIndicatorV3)
        // The indicator icon is swapped by hand on each call, following the isExpanded state the
        // list passes in.
        if (isExpanded) {
            indicator.setImageResource(R.drawable.ic_search_group_expand)
        } else {
            indicator.setImageResource(R.drawable.ic_search_expandable_selector)
        }
        headerTitle.text = searchData[groupPosition].chapterName
        val searchCount = pView.findViewById<AppCompatTextView>(R.id.tvSearchResultCount)
        // The count uses the singular only for exactly one product; 0 gives "0 results" and 3
        // gives "3 results".
        if (searchData[groupPosition].productList.size == 1) {
            searchCount.text = "1 result"
        } else {
            searchCount.text = searchData[groupPosition].productList.size.toString() + " results"
        }

        return pView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Every child is selectable, so the list delivers child clicks for all rows.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
