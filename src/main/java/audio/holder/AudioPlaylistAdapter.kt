/*
 * Turns a flat list of playlist entries into RecyclerView rows of five kinds: a blank
 * player-header spacer, chapter, module, track and an empty-state row. The base expandable adapter
 * supplies items, playbackState, theme and durationMs, and bindItemViewHolder passes these to the
 * matching holder. Chapter, module and track holders get this adapter as their listener, so taps
 * return through onItemPlay, onItemExpand and onItemCollapse. These call into the base adapter,
 * and expand and collapse also report the position to an optional ViewItemPositionListener.
 * playerHeaderHeight should be set before rows bind, since the header and empty rows size
 * themselves from it.
 */
package audio.holder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import chapters.ExpandableRecyclerAdapter as ExpandableChapterAdapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.ViewItem

class AudioPlaylistAdapter : ExpandableChapterAdapter(),
                             BaseViewHolder.OnItemActionListener {

    /**
     * Receives the adapter position of a row each time it is expanded or collapsed through this
     * adapter.
     */
    interface ViewItemPositionListener {
        fun setViewItemPosition(itemPosition: Int)
    }

    /**
     * Pixel height of the header spacer, which the empty row also subtracts from the screen
     * height. It is read at bind time, so a change shows only after rows rebind.
     */
    var playerHeaderHeight: Int = 0
    private var viewItemPositionListener: ViewItemPositionListener? = null
    private var playerViewHeight: Int = 0

    fun setViewItemPositionListener(viewItemPositionListener: ViewItemPositionListener) {
        this.viewItemPositionListener = viewItemPositionListener
    }

    /**
     * Maps each ViewType ordinal to a holder; an unmatched viewType returns null. The header and
     * empty rows get no listener, so they raise no item actions.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null

        val context = parent.context
        when {
            viewType == ExpandableChapterAdapter.ViewType.Player.ordinal -> {
                val view = View(context)
                viewHolder = PlayerHeaderViewHolder(view)
            }

            viewType == ExpandableChapterAdapter.ViewType.Chapter.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_mojo_audio_playlist_chapter, parent, false)

                viewHolder = ChapterViewHolder(view)
                viewHolder.listener = this
            }

            viewType == ExpandableChapterAdapter.ViewType.Module.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_mojo_audio_playlist_module, parent, false)
                viewHolder = ModuleViewHolder(view)
                viewHolder.listener = this
            }

            viewType == ExpandableChapterAdapter.ViewType.Track.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_mojo_audio_playlist_track, parent, false)
                viewHolder = TrackViewHolder(view)
                viewHolder.listener = this
            }

            viewType == ExpandableChapterAdapter.ViewType.Empty.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.view_audio_playlist_empty, parent, false)
                viewHolder = EmptyViewHolder(view)
            }
        }

        return viewHolder
    }

    /**
     * Dispatches on the holder's runtime type, not the view type. items[position] is cast to
     * ViewItem, which throws ClassCastException if that entry is of another type.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PlayerHeaderViewHolder -> holder.bind(playerHeaderHeight)

            is ChapterViewHolder -> {
                holder.bind(items[position] as ViewItem, playbackState, theme, durationMs)
            }

            is ModuleViewHolder -> {
                holder.bind(items[position] as ViewItem, playbackState, theme, durationMs)
            }

            is TrackViewHolder -> {
                holder.bind(items[position] as ViewItem, playbackState, theme, durationMs)
            }

            is EmptyViewHolder -> {
                holder.bind(playerHeaderHeight, theme)
            }
        }
    }

    override fun onItemPlay(position: Int) {
        selectPosition(position)
    }

    /**
     * The listener is told only after collapseItem or expandItem has run.
     */
    override fun onItemCollapse(position: Int) {
        val viewItem = getItemAt(position)
        collapseItem(viewItem, position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    override fun onItemExpand(position: Int) {
        val viewItem = getItemAt(position)
        expandItem(viewItem, position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    class PlayerHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Replaces the layout params on every bind, so a header height of 0 collapses the row.
         */
        fun bind(playerHeaderHeight: Int) {
            itemView.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, playerHeaderHeight)
        }
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val contentPlaceholder: TextView = view.findViewById(R.id.content_placeholder)

        /**
         * The placeholder fills the display below the header: system display height minus
         * audioPlayerViewHeight minus 16dp. For example, a 1920px display, a 400px header and
         * density 2.625 (16dp = 42px) give 1920 - 400 - 42 = 1478px. The height comes from
         * Resources.getSystem, not from the RecyclerView's own size.
         */
        fun bind(audioPlayerViewHeight: Int, theme: AudioPlayerTheme) {
            contentPlaceholder.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (Resources.getSystem().displayMetrics.heightPixels - audioPlayerViewHeight) -
                        (TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f,
                            itemView.context.resources.displayMetrics).toInt()))
            itemView.setBackgroundColor(
                ContextCompat.getColor(itemView.context, theme.backgroundColor))
            contentPlaceholder.setTextColor(
                ContextCompat.getColor(itemView.context, theme.emptyViewTextColor))
        }
    }
}
