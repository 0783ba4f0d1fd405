/*
 * Binds a search page title into a single text-view row, with emphasis converted by emToBold.
 * Given a theme context, it also sets the description text colour and the theme's selectable
 * background for touch feedback. Without a context these stay as inflated or as last set.
 */
package app.search.items

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel.Page
import search.ui.SearchViewUtils

/**
 * ViewHolder for [Page] RecyclerView list item.
 */
class PageViewHolder(view: AppCompatTextView) : SuggestionViewHolder(view) {

    private val pageTitle: AppCompatTextView = view

    fun bind(page: Page?, themeContext: Context?) {
        pageTitle.text = emToBold(page?.formattedTitle ?: "")

        themeContext?.let { ctx ->
            pageTitle.setTextColor(SearchViewUtils.resolveThemeColor(ctx, R.attr.searchDescriptionTextColor))
            val outValue = TypedValue()
            val theme = ctx.theme
            // Resolving with resolveRefs set to true puts the drawable's resource id in
            // outValue.resourceId, which is then used as the background.
            theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            pageTitle.setBackgroundResource(outValue.resourceId)
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): PageViewHolder {
            return PageViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_item_page, parent, false) as AppCompatTextView,
            )
        }
    }
}
