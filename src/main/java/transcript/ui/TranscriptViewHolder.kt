/*
 * Draws one transcript row: a formatted start time and the item's HTML text. The two embedding
 * flags and the item's own highlight flag choose the row's background, padding, margins and
 * colors. When a search string is given and occurs in the text, bind adds colored bold spans over
 * each occurrence. The occurrence the adapter marks as current gets a stronger color. When a
 * search string is given but does not occur, the text is reduced to plain characters. All color
 * arguments are resource IDs resolved here.
 */
package transcript.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpVideoTranscriptItemBinding
import app.log.MediaHelper
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem
import java.util.Locale

class TranscriptViewHolder(binding: NvpVideoTranscriptItemBinding, private val context: Context) :
    RecyclerView.ViewHolder(binding.container) {
    private val startTimeView: TextView = binding.startTimeText
    private val transcriptTextView: TextView = binding.transcriptText

    private  val container:LinearLayout = binding.container

    /**
     * key is this row's position, while highLightIndex and highLightCount are the adapter's
     * current match item and occurrence; only when key equals highLightIndex does one occurrence
     * get the stronger color.
     */
    fun bind(
        transcriptItem: TranscriptItem,
        isEmbeddedFullScreen: Boolean,
        isEmbedded: Boolean,
        searchText: String?,
        key: Int,
        highLightIndex: Int,
        highLightCount: Int,
        backgroundColor: Int,
        highLightedColor: Int,
        textColor: Int
    ) {
        // The pair's first value is shown as the time and its second becomes the time's content
        // description.
        val formattedTimeResult =
            MediaHelper.formatDurationPair(
                context, transcriptItem.startTime,
                context.resources.getString(R.string.audio_default_time)
            )

        // Both embedded modes pick between the caller's highlighted and plain resources; any other
        // mode uses one fixed background whatever isHighlight says.
        container.background = if (isEmbeddedFullScreen) {
            if (transcriptItem.isHighlight) {
                ContextCompat.getDrawable(container.context, highLightedColor)
            }else{
                ContextCompat.getDrawable(container.context, backgroundColor)
            }
        } else if (isEmbedded) {
            if (transcriptItem.isHighlight) {
                ContextCompat.getDrawable(container.context, highLightedColor)
            }else{
                ContextCompat.getDrawable(container.context, backgroundColor)
            }
        }else{
            ContextCompat.getDrawable(
                container.context,
                R.color.video_transcript_text_background_color
            )
        }
        // Each side converts dp to pixels rounded to nearest: at density 2.0, 20 dp gives 40.5,
        // which becomes 40 px. When both flags are set, the full-screen padding wins.
        if (isEmbeddedFullScreen) {
            container.setPadding(
                ((20 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((8 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((32 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((8 * container.resources.displayMetrics.density) + 0.5f).toInt()
            )
        } else if (isEmbedded) {
            container.setPadding(
                ((20 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((10 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((32 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((10 * container.resources.displayMetrics.density) + 0.5f).toInt()
            )
        }
        else{
            container.setPadding(
                ((20 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((20 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                ((32 * container.resources.displayMetrics.density) + 0.5f).toInt(),
                0
            )
        }

        // This check is separate from the chain above, so the margins are applied whenever
        // isEmbedded is set, even together with full screen. Assigning layoutParams back makes the
        // change take effect.
        if(isEmbedded){
            val mlp = (container.layoutParams as ViewGroup.MarginLayoutParams)
            mlp.marginStart = container.resources.getDimensionPixelSize(R.dimen.aquila_concept_check_pin_stroke_width)
            mlp.marginEnd = container.resources.getDimensionPixelSize(R.dimen.aquila_concept_check_pin_stroke_width)
            container.layoutParams = mlp
        }
        startTimeView.text = formattedTimeResult.first
        startTimeView.contentDescription = formattedTimeResult.second
        // Highlighted rows get a bold start time.
        startTimeView.typeface =
            if (transcriptItem.isHighlight)
                Typeface.DEFAULT_BOLD
            else
                Typeface.DEFAULT
        startTimeView.setTextColor(
            ContextCompat.getColor(
                startTimeView.context,
                if (!isEmbeddedFullScreen && !isEmbedded)
                    R.color.video_transcript_text_color
                else
                    textColor
            )
        )

        // The text is rebuilt from HTML on every bind, which discards search spans left from an
        // earlier bind of this recycled holder.
        transcriptTextView.text = ParseUtil.htmlToSpannable(transcriptItem.transcriptText)

        transcriptTextView.setTextColor(
            ContextCompat.getColor(
                transcriptTextView.context,
                if(!isEmbeddedFullScreen && !isEmbedded)
                    R.color.video_transcript_text_color
                else
                    textColor
            )
        )

        // Only highlighted items get a text background; null lets the container background show
        // through.
        transcriptTextView.background = if (isEmbedded || isEmbeddedFullScreen)
        {
            transcriptTextView.setTextColor(
                ContextCompat.getColor(
                    transcriptTextView.context,
                    textColor
                )
            )
            if (transcriptItem.isHighlight) {
                ContextCompat.getDrawable(
                    transcriptTextView.context,
                    highLightedColor
                )
            } else
                {
                null
            }
        } else  {
                if (transcriptItem.isHighlight) {
                    ContextCompat.getDrawable(
                        transcriptTextView.context,
                        R.color.video_transcript_text_highlight_color
                    )
                } else
                    {
                    null
                }
            }

        // Spans are added only when the query occurs in the displayed text, ignoring case.
        if (searchText != null && !TextUtils.isEmpty(searchText) && transcriptTextView.text.toString().lowercase(
                Locale.ROOT
            ).contains(searchText.lowercase(Locale.ROOT))
        ) {
            highlightSearchMatches(
                transcriptTextView,
                transcriptItem,
                searchText,
                key,
                highLightIndex,
                highLightCount
            )
        } else if (searchText != null) {
            // Turning the text into a plain String drops every span, including the HTML styling.
            // When searchText is null, the HTML styling is kept.
            stripSpans(transcriptTextView)
        }
    }

    /**
     * Offsets come from a lowercased copy of the displayed text, and the spans go on that text.
     */
    private fun highlightSearchMatches(
        textView: TextView, transcriptItem: TranscriptItem,
        searchText: String, key: Int, highLightIndex: Int, highLightCount: Int
    ) {
        // Starting from the displayed text keeps its HTML spans under the search spans.
        val spannable = SpannableStringBuilder(textView.text)
        val transcriptText = spannable.toString().lowercase(
            Locale.getDefault()
        )

        val filterText = searchText.lowercase(
            Locale.getDefault()
        )

        // Escaping makes characters such as '.' or '*' in the query match literally.
        val pattern = Regex.escape(filterText)
        val indexes: List<Int> = Regex(pattern)
            .findAll(transcriptText).map { it.range.first }.toList()

        for (i in indexes.indices) {
            // i is the occurrence number within this row, compared against the adapter's current
            // offset.
            val color = if (highLightIndex == key && i == highLightCount)
                R.color.transcript_search_color_highlight_on_highlighted_transcript
            else
                R.color.transcript_search_color_highlight

            // Each occurrence gets three spans over the same range: a background color, a
            // foreground in the transcript background color, and bold.
            spannable.setSpan(
                BackgroundColorSpan(
                    ContextCompat.getColor(context, color)
                ),
                indexes[i], indexes[i] + searchText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context, R.color.video_transcript_text_background_color
                    )
                ),
                indexes[i], indexes[i] + searchText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                indexes[i], indexes[i] + searchText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannable
    }

    /**
     * Used to clear earlier search highlighting when the current query does not occur in this row.
     */
    private fun stripSpans(textView: TextView) {
        textView.text = textView.text.toString()
    }
}
