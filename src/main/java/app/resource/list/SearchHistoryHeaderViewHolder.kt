/*
 * Header row for the search history list. The constructor finds the clear-all view and registers
 * the holder itself as that view's click listener. Each click then goes to the optional
 * clear-history callback passed in through the factory.
 */
package app.resource.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

/**
 * View holder for the header view on the search history list.
 */
class SearchHistoryHeaderViewHolder(
  v: View,
  private val clearHistoryAction: (() -> Unit)?,
) : RecyclerView.ViewHolder(v), View.OnClickListener {

  private val clearAllView: TextView

  init {
    clearAllView = v.findViewById(R.id.clearAll)
    clearAllView.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    // With a null callback, a click does nothing.
    clearHistoryAction?.invoke()
  }

  companion object {
    fun create(
      parent: ViewGroup,
      clearHistory: (() -> Unit)?,
    ): SearchHistoryHeaderViewHolder {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.res_view_search_history_section_header, parent, false)
      return SearchHistoryHeaderViewHolder(view, clearHistory)
    }
  }
}
