/*
 * Adapts an expandable audio playlist for a RecyclerView, building and binding five kinds of row:
 * a spacer for the player header, chapter rows, module rows, track rows and an empty-playlist
 * placeholder. The items, playback state, theme, resume position and playlist configuration come
 * from the inherited ExpandableRecyclerAdapter. This class adds the header height and the tablet
 * and network flags. It is also the ItemActionListener of the chapter, module and track holders,
 * and its callbacks expand, collapse or select through inherited methods. Set isTablet before
 * holders are created, because creating a holder reads it.
 */
package app.expandable

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.viewholder.BaseViewHolder
import app.audio.viewholder.ChapterViewHolder
import app.audio.viewholder.ModuleViewHolder
import app.audio.viewholder.MojoTrackViewHolder
import theme.Theme
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem

/**
 * A RecyclerView.Adapter class to be consumed by [RecyclerView] to display audio playlist items
 *
 */
class PlaylistAdapter : ExpandableRecyclerAdapter(), BaseViewHolder.ItemActionListener {
    /**
     * Pixel height given to the player row. On tablets, createItemViewHolder overwrites it from a
     * dimension resource each time it builds a holder.
     */
    var playerHeaderHeight: Int = 0

    var isTablet = false

    var networkAvailable = false
        set(value) {
            field = value

            // Rebinds every row, because both the player row height and each item's bind read this
            // flag.
            notifyDataSetChanged()
        }
    /**
     * Passed to the placeholder row as the height to take off the display height.
     */
    private var placeholderHeight = 0
    private var viewItemPositionListener: ViewItemPositionListener? = null

    /**
     * Picks the bind by the holder's runtime type. The three item holders get the same item and
     * inherited state, while the player and placeholder rows get only a size and colors. A holder
     * of any other type is left unbound.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlayerViewHolder) {
            holder.bindHeight(playerHeaderHeight, networkAvailable, isTablet)
        } else if (holder is ChapterViewHolder) {
            holder.bind(
                items[position],
                playbackState,
                theme,
                resumePosition,
                networkAvailable,
                playlistConfig
            )
        } else if (holder is ModuleViewHolder) {
            holder.bind(
                items[position],
                playbackState,
                theme,
                resumePosition,
                networkAvailable,
                playlistConfig
            )
        } else if (holder is MojoTrackViewHolder) {
            holder.bind(
                items[position],
                playbackState,
                theme,
                resumePosition,
                networkAvailable,
                playlistConfig
            )
        } else if (holder is PlaceholderViewHolder) {
            holder.bindPlaceholder(placeholderHeight, theme, playlistConfig)
        }
    }

    /**
     * Builds a holder for one of the five ViewType2 ordinals and returns null for any other
     * viewType. Only the chapter, module and track holders get this adapter as their listener.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context = parent.context
        var viewHolder: RecyclerView.ViewHolder? = null

        // the header height is only taken from resources on tablets
        if (isTablet) {
            playerHeaderHeight =
                context.resources.getDimension(R.dimen.audiobook_player_header_height).toInt()
        }

        if (viewType == ViewType2.Player.ordinal) {
            // A bare View, so the row's size comes only from bindHeight.
            val view = View(context)
            viewHolder = PlayerViewHolder(view)
        } else if (viewType == ViewType2.Chapter.ordinal) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dle_view_mojo_audio_playlist_chapter, parent, false)
            viewHolder = ChapterViewHolder(view)
            viewHolder.listener = this
        } else if (viewType == ViewType2.Module.ordinal) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dle_view_mojo_audio_playlist_module, parent, false)
            viewHolder = ModuleViewHolder(view)
            viewHolder.listener = this
        } else if (viewType == ViewType2.Track.ordinal) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dle_view_mojo_audio_playlist_track, parent, false)
            viewHolder = MojoTrackViewHolder(view)
            viewHolder.listener = this
        } else if (viewType == ViewType2.Empty.ordinal) {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dle_view_audio_playlist_empty, parent, false)
            viewHolder = PlaceholderViewHolder(view)
        }

        return viewHolder
    }

    override fun onExpand(position: Int) {
        // The inherited expand runs first, and only then is the listener told the position.
        expandItem(getViewItem(position), position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    /**
     * Collapse and expand both report the position to the listener. Play only selects.
     */
    override fun onCollapse(position: Int) {
        collapseItem(getViewItem(position), position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    override fun onPlay(position: Int) {
        selectItemAt(position)
    }

    fun setViewItemPositionListener(viewItemPositionListener: ViewItemPositionListener) {
        this.viewItemPositionListener = viewItemPositionListener
    }

    /**
     * Row for the empty view type, inflated from the empty-playlist layout.
     */
    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var contentPlaceholder: TextView =
            itemView.findViewById(R.id.content_placeholder)

        /**
         * Sizes the placeholder to fill the screen below the player and applies the colors
         */
        fun bindPlaceholder(
            audioPlayerViewHeight: Int,
            theme: Theme,
            uiConfiguration: DLEAudioPlaylistUIConfiguration?
        ) {
            // Uses the full display height from the system metrics, not the parent's height. For
            // example, a 1920 px display, a 600 px player and a density of 2.0 make 16 dp equal 32
            // px, so the height is 1920 - 600 - 32 = 1288 px.
            val displayHeight = Resources.getSystem().displayMetrics.heightPixels
            contentPlaceholder.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (displayHeight - audioPlayerViewHeight
                        - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    itemView.context.resources.displayMetrics
                ).toInt())
            )

            // Colors are resource ids resolved by ContextCompat.getColor. A null configuration, or
            // a configured value of -1, falls back to the theme's color.
            var backgroundColor = theme.backgroundColor
            if (uiConfiguration != null) {
                backgroundColor = if (uiConfiguration.backgroundColor != -1) {
                    uiConfiguration.backgroundColor
                } else {
                    theme.backgroundColor
                }
            }
            itemView.setBackgroundColor(
                ContextCompat.getColor(itemView.context, backgroundColor)
            )

            // Uses the same fallback rule for the empty-view text color.
            var textColor = theme.textColor
            if (uiConfiguration != null) {
                textColor = if (uiConfiguration.emptyItemViewTextColor != -1) {
                    uiConfiguration.emptyItemViewTextColor
                } else {
                    theme.textColor
                }
            }
            contentPlaceholder.setTextColor(
                ContextCompat.getColor(itemView.context, textColor)
            )
        }

    }

    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * allocate the space for the view.
         */
        fun bindHeight(playerHeaderHeight: Int, isNetworkAvailable: Boolean, isTablet: Boolean) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,

                if (!isNetworkAvailable && !isTablet) {
                    // Only phones without a network get 120 extra pixels, so a 300 px header
                    // becomes 420 px, while tablets and online phones keep 300.
                    playerHeaderHeight + 120
                } else {
                    playerHeaderHeight
                }
            )
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Receives the adapter position after a collapse or an expand.
     */
    interface ViewItemPositionListener {
        /**
         * Receives the position given to onExpand or onCollapse, after the item has changed state.
         */
        fun setViewItemPosition(position: Int)
    }
}
