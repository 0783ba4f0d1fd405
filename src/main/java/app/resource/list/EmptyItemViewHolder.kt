/*
 * Holds a single TextView row whose text the adapter sets through setLabel, built by create from
 * the empty search item layout.
 */
package app.resource.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

class EmptyItemViewHolder(v: TextView) : RecyclerView.ViewHolder(v) {
    private val textView = v

    fun setLabel(label: CharSequence) {
        textView.text = label
    }

    companion object {
        fun create(parent: ViewGroup): EmptyItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.res_view_search_item_empty, parent, false)
            // The layout's root must be a TextView, or this cast throws ClassCastException.
            return EmptyItemViewHolder(view as TextView)
        }
    }
}
