/*
 * Binds one settings-list row, either a video settings option or a playback speed option, into a
 * reused RecyclerView item. Each bind sets the background, label text, weight, text color,
 * check-image visibility and spoken description from the option's isSelected flag and the color
 * resource IDs or themes it receives. It also installs a delegate that announces the label as a
 * button and focuses the selected row's container. Any property a call leaves untouched keeps the
 * value from the previous bind.
 */
package app.player.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.binding2.NvpSettingOptionItemBinding
import app.log.FontFamilyResolver
import com.dratetia.aquila.common.R as CommonR
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import com.dratetia.aquila.media.video.VideoSettingsOption

class PlayerOptionViewHolder(binding: NvpSettingOptionItemBinding) :
    RecyclerView.ViewHolder(binding.container) {

    private val optionContainer: FrameLayout = binding.container
    private val speedText: TextView = binding.speedText
    private val selectedStateImage: ImageView = binding.selectedStateImage
    /**
     * Check mark for video options and embedded-video speed options; selectedStateImage serves the
     * other speed lists.
     */
    private val videoSelectedStateImage: ImageView = binding.videoSelectedImage

    /**
     * nvpBackground and nvpTextColor are color resource IDs resolved through
     * ContextCompat.getColor. selectedStateImage changes only when isNovyPlayer is true.
     */
    fun bindVideoOption(context: Context, videoSettingsOption: VideoSettingsOption, nvpBackground: Int, nvpTextColor: Int, isNovyPlayer: Boolean) {
        if (isNovyPlayer) {
            selectedStateImage.visibility = View.GONE
        }
        videoSelectedStateImage.visibility = if(videoSettingsOption.isSelected) View.VISIBLE else View.GONE
        videoSelectedStateImage.setColorFilter(ContextCompat.getColor(context, nvpTextColor))
        optionContainer.setBackgroundColor(ContextCompat.getColor(context, nvpBackground))
        speedText.text = videoSettingsOption.title
        speedText.setTextColor(ContextCompat.getColor(context, nvpTextColor))
        // The localized selected string is appended directly after the title with no separator.
        speedText.contentDescription = when (videoSettingsOption.isSelected) {
            true -> speedText.text.toString() + context.resources.getString(R.string.selected)
            false -> speedText.text
        }
        speedText.typeface = if (videoSettingsOption.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Replaces the typeface set just above with Open Sans, or sans-serif as the fallback,
        // keeping bold for the selected row.
        speedText.setTypeface(FontFamilyResolver.resolve(context, R.font.open_sans, Typeface.SANS_SERIF), if (videoSettingsOption.isSelected) Typeface.BOLD else Typeface.NORMAL)

        // The +0.5 rounds dp to the nearest pixel: at density 2.0, 32*2+0.5 = 64.5 gives 64 px and
        // 12*2+0.5 = 24.5 gives 24 px. The right padding is zero.
        val padding = (32 * speedText.resources.displayMetrics.density + 0.5f).toInt()
        val verticalPadding = (12 * speedText.resources.displayMetrics.density + 0.5f).toInt()
        speedText.setPadding(padding, verticalPadding, 0, verticalPadding)

        // A new delegate is set on every bind, replacing any earlier one. setRoleDescription receives the
        // localized button string.
        ViewCompat.setAccessibilityDelegate(
            speedText,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setRoleDescription(speedText.context.resources.getString(CommonR.string.button))
                }
            })
        // Focus goes to the row container rather than the label.
        if (videoSettingsOption.isSelected) {
            optionContainer.requestFocus()
        }
    }

    /**
     * Colors come from the passed backgroundColor and textColor IDs for embedded video, from
     * playlistTheme for playlists, and from theme otherwise.
     */
    fun bindSpeedOption(
        context: Context,
        speedOptionItem: PlaybackSpeedOption,
        theme: AudioPlayerTheme,
        playlistTheme: NewAudioPlaylistTheme,
        isPlaylist: Boolean,
        isEmbedVideo: Boolean,
        isNovyPlayer: Boolean,
        backgroundColor: Int,
        textColor: Int
    ) {
        if (isNovyPlayer) {
            selectedStateImage.visibility = View.GONE
        }
        if(isEmbedVideo){
            videoSelectedStateImage.setColorFilter(ContextCompat.getColor(context, textColor))
            videoSelectedStateImage.visibility = if(speedOptionItem.isSelected) View.VISIBLE else View.GONE
            optionContainer.setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        }else {
            // Reassigns visibility, so outside embedded video the isNovyPlayer hide above does not
            // last for a selected option.
            selectedStateImage.visibility =
                if (speedOptionItem.isSelected) View.VISIBLE else View.GONE
            ImageViewCompat.setImageTintList(
                selectedStateImage,
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        playlistTheme.shapeViewControlsTintColor
                    )
                )
            )
            // Playlist rows use the transcript list background; other non-embedded rows use the
            // audio theme's contextual popup background.
            val optionContainerColor = if(isPlaylist) playlistTheme.transcriptListBackground else theme.newContextualPopupBackground
            optionContainer.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    optionContainerColor
                )
            )
        }
        // Inside with, label is speedOptionItem.speed.label. If it equals the localized
        // normal-speed string, the row shows the separate normal-speed display text; any other
        // label is shown unchanged.
        speedText.text = with(speedOptionItem.speed) {
            when (speedOptionItem.speed.label) {
                context.resources.getString(R.string.playback_speed_normal) -> {
                    context.resources.getString(R.string.playback_speed_normal_text)
                }
                else -> {
                    label
                }
            }
        }
        speedText.contentDescription = when (speedOptionItem.isSelected) {
            true -> speedText.text.toString() + context.resources.getString(R.string.selected)
            false -> speedText.text
        }
        speedText.typeface = when (speedOptionItem.isSelected) {
            true -> Typeface.DEFAULT_BOLD
            else -> Typeface.DEFAULT
        }
        // Embedded video gets the same font and padding as video options; at density 1.5 that is
        // 48 px and 18 px.
        if(isEmbedVideo){
            speedText.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            speedText.setTypeface(FontFamilyResolver.resolve(context, R.font.open_sans, Typeface.SANS_SERIF), if (speedOptionItem.isSelected) Typeface.BOLD else Typeface.NORMAL)
            val padding = (32 * speedText.resources.displayMetrics.density + 0.5f).toInt()
            val verticalPadding = (12 * speedText.resources.displayMetrics.density + 0.5f).toInt()
            speedText.setPadding(padding, verticalPadding, 0, verticalPadding)
        }else if(isPlaylist){
            speedText.setTextColor(
                ContextCompat.getColor(
                    context,
                    playlistTheme.transcriptItemColor
                )
            )
        }

        ViewCompat.setAccessibilityDelegate(
            speedText,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setRoleDescription(speedText.context.resources.getString(CommonR.string.button))
                }
            })
        // Runs after the branch colors above, so textColor is the label color the row ends with in
        // every case.
        speedText.setTextColor(ContextCompat.getColor(context, textColor))
        if (speedOptionItem.isSelected) {
            optionContainer.requestFocus()
        }
    }
}
