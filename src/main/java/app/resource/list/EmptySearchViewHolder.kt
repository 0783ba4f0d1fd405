/*
 * Inflates the empty-search layout and wraps it in a holder whose only binding step sets the text
 * of that single TextView.
 */
package app.resource.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

/**
 * View holder for the empty search item view.
 */
class EmptySearchViewHolder(private val labelView: TextView) : RecyclerView.ViewHolder(
  labelView) {
  
  fun bindLabel(label: CharSequence) {
    labelView.text = label
  }
  
  companion object {
    fun create(parent: ViewGroup): EmptySearchViewHolder {
      val v =
        LayoutInflater.from(parent.context)
          .inflate(R.layout.res_view_search_item_empty, parent, false)
      // The cast throws ClassCastException if the root of the inflated layout is not a TextView.
      return EmptySearchViewHolder(v as TextView)
    }
  }
}
