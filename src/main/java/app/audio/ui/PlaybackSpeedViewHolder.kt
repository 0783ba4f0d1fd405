/*
 * Renders one playback speed row: its background, label, selection state and accessibility text.
 * The adapter calls bind for each position with the shared theme values, and isPlaylist picks
 * between the playlist theme and the player theme for the background. The selected option gets
 * bold text, a visible check icon, a selected suffix in its spoken description and focus on its
 * container.
 */
package app.audio.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.binding2.ContextualAudioOptionItemBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption

/**
 * RecyclerView holder for displaying playback speed options.
 */
class PlaybackSpeedViewHolder(binding: ContextualAudioOptionItemBinding) :
    RecyclerView.ViewHolder(binding.container) {

    private val container = binding.container
    private val speedText = binding.speedText
    private val selectedIcon = binding.selectedStateImage

    /**
     * Binds playback speed option data to the view.
     */
    fun bind(
        context: Context,
        speedOptionItem: PlaybackSpeedOption,
        theme: AudioPlayerTheme,
        playlistTheme: NewAudioPlaylistTheme,
        isPlaylist: Boolean
    ) {
        container.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (isPlaylist) playlistTheme.transcriptListBackground else theme.newContextualPopupBackground
            )
        )
        // The option whose label equals the normal-speed string shows the separate
        // playback_speed_normal_text instead, and every other option shows its label unchanged.
        speedText.text =
            if (speedOptionItem.speed.label == context.resources.getString(R.string.playback_speed_normal))
                context.resources.getString(R.string.playback_speed_normal_text)
            else
                speedOptionItem.speed.label
        // This is built from the text just set, so it must come after that step, and a selected
        // row gets the selected string appended.
        speedText.contentDescription =
            if (!speedOptionItem.isSelected) speedText.text
            else speedText.text.toString() + context.resources.getString(R.string.selected)

        speedText.typeface =
            if (speedOptionItem.isSelected) Typeface.DEFAULT_BOLD
            else Typeface.DEFAULT
        // Only the playlist case sets a text color, so otherwise the color from the layout or from
        // an earlier bind of this recycled row stays.
        if (isPlaylist) speedText.setTextColor(ContextCompat.getColor(context, playlistTheme.transcriptItemColor))
        ViewCompat.setAccessibilityDelegate(speedText, ButtonAccessibilityDelegate(speedText))
        if (speedOptionItem.isSelected) container.requestFocus()

        selectedIcon.visibility =
            if (speedOptionItem.isSelected) View.VISIBLE
            else View.GONE
        // The tint always comes from playlistTheme, even when isPlaylist is false.
        ImageViewCompat.setImageTintList(
            selectedIcon,
            ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.shapeViewControlsTintColor))
        )
    }

    /**
     * Makes screen readers announce the speed text with the button role description taken from the
     * common resources.
     */
    private class ButtonAccessibilityDelegate(private val view: View) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.roleDescription = view.context.resources.getString(com.dratetia.aquila.common.R.string.button)
        }
    }
}
