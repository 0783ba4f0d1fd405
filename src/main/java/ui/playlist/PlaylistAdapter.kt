/*
 * Feeds a RecyclerView with playlist rows and turns a swiped row into an undo row that is deleted
 * after a delay unless the swipe is reset. Swipe and drag events arrive through the
 * ItemMoveListener methods: a swipe records swipeToDeletePosition, rebinds that row as the undo
 * view type and starts a one-shot CountDownTimer whose finish removes the item and notifies the
 * Listener. updatePlayback pushes the current media id and player state in, and onBindViewHolder
 * hands them to each row. Row clicks and playCurrent ask the DelegatingPlayerListener to load
 * media. The timer, the swipe callbacks and binding all share playlistItemList,
 * swipeToDeletePosition and isSwiping.
 */
package ui.playlist

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.PlaylistItemTouchCallback
import app.binding2.PlaylistItemBinding
import app.binding2.PlaylistItemUndoDeleteBinding
import app.playback2.DelegatingPlayerListener
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import java.util.Collections

internal class PlaylistAdapter(
        private val context: Context,
        private val callback: Listener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener, PlaylistItemTouchCallback.ItemMoveListener {
    /**
     * Backing data for every row; it is changed in place by drag swaps and by the timed removal.
     */
    var playlistItemList = ArrayList<NewAudioPlaylistItem>()

    /**
     * Adapter position of the row showing the undo view, or -1 when there is none; getItemViewType
     * compares each position against it, so only one row can be in the undo state.
     */
    internal var swipeToDeletePosition: Int = -1

    internal var currentMediaId: String? = null

    /**
     * Returns the first index whose id equals mediaId either as is or with a "::0" suffix, so
     * "abc" and "abc::0" both find an item with id "abc"; null or no match gives -1.
     */
    internal fun indexOfItem(mediaId: String?): Int {
        mediaId ?: return -1
        playlistItemList.forEachIndexed { index, item ->
            if (mediaId == "${item.id}::0" || mediaId == item.id) {
                return index
            }
        }

        return -1
    }

    /**
     * Player state passed to every row; PlaylistItemViewHolder stops the pulse for 2 and 6 (dimmed
     * at 6) and runs it for 3.
     */
    internal var playbackState: Int = 0

    /**
     * True from onItemSwiped until the delete timer finishes or resetSwipe runs.
     */
    internal var isSwiping = false
        private set

    /**
     * Cancels the pending removal; swipeToDeletePosition must be cleared before notifyItemChanged
     * so the rebind picks the normal item view type again.
     */
    internal fun resetSwipe(position: Int) {
        isSwiping = false
        cancelDeleteTimer()
        swipeToDeletePosition = -1
        notifyItemChanged(position)
    }

    private var playbackController: DelegatingPlayerListener? = null

    /**
     * Start offset that playCurrent passes to loadMedia; row clicks start at 0 instead.
     */
    private var playbackPosition: Long = 0
    private var seekPosition: Long = 0

    fun setPlaybackController(controller: DelegatingPlayerListener?) {
        this.playbackController = controller
    }

    fun setPlaybackPosition(position: Long) {
        this.playbackPosition = position
    }

    fun setSeekPosition(position: Long) {
        this.seekPosition = position
    }

    /**
     * Called with no arguments, it clears the current item and sets state 0; every row is
     * refreshed because the pulse and marker can change on any of them.
     */
    internal fun updatePlayback(mediaId: String? = null, playbackState: Int = 0) {
        currentMediaId = mediaId
        this.playbackState = playbackState
        notifyDataSetChanged()
    }

    /**
     * With no current item, the first item's id is stored as current before loading, so later
     * binds highlight that row.
     */
    internal fun playCurrent() {
        if (currentMediaId == null) {
            currentMediaId = playlistItemList[0].id
        }
        currentMediaId?.let { playbackController?.loadMedia(it, playbackPosition) }
    }

    private var theme = NewAudioPlaylistTheme()

    internal fun setPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        theme = playlistTheme
        notifyDataSetChanged()
    }

    private var swipeTimer: CountDownTimer? = null
    /**
     * Interval and total are both undoDeleteTimer, so nothing happens per tick and onFinish runs
     * once after 3500 ms.
     */
    private fun startDeleteTimer() {
        swipeTimer = object : CountDownTimer(undoDeleteTimer, undoDeleteTimer) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // resetSwipe sets the position back to -1, and clearPlaylist may empty the list,
                // so either case only ends the swipe.
                if (swipeToDeletePosition != -1 && playlistItemList.isNotEmpty()) {
                    // Store the current item we're removing
                    val playlistItem = playlistItemList[swipeToDeletePosition]

                    // Remove the item
                    playlistItemList.removeAt(swipeToDeletePosition)
                    notifyDataSetChanged()
                    isSwiping = false

                    // After removeAt, a position equal to the new size means the last row was
                    // removed, e.g. 5 items with index 4 swiped leaves size 4; then
                    // onSwipeFinished comes right before onItemRemoved, otherwise onSwipeFinished
                    // is posted 100 ms after it.
                    if (swipeToDeletePosition == playlistItemList.size) {
                        callback.onSwipeFinished()
                        callback.onItemRemoved(track = playlistItem)
                    } else {
                        callback.onItemRemoved(track = playlistItem)
                        val handler = Handler()
                        handler.postDelayed({
                            callback.onSwipeFinished()
                        }, 100)
                    }
                    swipeToDeletePosition = -1
                } else {
                    isSwiping = false
                }
            }
        }.apply {
            start()
        }
    }

    private fun cancelDeleteTimer() {
        swipeTimer?.cancel()
    }

    /**
     * currentMediaId becomes an empty string rather than null, so playCurrent does not fall back
     * to the first item.
     */
    fun clearPlaylist() {
        playlistItemList.clear()
        callback.onSwipeFinished()
        currentMediaId = ""
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        if (swipeToDeletePosition == position) {
            return VIEW_TYPE_UNDO
        }

        return VIEW_TYPE_PLAYLIST_ITEM
    }

    override fun onItemCleared(viewHolder: RecyclerView.ViewHolder?) {
        callback.onSwipeFinished()
    }

    /**
     * The position is stored before notifyItemChanged so the rebind creates the undo row; the
     * timer starts last.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        isSwiping = true
        swipeToDeletePosition = position
        notifyItemChanged(position)
        startDeleteTimer()
    }

    /**
     * Swaps the two items in the list and moves the row, using the adapter positions read before
     * the move, e.g. dragging row 2 over row 3 swaps items 2 and 3.
     */
    override fun onItemMoved(initialViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder) {
        initialViewHolder.itemView.tag = targetViewHolder.adapterPosition
        targetViewHolder.itemView.tag = initialViewHolder.adapterPosition
        Collections.swap(playlistItemList, initialViewHolder.adapterPosition, targetViewHolder.adapterPosition)
        notifyItemMoved(initialViewHolder.adapterPosition, targetViewHolder.adapterPosition)
    }

    override fun getItemCount(): Int {
        return playlistItemList.size
    }

    /**
     * Ids equal positions, so they change whenever rows move or are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The tag holds the bound position that onClick reads; the adapter itself is the click
     * listener of every item row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is PlaylistItemViewHolder) {
            val view = holder.itemView
            view.tag = position
            view.setOnClickListener(this)
            holder.bind(context = context, playlistItem = playlistItemList[position], playlistTheme = theme, playbackState = playbackState, currentMediaId = currentMediaId, callback = callback)
        } else if(holder is UndoViewHolder){
            val view = holder.itemView
            view.tag = position
            holder.bind(context = context, callback = callback, position = position, playlistTheme = theme)
        }
    }

    /**
     * Plays the tapped item from 0 and then tells the Listener a row was clicked.
     */
    override fun onClick(view: View?) {
        val position = (view?.tag ?: -1) as Int
        playbackController?.loadMedia(playlistItemList[position].id, 0)
        callback.onItemClicked()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var vh: RecyclerView.ViewHolder
        when(viewType) {
            VIEW_TYPE_PLAYLIST_ITEM -> {
                val view: PlaylistItemBinding = PlaylistItemBinding.inflate(LayoutInflater.from(context), parent, false)
                vh = PlaylistItemViewHolder(binding = view)
            }
            VIEW_TYPE_UNDO -> {
                val view: PlaylistItemUndoDeleteBinding = PlaylistItemUndoDeleteBinding.inflate(LayoutInflater.from(context), parent, false)
                vh = UndoViewHolder(binding = view)
            }
        }
        return vh
    }

    /**
     * Host callbacks: onUndoClicked gets the position bound into the undo row, and onItemRemoved
     * gets the item deleted when the timer finishes.
     */
    interface Listener {
        fun onUndoClicked(position: Int)
        fun onPlayClicked(mediaId: String)
        fun onItemClicked()
        fun onItemRemoved(track: NewAudioPlaylistItem)
        fun onSwipeFinished()
    }

    companion object {
        /**
         * Milliseconds a swiped row stays undoable before it is removed.
         */
        private const val undoDeleteTimer: Long = 3500
        private const val VIEW_TYPE_PLAYLIST_ITEM = 0
        private const val VIEW_TYPE_UNDO = 1
    }
}
