/*
 * Fills one transcript row with the start time, given as visible text plus a content description,
 * and the transcript text with underlines removed. A highlight background is added when the item
 * is flagged.
 */
package app.video.ui

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding2.VideoTranscriptItemBinding
import app.log.MediaHelper
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem

class TranscriptViewHolder(
  binding: VideoTranscriptItemBinding,
  private val context: Context
): RecyclerView.ViewHolder(binding.root) {

  private val startTimeView: TextView = binding.startTime

  private val transcriptTextView: TextView = binding.transcriptText

  fun bind(transcriptItem: TranscriptItem) {
    // In the returned pair, first becomes the visible time text and second becomes the content
    // description.
    val timeStampPair =
      MediaHelper.formatDurationPair(context, transcriptItem.startTime, context.resources.getString(R.string.audio_default_time))
    startTimeView.text = timeStampPair.first
    startTimeView.contentDescription = timeStampPair.second

    transcriptTextView.text = ParseUtil.removeUnderlines(android.text.SpannableString(transcriptItem.transcriptText))

    // The background is cleared for items that are not highlighted, so a recycled row does not
    // keep an earlier highlight.
    transcriptTextView.background =
      if (transcriptItem.isHighlight) {
        ContextCompat.getDrawable(transcriptTextView.context, R.color.video_transcript_text_highlight_color)
      } else {
        null
      }
  }
}
