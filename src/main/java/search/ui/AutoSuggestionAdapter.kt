/*
 * Shows auto-suggested search terms as clickable rows in a RecyclerView, using
 * SearchItemDiffCallback to work out which rows changed when a new list is submitted. Each item's
 * view type is the ordinal of its getViewType() result, and only the AutoSuggestion type can be
 * created, so any other type throws. Every row shares the one click listener passed to the
 * constructor, and each row's tag holds a SearchSuggestionItem with its keyword, term and
 * position. Theme styling happens in bind only after setContext has supplied a Context, and
 * setContext rebinds every row.
 */
package search.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.search.binding.SearchAutoSuggestionItemBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.model.setA11yButtonRole

class AutoSuggestionAdapter(private val itemClickListener: View.OnClickListener) :
    ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    private var context: Context? = null

    /**
     * The id is the hash of the item's id, so two different ids can map to the same Long; a null
     * id gives NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)?.id?.hashCode()?.toLong() ?: RecyclerView.NO_ID
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside 0 until itemCount gives INVALID_TYPE, which onCreateViewHolder does
        // not accept and would throw on.
        return if (position >= 0 && position < itemCount)
            getItem(position).getViewType().ordinal
        else RecyclerView.INVALID_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AutoSuggestionViewHolder -> {
                // Items that are not AutoSuggestion bind an empty term and an empty keyword rather
                // than failing.
                val item = getItem(position) as? SearchItemModel.AutoSuggestion
                val term = item?.suggestionWord ?: ""

                // Until setContext is called, context is null and only the text and accessibility
                // settings are applied.
                holder.bind(term, context)

                // The stored position is 1-based, so the first row (position 0) is tagged 1.
                holder.itemView.tag = SearchSuggestionItem(item?.keyword ?: "", term, position + 1)

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SearchViewType.AutoSuggestion.ordinal -> {
                AutoSuggestionViewHolder.create(parent, itemClickListener)
            }
            else -> {
                throw IllegalStateException("Unknown view type!")
            }
        }
    }

    /**
     * The full notifyDataSetChanged makes rows already on screen rebind with the new context and
     * pick up the theme colors.
     */
    fun setContext(value: Context?) {
        this.context = value
        notifyDataSetChanged()
    }

    /*
     * Add color based on theme
     * */
    class AutoSuggestionViewHolder(private val binding: SearchAutoSuggestionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object ViewHolderFactory {
            fun create(parent: ViewGroup, itemClickListener: View.OnClickListener): AutoSuggestionViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = SearchAutoSuggestionItemBinding.inflate(inflater, parent, false)
                binding.root.setOnClickListener(itemClickListener)
                return AutoSuggestionViewHolder(binding)
            }
        }

        fun bind(label: CharSequence, context: Context?) {
            val titleView = binding.searchAutoSuggestionTitle
            titleView.text = label
            titleView.setA11yButtonRole()
            titleView.contentDescription = label
            titleView.isFocusable = true
            // Ripple background, history icon, text color and divider color are set only when a
            // Context is present.
            context?.let {
                // Add ripple effect on Item Selection
                val outValue = TypedValue()
                // With resolveRefs true, outValue.resourceId holds the theme's selectable
                // background drawable, which is then used as the row background.
                it.theme
                    .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                binding.rootLayout.setBackgroundResource(outValue.resourceId)
                binding.searchAutoSuggestionIcon.apply {
                    setImageDrawable(SearchViewUtils.getDrawable(context, R.drawable.ic_history_gray_12dp))
                }
                // Update colors based on theme
                binding.searchAutoSuggestionTitle.setTextColor(SearchViewUtils.resolveThemeColor(context, R.attr.searchTextMedium))
                binding.autoSuggestionDivider.setBackgroundColor(SearchViewUtils.resolveThemeColor(context, R.attr.searchDividerIndicator))
            }

        }
    }
}
