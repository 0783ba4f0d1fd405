/*
 * Adapter for a settings list that shows either playback speeds or video setting options, chosen
 * by playbackSpeedMode, while holding both lists at once. Every row uses the same layout and
 * PlayerOptionViewHolder, and the bind step picks the speed or video variant from the mode. Each
 * row's position is stored in its tag, and the adapter itself is the click listener, so onClick
 * reads the tag back and reports the matching item to MenuOptionListener. Replacing a list or the
 * colors redraws every row.
 */
package app.player.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.binding2.NvpSettingOptionItemBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.video.VideoSettingsOption

class SettingsAdapter2(
    private val context: Context,
    private val callback: MenuOptionListener,
    private val isEmbedVideo: Boolean,
    private val isNovyPlayer: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener {

    interface MenuOptionListener {
        fun onVideoSettingSelected(videoSettingsOption: VideoSettingsOption)
        fun onSpeedSelected(playbackSpeedOption: PlaybackSpeedOption)
    }

    private fun videoSettingsOption(position: Int): VideoSettingsOption = videoSettingsOptions[position]
    private fun playbackSpeedOption(position: Int): PlaybackSpeedOption = playbackSpeedOptions[position]

    /**
     * The update methods swap in the caller's list reference rather than a copy.
     */
    var videoSettingsOptions = ArrayList<VideoSettingsOption>()
    var playbackSpeedOptions = ArrayList<PlaybackSpeedOption>()
    /**
     * Chooses which list getItemCount, onBindViewHolder and onClick use. Changing it does not call
     * notifyDataSetChanged, so the rows shown stay stale until something refreshes them.
     */
    var playbackSpeedMode = true

    private var theme = AudioPlayerTheme.LIGHT
    private var playlistTheme = NewAudioPlaylistTheme()
    private var textColor = R.color.aquila_black
    private var backgroundColor = R.color.aquila_white
    /**
     * Always false, so this adapter never asks bindSpeedOption for a back button.
     */
    private val showBackButton = false

    fun updateVideoSettingsOptions(videoSettingsOptionList: ArrayList<VideoSettingsOption>) {
        videoSettingsOptions = videoSettingsOptionList
        notifyDataSetChanged()
    }

    fun updatePlaybackSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        playbackSpeedOptions = speedOptionList
        notifyDataSetChanged()
    }

    fun setColors(backgroundColor: Int, textColor: Int) {
        this.textColor = textColor
        this.backgroundColor = backgroundColor
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (playbackSpeedMode) playbackSpeedOptions.size else videoSettingsOptions.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder.itemView
        // The tag ties this view to its current position, so onClick can find the right item.
        item.tag = position
        item.setOnClickListener(this)

        if (playbackSpeedMode) {
            (holder as PlayerOptionViewHolder).bindSpeedOption(
                context,
                playbackSpeedOptions[position],
                theme,
                playlistTheme,
                showBackButton,
                isEmbedVideo,
                isNovyPlayer,
                backgroundColor,
                textColor
            )
        } else {
            (holder as PlayerOptionViewHolder).bindVideoOption(
                context,
                videoSettingsOptions[position],
                backgroundColor,
                textColor,
                isNovyPlayer
            )
        }
    }

    override fun onClick(view: View?) {
        // A missing tag or a null view becomes -1, and the list lookup below then throws
        // IndexOutOfBoundsException.
        val index = (view?.tag ?: -1) as Int
        if (playbackSpeedMode) {
            callback.onSpeedSelected(playbackSpeedOption(index))
        } else {
            callback.onVideoSettingSelected(videoSettingsOption(index))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, and every row inflates the same option layout.
        val binding = NvpSettingOptionItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return PlayerOptionViewHolder(binding)
    }

}
