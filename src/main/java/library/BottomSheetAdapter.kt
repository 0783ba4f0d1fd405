/*
 * Lists card details in a bottom sheet, one row per detail, putting each detail's title and value
 * into the row's two text views. Rows are inflated from a fixed layout using the given context.
 */
package library

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.libraryview.R
import model.CardDetail

class BottomSheetAdapter(private val items: ArrayList<CardDetail>, private val context: Context) :
  RecyclerView.Adapter<BookDetailViewHolder>() {

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: BookDetailViewHolder, position: Int) {
    holder.titleView.text = items[position].title;
    holder.subTitleView.text = items[position].value;
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookDetailViewHolder {
    val itemView =
      LayoutInflater.from(context).inflate(R.layout.layout_library_view_bottomsheet_item, parent, false)
    return BookDetailViewHolder(itemView)
  }

}
