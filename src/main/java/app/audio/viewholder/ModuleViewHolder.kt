/*
 * Binds one module row of the playlist. BaseViewHolder.bind first derives the highlighted and
 * expanded flags, colors, font and icon resources; this bind then pushes them into the container,
 * title, toggle button and pulse view. The toggle appears only for a non-highlighted module
 * without URLs. The pulse appears only on the highlighted row when playback is not NONE. With
 * touch exploration on, the container's content description is recomputed last from those
 * visibilities, and a row click sends play, collapse or expand to the listener with the adapter
 * position.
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
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import theme.Theme

/**
 * ViewHolder implementation for audio playlist modules.
 */
class ModuleViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Container of the item; holds the background color and the content description.
     */
    private val container: RelativeLayout = itemView.findViewById(R.id.moduleItemContainer)

    /**
     * View with the pulse animation.
     */
    private val pulseView: ImageView = itemView.findViewById(R.id.modulePulseView)

    /**
     * View with the module's title.
     */
    private val titleView: TextView = itemView.findViewById(R.id.moduleTitle)

    /**
     * Toggle button showing the expand or collapse icon.
     */
    private val toggleButton: ImageView = itemView.findViewById(R.id.toggleButton)

    /**
     * LOG TAG.
     */
    private val TAG = "MojoModuleViewHolder"

    /**
     * Module's item object.
     */
    private lateinit var module: DLEAudioModule

    init {
        // Clicks anywhere on the row go to onClick, which decides between playing and toggling.
        itemView.setOnClickListener(this)
    }

    /**
     * Updates the text of the content description according to the toggle state or the playback
     * state. Only called when touch exploration is turned on.
     */
    private fun updateContentDescription(context: Context) {
        // This reads visibilities assigned in bind, so it is only valid after them: the toggle
        // wording wins over the playback wording, and the playable wording is the fallback.
        if (toggleButton.visibility == View.VISIBLE) {
            if (isExpanded) container.contentDescription = context.resources.getString(
                R.string.a11y_audiobook_affiliate_message_updated,
                module.title,
                context.resources.getString(R.string.audiobook_player_expanded),
                context.resources.getString(R.string.audiobook_player_double_tap_to_collapse)
            )
            else container.contentDescription = context.resources.getString(
                R.string.a11y_audiobook_affiliate_message_updated,
                module.title,
                context.resources.getString(R.string.audiobook_player_collapsed),
                context.resources.getString(R.string.audiobook_player_double_tap_to_expand)
            )
        } else if (pulseView.visibility == View.VISIBLE) {
            // With the pulse visible and a state other than PLAYING or PAUSED, the description is
            // left as it was from earlier binds.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) container.contentDescription =
                module.title + context.resources.getString(R.string.audiobook_player_playing_talk_back)
            else if (playbackState == PlaybackStateCompat.STATE_PAUSED) container.contentDescription =
                module.title + context.resources.getString(R.string.audiobook_player_paused_talk_back)
        } else {
            container.contentDescription =
                module.title + context.resources.getString(R.string.audiobook_player_play_talk_back)
        }
    }

    override fun bind(
        viewItem: DLEAudioViewItem, playbackState: Int, theme: Theme, totalDuration: Long,
        isNetworkAvailable: Boolean, uiConfiguration: DLEAudioPlaylistUIConfiguration?
    ) {
        // This populates the flags and resolved resources used below, so it has to come before
        // them.
        super.bind(viewItem, playbackState, theme, totalDuration, isNetworkAvailable, uiConfiguration)
        val context = itemView.context
        // The cast fails with ClassCastException when the item is not a DLEAudioModule.
        module = viewItem.item as DLEAudioModule

        // backgroundColor holds a color resource id, resolved through ContextCompat for the
        // current context.
        container.setBackgroundColor(ContextCompat.getColor(context, this.backgroundColor))

        // A highlighted module never shows the toggle. Otherwise a module without URLs shows it,
        // and a module with URLs hides it because it is playable.
        toggleButton.visibility =
            if (isHighlighted) View.GONE else if (module.urls == null) View.VISIBLE else View.GONE
        toggleButton.setImageResource(this.expandIconRes)
        // The toggle gets its own spoken label, collapse or expand, chosen in the base class from
        // isExpanded.
        toggleButton.contentDescription = context.getString(this.contentDescriptionRes)

        pulseView.visibility =
            if (!isHighlighted || playbackState == PlaybackStateCompat.STATE_NONE) View.GONE else View.VISIBLE
        if (isHighlighted) {
            // PLAYING animates the pulse GIF through Glide. Otherwise the static play icon is
            // shown, opaque when PAUSED and half transparent for other states such as BUFFERING.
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

        titleView.text = module.title
        titleView.setTextSize(
            if (this.textSize > 0) this.textSize else 14f
        )
        titleView.setTextColor(ContextCompat.getColor(context, this.textColor))

        // An unknown font id makes getFont throw Resources.NotFoundException, so the default
        // typeface is used.
        val typeface = try {
            ResourcesCompat.getFont(context, this.fontRes)
        } catch (e: Resources.NotFoundException) {
            Typeface.DEFAULT
        }
        titleView.typeface = typeface

        // No network means a disabled, half-transparent row. Having network restores a row that
        // onClick had disabled.
        itemView.isEnabled = isNetworkAvailable
        if (isNetworkAvailable) itemView.alpha = 1f else itemView.alpha = 0.5f

        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The content description is built only for touch exploration, once every visibility above
        // is set.
        if (am.isTouchExplorationEnabled) updateContentDescription(context)
    }

    override fun onClick(v: View?) {
        // The row stays unclickable until bind runs again, whether or not a listener is attached.
        itemView.isEnabled = false
        when {
            // URLs present means the module is played. Otherwise the last bound isExpanded decides
            // between collapse and expand.
            module.urls != null -> listener?.onPlay(adapterPosition)
            isExpanded -> listener?.onCollapse(adapterPosition)
            else -> listener?.onExpand(adapterPosition)
        }
    }
}
