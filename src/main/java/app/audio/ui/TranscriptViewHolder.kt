/*
 * Renders one transcript row, made of its start time and its text, with background, font, color
 * and size set from the arguments of bind. The background comes from the playlist theme when
 * isPlaylist is true; otherwise it comes from the player theme, where the constructor flag picks
 * between two of its colors. Highlighted items use the semibold font for both texts, and landscape
 * uses 20sp instead of 16sp.
 */
package app.audio.ui

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.binding2.ContextualTranscriptItemBinding
import app.log.MediaHelper
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.TranscriptItem

/**
 * RecyclerView holder for displaying audio transcript items.
 */
class TranscriptViewHolder(
    binding: ContextualTranscriptItemBinding,
    private val context: Context,
    private val isItemBackgroundColorChangeRequired: Boolean
) : RecyclerView.ViewHolder(binding.container) {

    private val container = binding.container
    private val startTimeText = binding.startTimeText
    private val transcriptText = binding.transcriptText

    /**
     * Binds transcript item data to the view.
     */
    fun bind(
        transcriptItem: TranscriptItem,
        theme: AudioPlayerTheme,
        playlistTheme: NewAudioPlaylistTheme,
        isPlaylist: Boolean,
        isLandscape: Boolean
    ) {
        if (isPlaylist)
            container.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.transcriptListBackground))
        else
            container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (isItemBackgroundColorChangeRequired) theme.newContextualBackground else theme.newContextualPopupBackground
                )
            )

        // MediaHelper returns the visible time as first and the spoken form as second, and the
        // audio_default_time string is passed in as well.
        val timePair = MediaHelper.formatDurationPair(
            context,
            transcriptItem.startTime,
            context.resources.getString(R.string.audio_default_time)
        )
        startTimeText.text = timePair.first
        startTimeText.contentDescription = timePair.second

        startTimeText.typeface =
            if (transcriptItem.isHighlight) ResourcesCompat.getFont(startTimeText.context, R.font.sf_pro_rounded_semi_bold)
            else ResourcesCompat.getFont(startTimeText.context, R.font.sf_pro_rounded_regular)

        // Text colors are set only for playlists, so in other cases the color from the layout or
        // from a prior bind remains.
        if (isPlaylist) startTimeText.setTextColor(
            ContextCompat.getColor(
                startTimeText.context,
                playlistTheme.transcriptItemColor
            )
        )

        // The size is given in sp, so it follows the user's font scale.
        startTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isLandscape) 20f else 16f)
        transcriptText.text = transcriptItem.transcriptText

        transcriptText.typeface =
            if (transcriptItem.isHighlight) ResourcesCompat.getFont(transcriptText.context, R.font.sf_pro_rounded_semi_bold)
            else ResourcesCompat.getFont(transcriptText.context, R.font.sf_pro_rounded_regular)

        if (isPlaylist) transcriptText.setTextColor(ContextCompat.getColor(transcriptText.context, playlistTheme.transcriptItemColor))
        transcriptText.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isLandscape) 20f else 16f)
    }
}
