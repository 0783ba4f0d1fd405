/*
 * Shows a list of playback speed choices and reports a tapped choice back through
 * PlaybackSpeedListener. The owner sets the theme fields and isPlaylist, then hands in a list with
 * updateSpeedOptions. Each bind passes those shared values to PlaybackSpeedViewHolder and stores
 * the row's position in its view tag, so onClick can map the tapped view back to an option.
 */
package app.audio.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.binding2.ContextualAudioOptionItemBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

/**
 * Adapter for displaying playback speed options in a RecyclerView.
 */
class PlaybackSpeedAdapter(
    private val context: Context,
    private val callback: PlaybackSpeedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * These styling values are read on every bind, so a change shows only after rows are bound
     * again, for example after updateSpeedOptions.
     */
    var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT
    var playlistTheme: NewAudioPlaylistTheme = NewAudioPlaylistTheme()
    var isPlaylist = false

    var playbackSpeedOptionList: ArrayList<PlaybackSpeedOption> = ArrayList()

    private fun getSpeedOption(position: Int): PlaybackSpeedOption {
        return playbackSpeedOptionList[position]
    }

    override fun getItemCount(): Int = playbackSpeedOptionList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
        (holder as PlaybackSpeedViewHolder).bind(context, playbackSpeedOptionList[position], theme, playlistTheme, isPlaylist)
    }

    override fun onClick(view: View?) {
        // The tag holds the adapter position written in onBindViewHolder, and that position is the
        // index used to look up the option.
        val position = view?.tag ?: -1
        callback.onSpeedSelected(getSpeedOption(position as Int))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ContextualAudioOptionItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return PlaybackSpeedViewHolder(binding)
    }

    /**
     * Updates playback speed options.
     */
    fun updateSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        // The caller's list object itself is stored, so later changes the caller makes to it show
        // up at the next bind.
        playbackSpeedOptionList = speedOptionList
        notifyDataSetChanged()
    }

    /**
     * Interface for speed option selection events.
     */
    interface PlaybackSpeedListener {
        fun onSpeedSelected(playbackSpeedOption: PlaybackSpeedOption)
    }
}
