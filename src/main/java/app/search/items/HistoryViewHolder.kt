/*
 * Shows one past search query as a clickable row in a RecyclerView. Factory.create inflates the
 * view binding and attaches the given click listener to its root. bindLabel then sets the text
 * and, if a theme context is given, the row's background, icon and colors.
 */
package app.search.items

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.binding.HistoryItemBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole
import search.ui.SearchViewUtils

class HistoryViewHolder(private val binding: HistoryItemBinding) :
  RecyclerView.ViewHolder(binding.root) {

  fun bindLabel(label: CharSequence, contextThemeWrapper: Context?) {
    binding.searchHistoryTitle.apply {
      text = label
      // The label doubles as the content description, and the title is made focusable, so
      // accessibility services can read and reach the query text.
      binding.searchHistoryTitle.setA11yButtonRole()
      contentDescription = label
      isFocusable = true
    }
    contextThemeWrapper?.let {
      val typedValue = TypedValue()
      // Passing true to resolve references makes resourceId point at the drawable behind
      // selectableItemBackground. An id of zero would clear the container background.
      contextThemeWrapper.theme.resolveAttribute(
        android.R.attr.selectableItemBackground,
        typedValue,
        true
      )
      binding.container.setBackgroundResource(typedValue.resourceId)
      binding.searchHistoryIcon.setImageDrawable(
        SearchViewUtils.getDrawable(
          contextThemeWrapper,
          R.drawable.ic_history_gray_12dp
        )
      )
      binding.searchHistoryTitle.setTextColor(
        SearchViewUtils.resolveThemeColor(
          contextThemeWrapper,
          R.attr.searchTextMedium
        )
      )
      binding.historyDivider.setBackgroundColor(
        SearchViewUtils.resolveThemeColor(
          contextThemeWrapper,
          R.attr.searchDividerIndicator
        )
      )
    }
  }

  companion object Factory {
    fun create(parent: ViewGroup, itemClickListener: View.OnClickListener): HistoryViewHolder {
      val binding = HistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
      // The listener is set once at creation, not at each bind.
      binding.root.setOnClickListener(itemClickListener)
      return HistoryViewHolder(binding)
    }
  }
}
