/*
 * Backs a RecyclerView list of transcript entries, each drawn by a TranscriptViewHolder, and keeps
 * the state for searching inside the list. The setters store colors, search text or items and then
 * redraw the whole list. onBindViewHolder passes all of that state, plus the current match
 * position, into the holder. search must run before nextMatch or previousMatch: it records which
 * item indices contain the query and how often, and the two navigation methods step a cursor
 * through those records. Taps come back through the listener by storing each row's position as its
 * view tag.
 */
package transcript.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpVideoTranscriptItemBinding
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem
import java.util.Locale

/**
 * The two flags are passed unchanged to every bind call, where they choose the background,
 * padding, margins and text colors.
 */
class TranscriptAdapter(
    private val callback: ItemClickListener,
    private val context: Context,
    private val isEmbeddedFullScreen: Boolean,
    private val isEmbedded: Boolean
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {
    private var searchText: String? = null
    private var transcriptItemList = ArrayList<TranscriptItem>()
    /**
     * These three hold color resource IDs, not color ints; the holder resolves them through
     * ContextCompat.
     */
    private var backgroundColor = android.R.color.white
    private var highLightedColor = R.color.embedded_full_screen_video_transcript_text_highlight_color
    private var textColor = R.color.mojo_audio_player_text

    interface ItemClickListener {
        fun onItemClick(transcriptItem: TranscriptItem)
    }

    fun setColors(backgroundColor : Int, highLightedColor : Int) {
        this.backgroundColor = backgroundColor
        this.highLightedColor = highLightedColor
        notifyDataSetChanged()
    }

    fun setSearchText(text: String){
        searchText = text
        notifyDataSetChanged()
    }

    fun setTextColor( textColor : Int) {
        this.textColor = textColor
        notifyDataSetChanged()
    }

    /**
     * An empty list is ignored, so the items already shown stay; otherwise the items are copied
     * into the adapter's own list.
     */
    fun setItems(items: List<TranscriptItem>) {
        if (items.isNotEmpty()) {
            transcriptItemList.clear()
            transcriptItemList.addAll(items)
            notifyDataSetChanged()
        }
    }

    private fun getItem(position: Int): TranscriptItem {
        return transcriptItemList[position]
    }

    override fun getItemCount(): Int {
        return transcriptItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The adapter is the click listener for every row, so the position in the tag is how
        // onClick finds the tapped item.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        val viewHolder = holder as TranscriptViewHolder
        viewHolder.bind(
            transcriptItemList[position],
            isEmbeddedFullScreen,
            isEmbedded,
            searchText,
            position,
            highlightedIndex,
            highlightedOffset, backgroundColor, highLightedColor, textColor
        )
    }

    override fun onClick(view: View?) {
        val position = (view?.tag ?: -1) as Int
        callback.onItemClick(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val aquilaMediaTabletView = NvpVideoTranscriptItemBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return TranscriptViewHolder(aquilaMediaTabletView, context)
    }

    /**
     * highlightedIndex is the item index of the current match and highlightedOffset is which
     * occurrence inside that item, counted from 0.
     */
    private var highlightedIndex = 0
    private var highlightedOffset = 0
    /**
     * matchIndices lists the matching item indices in ascending order, matchCountByIndex maps each
     * of them to its occurrence count, and matchCursor is a position in matchIndices.
     */
    private var matchCountByIndex: HashMap<Int, Int>? = null
    private val matchIndices = ArrayList<Int>()
    private var matchCursor = 0

    fun clearSearch() {
        highlightedIndex = 0
        highlightedOffset = 0
        matchCountByIndex?.clear()
        matchIndices.clear()
        matchCursor = 0
        searchText = null
        notifyDataSetChanged()
    }

    fun getHighlightedIndex(): Int = highlightedIndex

    /**
     * Counts are taken on the plain text made from each item's HTML, so markup never matches. For
     * example, item counts 0, 2, 1 give matchIndices [1, 2], counts {1=2, 2=1} and
     * highlightedIndex 1, and the method returns 3. It does not redraw.
     */
    fun search(searchText : String): Int {
        matchIndices.clear()
        highlightedIndex = 0
        highlightedOffset = 0
        matchCursor = 0
        matchCountByIndex = HashMap()
        var total = 0
        transcriptItemList.forEachIndexed { index, item ->
            val count = countOccurrences(ParseUtil.htmlToSpannable(item.transcriptText).toString(), searchText)
            // The isEmpty check limits this to the first matching item.
            if (count > 0 && highlightedIndex == 0 && matchIndices.isEmpty()) {
                highlightedIndex = index
            }

            if (count > 0) {
                matchIndices.add(index)
                matchCountByIndex?.put(index, count)
                total += count
            }
        }
        return total
    }

    fun replaceItems(items: ArrayList<TranscriptItem>) {
        transcriptItemList = items
        notifyDataSetChanged()
    }

    /**
     * With counts {1=2, 2=1}, the cursor starts at 0 with offset 0. One call moves to offset 1 in
     * item 1, and the next moves the cursor to 1, giving item 2 at offset 0. Past the last match,
     * getMatchPosition yields -1, and that value is returned.
     */
    fun nextMatch(): Int {
        val itemIndex = getMatchPosition(matchCursor)
        val count = matchCountByIndex?.get(itemIndex) ?: 0
        if (highlightedOffset < count - 1) {
            highlightedOffset++
        } else {
            matchCursor++
            highlightedIndex = getMatchPosition(matchCursor)
            highlightedOffset = 0
        }
        notifyDataSetChanged()
        return highlightedIndex
    }

    /**
     * At offset 0, the cursor steps back and lands on the last occurrence (count - 1) of the
     * previous matching item; otherwise it only moves back within the same item.
     */
    fun previousMatch(): Int {
        if (highlightedOffset == 0) {
            matchCursor--
            val itemIndex = getMatchPosition(matchCursor)
            val count = matchCountByIndex?.get(itemIndex) ?: 0
            highlightedIndex = getMatchPosition(matchCursor)
            highlightedOffset = count - 1
        } else {
            highlightedOffset--
        }
        notifyDataSetChanged()
        return highlightedIndex
    }

    /**
     * A cursor outside matchIndices yields -1 instead of throwing.
     */
    private fun getMatchPosition(cursor: Int): Int {
        return if (cursor in matchIndices.indices) {
            matchIndices[cursor]
        } else {
            -1
        }
    }

    // Counts non-overlapping, case-insensitive occurrences of matchText in text
    private fun countOccurrences(text: String, matchText: String): Int {
        if (matchText.isEmpty()) {
            return 0
        }

        val textLower = text.lowercase(Locale.getDefault())
        val matchLower = matchText.lowercase(Locale.getDefault())
        var count = 0
        var startIndex = 0
        while (true) {
            val foundIndex = textLower.indexOf(matchLower, startIndex, false)
            if (foundIndex == -1) {
                break
            }
            count++
            startIndex = foundIndex + matchLower.length
        }
        return count
    }
}
