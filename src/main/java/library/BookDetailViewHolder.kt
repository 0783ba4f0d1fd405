/*
 * Holds the title and subtitle text views of one bottom-sheet detail row, looked up once when the
 * holder is created.
 */
package library

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraryview.R

class BookDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val titleView: TextView = itemView.findViewById(R.id.bookDetailTitle)
  val subTitleView: TextView = itemView.findViewById(R.id.bookDetailSubTitle)
}
