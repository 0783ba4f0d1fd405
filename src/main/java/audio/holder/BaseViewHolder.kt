/*
 * Holds the state shared by the playlist row holders. bind copies expansion, highlight and
 * playback state from a ViewItem and the theme, then derives the color, font and drawable resource
 * ids that subclasses apply to their own views. Subclasses call super.bind first and read these
 * fields afterward; the setters are private, so the values change only through bind.
 */
package audio.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.ViewItem

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private var context: Context? = null

    private val tag = "BaseViewHolder"

    // Holder fields
    var listener: OnItemActionListener? = null
    var isExpanded: Boolean = false
        private set
    var isActive: Boolean = false
        private set
    var playbackState: Int = 0
        private set
    var backgroundColor: Int = 0
        private set
    var textColor: Int = 0
        private set
    var fontResId: Int = 0
        private set
    var toggleIconRes: Int = 0
        private set
    var toggleDescriptionRes: Int = 0
        private set
    var pulseAnimationRes: Int = 0
        private set
    var playIconRes: Int = 0
        private set
    private var theme: AudioPlayerTheme = AudioPlayerTheme.LIGHT

    /**
     * A highlighted item gets the highlight background and semibold font. An expanded item shows
     * the collapse icon in either theme, while the expand icon, pulse animation and play icon each
     * pick a dark or light variant. The fields hold resource ids, not resolved colors or
     * drawables.
     */
    open fun bind(
        viewItem: ViewItem,
        playbackState: Int,
        theme: AudioPlayerTheme,
        totalDuration: Long
    ) {
        context = itemView.context
        isExpanded = viewItem.isExpanded
        isActive = viewItem.isHighlight
        this.playbackState = playbackState
        this.theme = theme
        backgroundColor =
            if (isActive) theme.highlightBackgroundColor else theme.backgroundColor
        textColor = theme.textColor
        fontResId = if (isActive) R.font.hind_semibold else R.font.hind_regular
        toggleIconRes = if (isExpanded) {
            R.drawable.ic_collapse_mojo
        } else {
            if (theme == AudioPlayerTheme.DARK) R.drawable.ic_expand_mojo_dark else R.drawable.ic_expand_mojo_light
        }

        toggleDescriptionRes = if (isExpanded) R.string.a11y_collapse else R.string.a11y_expand

        pulseAnimationRes = if (theme == AudioPlayerTheme.DARK)
            R.drawable.ic_mojo_audio_pulse_animation_dark
        else R.drawable.ic_mojo_audio_pulse_animation_light

        playIconRes = if (theme == AudioPlayerTheme.DARK) R.drawable.ic_audio_playlist_item_play_dark_14dp else
            R.drawable.ic_audio_playlist_item_play_light_14dp

    }

    /**
     * Actions a row reports back, each carrying the holder's adapter position.
     */
    interface OnItemActionListener {
        fun onItemPlay(position: Int)
        fun onItemCollapse(position: Int)
        fun onItemExpand(position: Int)
    }
}
