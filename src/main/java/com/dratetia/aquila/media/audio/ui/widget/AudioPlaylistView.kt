/*
 * Wraps a RecyclerView with a vertical LinearLayoutManager and fills it through an
 * AudioPlaylistAdapter. bindPlaylist pushes the player, slide offset and flags into the adapter.
 * In contextual mode it then has the adapter load its items; otherwise it builds a track list with
 * PlaylistMapper, may ask the event listener to load the media, and hands chapters and saved view
 * items to the adapter. setEventListener must be called before bindPlaylist for loadMedia to reach
 * a listener and for the adapter's progressStore to be set. Saved state keeps only the parent
 * state and the adapter's current media id.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.PlaylistMapper
import app.chapters.AudioPlaylistAdapter
import app.playback2.DelegatingPlayerListener
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.ViewItem
import java.util.LinkedList

open class AudioPlaylistView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val layoutManager: RecyclerView.LayoutManager
    private val recyclerView: RecyclerView
    private var adapter: AudioPlaylistAdapter? = null
    private var playlist: AudioPlaylist? = null
    private var notificationChannelId: String? = null
    private var mediaId: String? = null
    private var currentTitle: String? = null
    /**
     * Holds the list last passed to bindPlaylist; getViewItems reads the adapter's list instead.
     */
    private var viewItems: ArrayList<ViewItem>? = null
    private var tracks: LinkedList<Track>? = null
    private var eventListener: DelegatingPlayerListener? = null
    private var selectedIndex: Int = 0
    var slideOffset = 1f
    private var amazonPollyEnabled = false

    val isScrolledToTop: Boolean get() {
        // init installs a LinearLayoutManager, so after construction the cast holds and the !!
        // does not throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        return layoutManager!!.k2() == 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_playlist, this, true)
        layoutManager = LinearLayoutManager(context)
        // A local is used because the recyclerView field is a val that can only be assigned once,
        // at the end of init.
        val recyclerView = findViewById<RecyclerView>(R.id.audio_playlist)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        adapter = AudioPlaylistAdapter()
        recyclerView.adapter = adapter
        this.recyclerView = recyclerView
    }

    fun scrollToTop() {
        // Acts only when the adapter reports at least one item.
        val listSize = adapter?.itemCount
        if (listSize!! > 0) {
            recyclerView.v1(0)
        }
    }

    fun bindPlaylist(playlist: AudioPlaylist?, playback: AudioPlayer?, notificationChannelId: String?,
                     mediaId: String?, isContextual: Boolean, slideOffset: Float,
                     viewItems: ArrayList<ViewItem>?, startPositionInMillis: Long, totalDurationInMillis: Long,
                     amazonPollyEnabled:Boolean) {
        this.slideOffset = slideOffset;
        this.viewItems = viewItems;
        this.amazonPollyEnabled = amazonPollyEnabled

        if(adapter != null) {
            adapter!!.audioSource = playback
            adapter!!.slideOffset = slideOffset
            adapter!!.isEmpty = isContextual
            adapter!!.amazonPollyEnabled = amazonPollyEnabled
        }

        // The contextual path leaves playlist, mediaId and the channel id as they were from an
        // earlier bind.
        if (isContextual) {
            adapter?.loadItems()
        } else {
            this.notificationChannelId = notificationChannelId
            this.playlist = playlist
            playlist?.let {
                this.mediaId = mediaId
                val result = PlaylistMapper.buildTrackList(playlist, mediaId)
                // The pair gives the track list first and the current title second.
                tracks = result.first as LinkedList<Track>

                currentTitle = result.second
                mediaId?.let {
                    // Load the media unless a start position is set and the adapter's playback state is 0
                    val isInitialMediaItem = startPositionInMillis != 0L && (adapter != null && adapter!!.getPlaybackState() == 0)
                    if (!isInitialMediaItem) {
                        eventListener?.loadMedia(it, startPositionInMillis)
                    }
                }
                if (adapter != null) {
                    adapter!!.setPlaybackState(selectedIndex)
                    adapter!!.setCurrentMediaId(mediaId)
                    adapter!!.lastMediaId = currentTitle
                    adapter!!.positionMs = startPositionInMillis
                    adapter!!.durationMs = totalDurationInMillis
                    // Here it is the playlist from the outer let; the inner it shadowed it only
                    // inside the mediaId block.
                    adapter!!.updateItems(it.chapters, viewItems)
                }
            }
        }

        if(adapter != null) {
            recyclerView.adapter = adapter
        }

        // Runs in both modes, so progressStore follows whichever listener was set last, possibly
        // null.
        if (adapter != null) {
            adapter!!.progressStore = eventListener
        }
    }

    fun updateSlideOffset(slideOffset: Float) {
        this.slideOffset = slideOffset
        // Stores the offset and forwards it so the adapter can react to the change.
        adapter?.onSlideOffsetChanged(slideOffset)
    }

    fun getViewItems(): ArrayList<ViewItem>? {
        // Returns the adapter's own list, which may differ from the list passed to bindPlaylist.
        return adapter?.items
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Reads the keys that onSaveInstanceState writes; for any other state the parent gets
        // EMPTY_STATE, and the restored mediaId goes only into the field, not the adapter.
        if (state is Bundle) {
            mediaId = state.getString("PlaylistView.mediaId")
            val parent = state.getParcelable<Parcelable>("PlaylistView.parentState")
            super.onRestoreInstanceState(parent ?: BaseSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putParcelable("PlaylistView.parentState", super.onSaveInstanceState())
        // May be null when the adapter has no current media id.
        state.putString("PlaylistView.mediaId", adapter?.currentMediaId)
        return state
    }

    fun setEventListener(eventListener: DelegatingPlayerListener) {
        this.eventListener = eventListener
    }

    companion object {}
}
