/*
 * Shows a carousel's view-all tile. bindViewAll writes the label with its count, and create
 * inflates the tile unattached, clipping it to the outline when one is passed.
 */
package app.search.items

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel

/**
 * A carousel's "view all" tile (of SearchResultAdapter): its label and count.
 */
class ViewAllViewHolder(v: android.view.View) : RecyclerView.ViewHolder(v) {

  private val titleView: TextView = v.findViewById(R.id.title)

  fun bindViewAll(item: SearchItemModel.ViewAll?, query: String?) {
    // A label Videos with count 12 shows Videos (12); a null item leaves the text empty.
    titleView.text = item?.let { "${it.label} (${it.count})" } ?: ""
  }

  companion object Factory {
    fun create(parent: ViewGroup, isCarouselItem: Boolean, outlineProvider: ViewOutlineProvider?): ViewAllViewHolder {
      val v = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_view_all, parent, false).apply {
        outlineProvider?.let {
          this.outlineProvider = it
          clipToOutline = true
        }
      }
      return ViewAllViewHolder(v)
    }
  }
}
