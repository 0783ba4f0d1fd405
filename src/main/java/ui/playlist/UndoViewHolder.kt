/*
 * Binds the undo row shown in place of a swiped item: tapping the text reports the bound adapter
 * position to the Listener's onUndoClicked, and three theme colours style the text, its background
 * and the container.
 */
package ui.playlist

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding2.PlaylistItemUndoDeleteBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

internal class UndoViewHolder(binding: PlaylistItemUndoDeleteBinding) : RecyclerView.ViewHolder(binding.root) {
    private val undoView: TextView = binding.undoDelete
    private val rootView: FrameLayout = binding.root

    /**
     * The position is captured at bind time, so a click reports where the row was when last bound.
     */
    internal fun bind(context: Context, callback: PlaylistAdapter.Listener, position: Int, playlistTheme: NewAudioPlaylistTheme) {
        undoView.setOnClickListener { callback.onUndoClicked(position) }
        undoView.setTextColor(ContextCompat.getColor(context, playlistTheme.undoTextColor))
        undoView.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.undoTextBackground))
        rootView.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.undoRemoveFromQueueContainerColor))
    }
}
