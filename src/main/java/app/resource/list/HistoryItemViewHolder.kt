/*
 * Shows one search history entry: create inflates the row and attaches a click listener supplied
 * by the caller, and setTitle fills in the title text.
 */
package app.resource.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

class HistoryItemViewHolder(private val rootView: View) :
    RecyclerView.ViewHolder(rootView) {

    fun setTitle(label: CharSequence) {
        rootView.findViewById<TextView>(R.id.search_history_title).text = label
    }

    companion object {
        fun create(
            parent: ViewGroup,
            itemClickListener: View.OnClickListener
        ): HistoryItemViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.res_view_search_item_history, parent, false)
            // The listener is set once here, not on each bind, and receives the row's root view
            // when clicked.
            view.setOnClickListener(itemClickListener)
            return HistoryItemViewHolder(view)
        }
    }
}
