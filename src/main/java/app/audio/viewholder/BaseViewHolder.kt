package app.audio.viewholder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import theme.Theme

/**
 * Base ViewHolder for the expandable audio player menu.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Current [Context] of this view holder.
     */
    private var context: Context? = null

    /**
     * Current playback state.
     */
    var playbackState: Int = 0
        private set

    /**
     * UI configuration for the selected module.
     */
    private var uiConfiguration: DLEAudioPlaylistUIConfiguration? = null

    /**
     * Indicates whether this view holder is expanded or not.
     */
    var isExpanded: Boolean = false
        private set

    /**
     * Indicates whether this view holder is highlighted or not.
     */
    var isHighlighted: Boolean = false
        private set

    /**
     * Display values resolved on bind, taken from the UI configuration or, when not configured,
     * from the theme and the defaults.
     */
    var backgroundColor = 0
        private set
    var textColor = 0
        private set
    var textSize = 0f
        private set
    var fontRes = 0
        private set
    var expandIconRes = 0
        private set
    var contentDescriptionRes = 0
        private set
    var pulseIconRes = 0
        private set
    var playIconRes = 0
        private set

    /**
     * Listener of item actions.
     */
    var listener: ItemActionListener? = null

    /**
     * LOG TAG.
     */
    private val TAG = "BaseViewHolder"

    private var theme = Theme.LIGHT

    /**
     * Binds the content to the specific ViewHolder.
     *
     * @param viewItem View item to be bound.
     * @param playbackState Playback state.
     * @param theme [Theme] being used.
     * @param uiConfiguration UI configuration for the current module.
     * @param totalDuration Total duration of the playback.
     * @param isEnabled Whether the item is enabled or not.
     */
    open fun bind(viewItem: DLEAudioViewItem, playbackState: Int, theme: Theme, totalDuration: Long,
                  isEnabled: Boolean, uiConfiguration: DLEAudioPlaylistUIConfiguration?) {
        // context, theme and uiConfiguration are kept only for later use; the display values below
        // are resolved once per bind.
        this.context = itemView.context
        this.isExpanded = viewItem.isExpanded
        this.isHighlighted = viewItem.isHighlight
        this.playbackState = playbackState
        this.theme = theme
        this.uiConfiguration = uiConfiguration

        // -1 marks a colour as not configured. A configured background wins even over
        // highlighting, so a highlighted item then looks like the others. Every colour here is a
        // resource id, resolved later with ContextCompat.getColor.
        this.backgroundColor =
            if (uiConfiguration != null && uiConfiguration.itemBackgroundColor != -1) uiConfiguration.itemBackgroundColor
            else if (isHighlighted) theme.highlightedBackgroundColor
            else theme.backgroundColor
        this.textColor =
            if (uiConfiguration != null && uiConfiguration.itemTextColor != -1) uiConfiguration.itemTextColor
            else theme.textColor
        // Zero or negative sizes count as not configured and fall back to 14f.
        this.textSize =
            if (uiConfiguration != null && uiConfiguration.itemTextSize > 0f) uiConfiguration.itemTextSize
            else 14f
        // A configured font replaces the highlight weight. Otherwise the highlighted item uses the
        // semibold face.
        this.fontRes =
            if (uiConfiguration != null && uiConfiguration.itemTextFont != -1) uiConfiguration.itemTextFont
            else if (isHighlighted) R.font.hind_semibold else R.font.hind_regular
        // Expanded items get the collapse icon, which has no theme variant. Collapsed items get
        // the expand icon, which follows the theme. -1 means not configured in both branches.
        this.expandIconRes =
            if (isExpanded) if (uiConfiguration != null && uiConfiguration.itemCollapseIcon != -1) uiConfiguration.itemCollapseIcon
            else R.drawable.ic_audiobook_mojo_collapse
            else if (uiConfiguration != null && uiConfiguration.itemExpandIcon != -1) uiConfiguration.itemExpandIcon
            else if (theme == Theme.DARK) R.drawable.ic_audiobook_mojo_expand_dark else R.drawable.ic_audiobook_mojo_expand_light
        // The accessibility label ignores the UI configuration and follows only the expanded flag.
        this.contentDescriptionRes =
            if (isExpanded) R.string.a11y_audiobook_collapse else R.string.a11y_audiobook_expand
        // Both the pulse and play icons prefer the configured resource, then fall back to the dark
        // or light variant.
        this.pulseIconRes =
            if (uiConfiguration != null && uiConfiguration.itemPlayAnimation != -1) uiConfiguration.itemPlayAnimation
            else if (theme == Theme.DARK) R.drawable.ic_audiobook_mojo_pulse_animation_dark else R.drawable.ic_audiobook_mojo_pulse_animation_light
        this.playIconRes =
            if (uiConfiguration != null && uiConfiguration.itemPlayIcon != -1) uiConfiguration.itemPlayIcon
            else if (theme == Theme.DARK) R.drawable.ic_audiobook_playlist_item_play_dark_14dp else R.drawable.ic_audiobook_playlist_item_play_light_14dp
    }

    /**
     * Interface implemented by the associated activity to listen to user interactions on
     * expandable items.
     */
    interface ItemActionListener {

        /**
         * Notifies the current item at the given [position] should be played.
         */
        fun onPlay(position: Int)

        /**
         * Notifies the current item at the given [position] should be collapsed to hide its inner
         * items.
         */
        fun onCollapse(position: Int)

        /**
         * Notifies the current item at the given [position] should be expanded to show its inner
         * items.
         */
        fun onExpand(position: Int)
    }
}
