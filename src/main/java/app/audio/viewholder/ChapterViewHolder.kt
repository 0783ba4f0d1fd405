/*
 * Binds one chapter row of the playlist. BaseViewHolder.bind first resolves the expanded and
 * highlighted flags, colors, font and icons from the view item and UI configuration; this bind
 * then applies them to the container, title, toggle button and pulse view. The toggle is shown
 * only for a chapter that has no URLs and is not highlighted. The pulse is shown only on the
 * highlighted row when the playback state is not NONE. When touch exploration is on, the
 * container's content description is rebuilt last from those visibilities, and a click on the row
 * asks the listener to play, collapse or expand by adapter position.
 */
package app.audio.viewholder

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.data.audio.DLEChapterData
import theme.Theme

/**
 * ViewHolder implementation for audio playlist chapters.
 */
class ChapterViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Container of the item; holds the background color and the content description.
     */
    private val container: RelativeLayout = itemView.findViewById(R.id.chapterItemContainer)

    /**
     * View with the pulse animation.
     */
    private val pulseView: ImageView = itemView.findViewById(R.id.chapterPulseView)

    /**
     * View with the chapter's title.
     */
    private val titleView: TextView = itemView.findViewById(R.id.chapterTitle)

    /**
     * Toggle button showing the expand or collapse icon.
     */
    private val toggleButton: ImageView = itemView.findViewById(R.id.toggleButton)

    /**
     * LOG TAG.
     */
    private val TAG = "MojoChapterViewHolder"

    /**
     * Chapter's item object.
     */
    private lateinit var chapter: DLEChapterData

    init {
        // The whole row receives clicks, not just the toggle button, so onClick handles both
        // playing and toggling.
        itemView.setOnClickListener(this)
    }

    /**
     * Updates the text of the content description according to the toggle state or the playback
     * state. Only called when touch exploration is turned on.
     */
    private fun updateContentDescription(context: Context) {
        // The branch is chosen from view visibilities set in bind, so this must run after them: a
        // visible toggle gives the expanded/collapsed wording, a visible pulse gives the playback
        // wording, and otherwise the row is described as playable.
        if (toggleButton.visibility == View.VISIBLE) {
            if (isExpanded) container.contentDescription =
                context.resources.getString(
                    R.string.a11y_audiobook_affiliate_message_updated,
                    chapter.title,
                    context.resources.getString(R.string.audiobook_player_expanded),
                    context.resources.getString(R.string.audiobook_player_double_tap_to_collapse)
                )
            else container.contentDescription =
                context.resources.getString(
                    R.string.a11y_audiobook_affiliate_message_updated,
                    chapter.title,
                    context.resources.getString(R.string.audiobook_player_collapsed),
                    context.resources.getString(R.string.audiobook_player_double_tap_to_expand)
                )
        } else if (pulseView.visibility == View.VISIBLE) {
            // If the pulse is visible but the state is neither PLAYING nor PAUSED, no branch
            // matches and the container keeps the description it already had.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) container.contentDescription =
                chapter.title + context.resources.getString(R.string.audiobook_player_playing_talk_back)
            else if (playbackState == PlaybackStateCompat.STATE_PAUSED) container.contentDescription =
                chapter.title + context.resources.getString(R.string.audiobook_player_paused_talk_back)
        } else {
            container.contentDescription =
                chapter.title + context.resources.getString(R.string.audiobook_player_play_talk_back)
        }
    }

    override fun bind(
        viewItem: DLEAudioViewItem, playbackState: Int, theme: Theme, totalDuration: Long,
        isNetworkAvailable: Boolean, uiConfiguration: DLEAudioPlaylistUIConfiguration?
    ) {
        // This must run first, because it sets isExpanded, isHighlighted, playbackState and the
        // resolved resource fields read below.
        super.bind(viewItem, playbackState, theme, totalDuration, isNetworkAvailable, uiConfiguration)
        val context = itemView.context
        // This throws ClassCastException if the bound item is not a DLEChapterData.
        chapter = viewItem.item as DLEChapterData

        // The resolved backgroundColor is treated as a color resource id and looked up through the
        // context.
        container.setBackgroundColor(ContextCompat.getColor(context, this.backgroundColor))

        // For example, a non-highlighted chapter with urls == null shows the toggle, a chapter
        // with URLs hides it because it is playable, and a highlighted row always hides it.
        toggleButton.visibility =
            if (isHighlighted) View.GONE else if (chapter.urls == null) View.VISIBLE else View.GONE
        toggleButton.setImageResource(this.expandIconRes)

        pulseView.visibility =
            if (!isHighlighted || playbackState == PlaybackStateCompat.STATE_NONE) View.GONE else View.VISIBLE
        if (isHighlighted) {
            // PLAYING loads the pulse GIF through Glide. Any other state shows the static play
            // icon, at full opacity when PAUSED and at half opacity otherwise, for example
            // STOPPED.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                Glide.with(context).asGif().load(this.pulseIconRes).into(pulseView)
                pulseView.contentDescription =
                    context.getString(R.string.a11y_audiobook_pulse_animation)
                pulseView.alpha = 1f
            } else {
                pulseView.alpha =
                    if (playbackState == PlaybackStateCompat.STATE_PAUSED) 1f else 0.5f
                pulseView.setImageResource(this.playIconRes)
                pulseView.contentDescription = context.getString(R.string.play)
            }
        }

        titleView.text = chapter.title
        titleView.setTextSize(
            if (this.textSize > 0) this.textSize else 14f
        )
        titleView.setTextColor(ContextCompat.getColor(context, this.textColor))

        // getFont throws Resources.NotFoundException for an unknown font id, and the default
        // typeface is used instead.
        val typeface = try {
            ResourcesCompat.getFont(context, this.fontRes)
        } catch (e: Resources.NotFoundException) {
            Typeface.DEFAULT
        }
        titleView.typeface = typeface

        // Without network the row is disabled and drawn at half opacity. With network this also
        // re-enables a row that onClick disabled.
        itemView.isEnabled = isNetworkAvailable
        if (isNetworkAvailable) itemView.alpha = 1f else itemView.alpha = 0.5f

        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // This runs only when touch exploration is on, after all visibilities are final.
        if (am.isTouchExplorationEnabled) updateContentDescription(context)
    }

    override fun onClick(v: View?) {
        // The row stays disabled until the next bind sets isEnabled from the network flag, even
        // when listener is null and nothing is notified.
        itemView.isEnabled = false
        when {
            // A chapter with URLs is played. One without URLs is collapsed or expanded according
            // to isExpanded from the last bind.
            chapter.urls != null -> listener?.onPlay(adapterPosition)
            isExpanded -> listener?.onCollapse(adapterPosition)
            else -> listener?.onExpand(adapterPosition)
        }
    }
}
