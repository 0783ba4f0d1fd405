/*
 * Binds one module row of an audio list, choosing between a toggle button and a pulse indicator
 * from the state the base class's bind leaves behind (isActive, isExpanded, playbackState and the
 * color, icon and font resources). The indicator and the title are styled inside bind. A click on
 * the row disables it and either asks the listener to play the module or to expand or collapse it.
 * The spoken content description is rebuilt only under touch exploration, after bind has set every
 * visibility it reads.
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
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem

class ModuleViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    private val tag2 = "MojoModuleViewHolder"
    private val container: RelativeLayout = itemView.findViewById(R.id.moduleItemContainer)
    private val pulseView: ImageView = itemView.findViewById(R.id.modulePulseView)
    private val title: TextView = itemView.findViewById(R.id.moduleTitle)
    /**
     * Assigned only in bind; onClick and updateContentDescription read it, so using them before
     * the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var module: Module
    private val toggleButton: ImageView = itemView.findViewById(R.id.toggleButton)

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Picks the spoken suffix from whichever control bind made visible. The toggle gives expanded
     * or collapsed, the pulse gives playing or paused, and neither gives play. The suffix is
     * appended to module.title with no separator.
     */
    private fun updateContentDescription(context: Context) {
        if (toggleButton.visibility == View.VISIBLE) {
            if (isExpanded) {
                container.contentDescription = module.title + context.resources.getString(R.string.audio_expanded_talk_back)
            } else {
                container.contentDescription = module.title + context.resources.getString(R.string.audio_collapsed_talk_back)
            }
        } else if (pulseView.visibility == View.VISIBLE) {
            // Playback states: 3 = playing, 2 = paused
            if (playbackState == 3) {
                container.contentDescription = module.title + context.resources.getString(R.string.audio_playing_talk_back)
            } else if (playbackState == 2) {
                container.contentDescription = module.title + context.resources.getString(R.string.audio_paused_talk_back)
            }
        } else {
            container.contentDescription = module.title + context.resources.getString(R.string.audio_play_talk_back)
        }
    }

    override fun bind(
        viewItem: ViewItem, playbackState: Int, theme: AudioPlayerTheme,
        totalDuration: Long
    ) {
        // Runs before anything below reads inherited values such as isActive, backgroundColor or
        // toggleIconRes.
        super.bind(viewItem, playbackState, theme, totalDuration)
        val context = itemView.context
        // Throws ClassCastException if this row is given a non-Module item.
        module = viewItem.item as Module
        container.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))

        // Only inactive modules with null urls show the toggle, matching onClick, where a null
        // urls means expand or collapse instead of play.
        toggleButton.visibility = if (isActive || module.urls != null) {
            View.GONE
        } else {
            View.VISIBLE
        }
        toggleButton.setImageResource(toggleIconRes)
        toggleButton.contentDescription = context.getString(toggleDescriptionRes)

        // Active with playbackState 0 hides the pulse, yet the branch below still sets its image
        // and alpha.
        pulseView.visibility =
            if (isActive && playbackState != 0) View.VISIBLE else View.GONE
        if (isActive) {
            // State 3 loads an animated GIF with a 10000 ms timeout. Other states show the static
            // play icon at full opacity for 2 and at 0.5 alpha otherwise, for example state 1.
            if (playbackState == 3) {
                Glide.with(context)
                    .asGif().load(pulseAnimationRes)
                    .timeout(10000)
                    .into(pulseView)
                pulseView.contentDescription =
                    context.getString(R.string.a11y_audio_pulse_animation)
                pulseView.alpha = 1f
            } else {
                pulseView.alpha = if (playbackState == 2) 1f else 0.5f
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = context.getString(R.string.play)
            }
        }

        title.text = module.title

        title.setTextColor(ContextCompat.getColor(context, textColor))
        var typeface: Typeface? = null
        // getFont throws NotFoundException for an unknown fontResId, which falls back to the
        // default typeface.
        try {
            typeface = ResourcesCompat.getFont(context, fontResId)
        } catch (e: Resources.NotFoundException) {
            typeface = Typeface.DEFAULT
        }
        title.typeface = typeface
        // Undoes the disabling done in onClick, so each rebind makes the row tappable again.
        itemView.isEnabled = true
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isTouchExplorationEnabled) {
            updateContentDescription(context)
        }
    }

    override fun onClick(v: View) {
        // Ignores further taps until the next bind re-enables the row.
        itemView.isEnabled = false
        if (module.urls != null) {
            listener?.onItemPlay(adapterPosition)
        } else {
            if (isExpanded) {
                listener?.onItemCollapse(adapterPosition)
            } else {
                listener?.onItemExpand(adapterPosition)
            }
        }
    }
}
