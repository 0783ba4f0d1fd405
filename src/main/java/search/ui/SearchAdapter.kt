/*
 * Shows search rows (section headers and history entries) in a RecyclerView through ListAdapter
 * diffing. The row type comes from each model's getViewType ordinal, and onCreateViewHolder maps
 * that number to a holder. The keyword and context are kept in the adapter and read at bind time,
 * so they apply to rows bound after they are set.
 */
package search.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.items.ClearHistoryViewHolder
import app.search.items.HistoryViewHolder
import app.search.items.SectionHeaderViewHolder
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType

class SearchAdapter(
    private val itemClickListener: View.OnClickListener,
    private val clearHistoryAction: (() -> Unit)?
) : ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    private var keyword: String? = null
    private var context: Context? = null

    override fun getCurrentList(): List<SearchItemModel> {
        return super.getCurrentList()
    }

    /**
     * Rebinds every row so that visible holders pick up the new theme context.
     */
    fun setContext(value: Context?) {
        context = value
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so rows already on screen keep the old keyword until they are bound again.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun getItemId(position: Int): Long {
        // Falls back to -1 when the item or its id is null. Different ids can share a hash code.
        return getItem(position)?.id?.hashCode()?.toLong() ?: -1
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside the list gives -1, which onCreateViewHolder rejects by throwing.
        return if (position >= 0 && position < itemCount) {
            getItem(position).getViewType().ordinal
        } else {
            -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is SectionHeaderViewHolder -> holder.bind(getItem(position) as SearchItemModel.SectionHeader, keyword, context)
            is HistoryViewHolder -> holder.bindLabel(((getItem(position) as? SearchItemModel.History)?.keyword ?: ""), contextThemeWrapper = context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types are matched by SearchViewType ordinal, so reordering that enum changes which
        // holder gets built.
        return if (viewType == SearchViewType.SectionHeader.ordinal) {
            ClearHistoryViewHolder.create(parent, clearHistoryAction)
        } else if (viewType == SearchViewType.History.ordinal) {
            HistoryViewHolder.create(parent, itemClickListener)
        } else {
            error("Unknown view type!")
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<SearchItemModel>, currentList: MutableList<SearchItemModel>) {
        super.onCurrentListChanged(previousList, currentList)
    }

    /**
     * Gives null for rows that are not history entries, such as headers.
     */
    fun getHistoryItem(position: Int) = getItem(position) as? SearchItemModel.History
}
