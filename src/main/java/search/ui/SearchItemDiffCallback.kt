package search.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType

/**
 * Items are the same when view type and id match. Contents can differ only for section headers.
 */
internal class SearchItemDiffCallback : DiffUtil.ItemCallback<SearchItemModel>() {

    /**
     * Section headers are compared by full equality, so any change in them re-binds the view;
     * all other items are compared by view type and id.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean =
        if (newItem is SearchItemModel.SectionHeader) {
            oldItem == newItem
        } else {
            // This repeats areItemsTheSame, so a matched non-header item is never rebound for a
            // content change.
            oldItem.getViewType() == newItem.getViewType() && oldItem.id == newItem.id
        }

    /**
     * Two items are the same item when both their view type and their id match.
     */
    override fun areItemsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean =
        oldItem.getViewType() == newItem.getViewType() && oldItem.id == newItem.id

}
