/*
 * Binds one track row. It colors the container, shows a pulse indicator only for the active track
 * and styles the title from values inherited from the base class's bind. Clicks go through the
 * container, not the whole item view, and always ask the listener to play this adapter position;
 * the row is never disabled. The spoken description is rebuilt only under touch exploration.
 */
package audio.holder

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.audio.playlist.AudioPlayerTheme
import com.bumptech.glide.Glide
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.ViewItem

class TrackViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    private val tag3 = "MojoTrackViewHolder"
    private val pulseView: ImageView = itemView.findViewById(R.id.trackPulseView)
    private val container: RelativeLayout = itemView.findViewById(R.id.trackItemContainer)
    private val title: TextView = itemView.findViewById(R.id.trackTitle)

    /**
     * Builds the description from title.text rather than the item, so it must run after bind sets
     * the title, as it does at the end of bind.
     */
    private fun updateContentDescription(context: Context) {
        if (pulseView.visibility == View.VISIBLE) {
            // Playback states: 3 = playing, 2 = paused
            if (playbackState == 3) {
                container.contentDescription = title.text?.toString() + context.resources.getString(R.string.audio_playing_talk_back)
            } else if (playbackState == 2) {
                container.contentDescription = title.text?.toString() + context.resources.getString(R.string.audio_paused_talk_back)
            }
        } else {
            container.contentDescription = title.text?.toString() + context.resources.getString(R.string.audio_play_talk_back)
        }
    }

    init {
        container.setOnClickListener(this)
    }

    override fun bind(
        viewItem: ViewItem, playbackState: Int, theme: AudioPlayerTheme,
        totalDuration: Long
    ) {
        // Runs first so the inherited isActive, backgroundColor, pulseAnimationRes and font values
        // read below apply to this item.
        super.bind(viewItem, playbackState, theme, totalDuration)
        container.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context, backgroundColor
            )
        )
        // The pulse shows only when the track is active and playbackState is not 0.
        pulseView.visibility =
            if (isActive && playbackState != 0) View.VISIBLE else View.GONE
        if (isActive) {
            // Playing (3) gets the GIF with a 10000 ms load timeout. Any other state gets the play
            // icon, fully opaque for 2 and half transparent otherwise.
            if (playbackState == 3) {
                Glide.with(pulseView.context)
                    .asGif().load(pulseAnimationRes)
                    .timeout(10000)
                    .into(pulseView)
                pulseView.contentDescription =
                    pulseView.context.getString(R.string.a11y_audio_pulse_animation)
                pulseView.alpha = 1f
            } else {
                pulseView.alpha = if (playbackState == 2) 1f else 0.5f
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = pulseView.context.getString(R.string.play)
            }
        }

        // Throws ClassCastException if the item is not an Item.
        val item: Item = viewItem.item as Item
        title.text = item.title

        title.setTextColor(ContextCompat.getColor(title.context, textColor))
        var typeface: Typeface? = null
        // A missing font resource throws NotFoundException and falls back to Typeface.DEFAULT.
        try {
            typeface = ResourcesCompat.getFont(title.context, fontResId)
        } catch (e: Resources.NotFoundException) {
            typeface = Typeface.DEFAULT
        }
        title.typeface = typeface

        val am = itemView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isTouchExplorationEnabled) {
            updateContentDescription(itemView.context)
        }
    }

    override fun onClick(v: View) {
        listener?.onItemPlay(adapterPosition)
    }
}
