/*
 * Binds one audio track row and reports taps on it. bind first calls the base bind, then sets the
 * background, the title's text, size, colour and font, and pulse visibility from playback state
 * and highlight. Dims the row when the network is down. Playback state 3 loads an animated GIF
 * into the pulse, and any other highlighted state shows a static play icon. When touch exploration
 * is on, updateContentDescription builds the spoken label, so it must run after the title and the
 * pulse visibility are set.
 */
package app.audio.viewholder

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
import theme.Theme
import com.bumptech.glide.Glide
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem

/**
 * Row for one audio track. Tapping the container asks the listener to play the item at this
 * holder's adapter position.
 */
class MojoTrackViewHolder(
	itemView: View
) : BaseViewHolder(itemView), View.OnClickListener {
	private val TAG = "MojoTrackViewHolder"
	private val pulseView: ImageView = itemView.findViewById(R.id.trackPulseView)
	private val trackItemContainer: RelativeLayout =
		itemView.findViewById(R.id.trackItemContainer)
	private val titleView: TextView = itemView.findViewById(R.id.trackTitle)

	init {
		trackItemContainer.setOnClickListener(this)
	}

	/**
	 * Builds the spoken label from the title and a state phrase: playing for 3, paused for 2, and
	 * play when the pulse is hidden. If the pulse is visible with any other state, no label is
	 * assigned.
	 */
	private fun updateContentDescription(context: Context) {
		if (pulseView.visibility == View.VISIBLE) {
			// 3 = playing, 2 = paused
			when (playbackState) {
				3 -> {
					trackItemContainer.contentDescription =
						titleView.text?.toString() + context.resources.getString(R.string.audiobook_player_playing_talk_back)
				}

				2 -> {
					trackItemContainer.contentDescription =
						titleView.text?.toString() + context.resources.getString(R.string.audiobook_player_paused_talk_back)
				}
			}
		} else {
			trackItemContainer.contentDescription =
				titleView.text?.toString() + context.resources.getString(R.string.audiobook_player_play_talk_back)
		}
	}

	override fun bind(
		viewItem: DLEAudioViewItem,
		playbackState: Int,
		theme: Theme,
		totalDuration: Long,
		isNetworkAvailable: Boolean,
		uiConfiguration: DLEAudioPlaylistUIConfiguration?
	) {
		// Runs first, because the highlight, theme and playback fields read below are only read
		// after it.
		super.bind(
			viewItem, playbackState, theme, totalDuration, isNetworkAvailable, uiConfiguration
		)
		trackItemContainer.setBackgroundColor(
			ContextCompat.getColor(
				itemView.context,
				backgroundColor
			)
		)

		// 0 = no playback state
		pulseView.visibility =
			if (this.isHighlighted && playbackState != 0) {
				View.VISIBLE
			} else {
				View.GONE
			}

		if (isHighlighted) {
			if (playbackState == 3) {
				Glide.with(pulseView.context)
					.asGif()
					.load(pulseIconRes)
					.into(pulseView)
				pulseView.contentDescription =
					pulseView.context.getString(R.string.a11y_audiobook_pulse_animation)
				pulseView.alpha = 1.0f
			} else {
				// Example: a highlighted row in state 1 shows the play icon at alpha 0.5, while
				// state 2 shows it at full alpha.
				pulseView.alpha = if (playbackState == 2) 1.0f else 0.5f
				pulseView.setImageResource(playIconRes)
				pulseView.contentDescription =
					pulseView.context.getString(R.string.play)
			}
		}

		val item = viewItem.item as DLEAudioItem
		titleView.text = item.title
		// A size of zero or less falls back to 14, and the value is in sp.
		titleView.textSize = if (textSize > 0F) textSize else 14F
		titleView.setTextColor(ContextCompat.getColor(titleView.context, textColor))
		var tf: Typeface?
		try {
			// A missing font resource throws NotFoundException, so the default typeface is used
			// instead.
			tf = ResourcesCompat.getFont(titleView.context, fontRes)
		} catch (e: Resources.NotFoundException) {
			tf = Typeface.DEFAULT
		}
		titleView.typeface = tf
		val am = itemView.context.getSystemService(
			Context.ACCESSIBILITY_SERVICE
		) as AccessibilityManager
		// Touch exploration is the TalkBack signal here, and the label is rebuilt only when it is
		// on.
		val isTalkBackOn = am.isTouchExplorationEnabled
		if (isTalkBackOn) updateContentDescription(itemView.context)

		itemView.isEnabled = isNetworkAvailable

		if (isNetworkAvailable) {
			itemView.alpha = 1.0f
		} else {
			itemView.alpha = 0.5f
		}
	}

	override fun onClick(v: View) {
		// adapterPosition is -1 (NO_POSITION) if the row is no longer bound, and nothing happens
		// when listener is null.
		listener?.onPlay(adapterPosition)
	}
}
