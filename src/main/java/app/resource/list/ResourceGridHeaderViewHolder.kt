/*
 * Inflates the resource grid header layout and binds a section header's title into it. When the
 * reader theme mode is 3, it also switches the title to a light text color. The factory passes the
 * overflow and show-all callbacks to the constructor, which keeps them on the holder.
 */
package app.resource.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content2.ContentItem2
import app.resource.launcher.ReaderTheme
import com.dratetia.resource.R
import resource.search.SearchResultSection

class ResourceGridHeaderViewHolder(
  v: View,
  private val overflowAction: Function3<View, View, ContentItem2, Unit>?,
  private val showAllAction: ((SearchResultSection) -> Unit)?,
) :
  RecyclerView.ViewHolder(v) {

  private val titleView: TextView = v.findViewById(R.id.titleResourceGridHeader)

  fun bindHeader(header: ContentItem2.SectionHeaderItem?) {
    // A null header clears the title, because the safe call yields null text.
    titleView.text = header?.title
    // Theme 3 needs a light title color
    if (ReaderTheme.styler.getThemeMode() == 3) {
      titleView.setTextColor(Color.parseColor("#FEFEFE"))
    }
  }

  companion object {
    fun create(
      parent: ViewGroup,
      onOverflowAction: Function3<View, View, ContentItem2, Unit>?,
      onShowAll: ((SearchResultSection) -> Unit)?,
    ): ResourceGridHeaderViewHolder {
      val view =
        LayoutInflater.from(parent.context).inflate(R.layout.resource_grid_header, parent, false)
      return ResourceGridHeaderViewHolder(view, onOverflowAction, onShowAll)
    }
  }
}
