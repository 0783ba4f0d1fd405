/*
 * Shows a list of transcript items in a RecyclerView and reports the item in a tapped row to the
 * supplied listener. Each bind stores the row's position in the view's tag and makes the adapter
 * the click handler. onClick reads that tag back to find the item. updateItems swaps in a new list
 * and redraws every row.
 */
package app.video.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.VideoTranscriptItemBinding
import com.dratetia.aquila.media.audio.data.TranscriptItem

class TranscriptAdapter(
  private val callback: ItemClickListener,
  private val context: Context
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

  var transcriptItems: ArrayList<TranscriptItem> = ArrayList()

  override fun getItemCount(): Int = transcriptItems.size

  /**
   * Returning the position makes every row its own view type, so a recycled holder is reused only
   * for the same position.
   */
  override fun getItemViewType(position: Int): Int = position

  private fun getItem(position: Int): TranscriptItem {
    return transcriptItems[position]
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder.itemView.tag = position
    holder.itemView.setOnClickListener(this)
    (holder as TranscriptViewHolder).bind(transcriptItems[position])
  }

  override fun onClick(view: View?) {
    val position = view?.tag ?: -1
    callback.onItemClick(getItem(position as Int))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val binding = VideoTranscriptItemBinding.inflate(LayoutInflater.from(context), parent, false)
    return TranscriptViewHolder(binding, context)
  }

  fun updateItems(transcriptItemList: ArrayList<TranscriptItem>) {
    transcriptItems = transcriptItemList
    notifyDataSetChanged()
  }

  interface ItemClickListener {
    fun onItemClick(transcriptItem: TranscriptItem)
  }
}
