/*
 * Shows transcript lines and reports a tapped line through TranscriptListener. The constructor
 * flags fix the row styling choices for the adapter's life and are handed to each
 * TranscriptViewHolder. Theme and playlistTheme can be changed and take effect on the next bind.
 * Rows store their position in the view tag so onClick can look up the matching TranscriptItem.
 */
package app.audio.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.binding2.ContextualTranscriptItemBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.TranscriptItem

/**
 * Adapter for displaying audio transcript items in a RecyclerView.
 */
class TranscriptAdapter(
    private val callback: TranscriptListener,
    private val context: Context,
    private val isItemBackgroundColorChangeRequired: Boolean = false,
    private val isPlaylist: Boolean = false,
    private val isLandscape: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    var playlistTheme = NewAudioPlaylistTheme()

    var transcriptItemList: ArrayList<TranscriptItem> = ArrayList()

    private fun getTranscriptItem(position: Int): TranscriptItem {
        return transcriptItemList[position]
    }

    override fun getItemCount(): Int = transcriptItemList.size

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores viewType.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        (holder as TranscriptViewHolder).bind(transcriptItemList[position], theme, playlistTheme, isPlaylist, isLandscape)
    }

    override fun onClick(view: View?) {
        // The tag is the position written in onBindViewHolder, used here as the list index.
        val position = view?.tag ?: -1
        callback.onTranscriptItemSelected(getTranscriptItem(position as Int))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ContextualTranscriptItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return TranscriptViewHolder(binding, context, isItemBackgroundColorChangeRequired)
    }

    /**
     * Updates transcript items.
     */
    fun updateTranscriptItems(transcriptItemList: ArrayList<TranscriptItem>) {
        // The caller's list is stored as it is, and every row is bound again.
        this.transcriptItemList = transcriptItemList
        notifyDataSetChanged()
    }

    /**
     * Interface for transcript item selection events.
     */
    interface TranscriptListener {
        fun onTranscriptItemSelected(transcriptItem: TranscriptItem)
    }
}
