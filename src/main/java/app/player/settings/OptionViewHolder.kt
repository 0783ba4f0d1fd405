/*
 * Binds one settings menu row from a VideoSettings value and a set of color resource ids passed in
 * by the caller. The row shows a switch only when the title is the auto-replay string, and shows
 * the selected-state image for every other title, so exactly one of the two is visible. Switch
 * changes go straight to the adapter's listener through onAutoReplayChanged. Disabled settings
 * stay visible at half opacity and have isEnabled cleared.
 */
package app.player.settings

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpMenuOptionItemBinding
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.video.VideoSettings

class OptionViewHolder(binding: NvpMenuOptionItemBinding) : RecyclerView.ViewHolder(binding.root) {

    private val optionItem = binding.root
    private val optionIcon = binding.optionIcon
    private val optionText = binding.optionText
    private val optionSwitch = binding.optionSwitch
    private val optionSelectionText = binding.optionSelectionText
    private val selectedStateImage = binding.selectedStateImage

    fun bind(context: Context, callback: SettingsAdapter.Listener, videoSettings: VideoSettings, iconTintColor: Int,
             textColor: Int, switchTrack: Int, switchThumbColor: Int, backGroundColor: Int) {
        optionSwitch.apply {
            // The title is compared with the localized auto-replay string, so a row becomes a
            // switch row only when its text matches that resource exactly.
            visibility = if(videoSettings.title == context.resources.getString(R.string.video_option_auto_reply)) VISIBLE else GONE
            if(visibility == VISIBLE) {
                // Clearing the listener before setting isChecked keeps the bind itself from firing
                // onAutoReplayChanged with the stored value.
                setOnCheckedChangeListener(null)
                isChecked = videoSettings.isChecked
                setOnCheckedChangeListener { _, isChecked ->
                    callback.onAutoReplayChanged(isChecked)
                }
            }
            thumbTintList = ContextCompat.getColorStateList(context, switchThumbColor)
            trackTintList = ContextCompat.getColorStateList(context, switchTrack)
        }
        optionIcon.setImageDrawable(buildIcon(context, videoSettings, iconTintColor))

        selectedStateImage.apply {
            visibility = if(videoSettings.title != context.resources.getString(R.string.video_option_auto_reply)) VISIBLE else GONE
            imageTintList = ContextCompat.getColorStateList(context, iconTintColor)
        }

        optionSelectionText.apply {
            // A null selectionOption hides the label, and its text and color are set only when it
            // is shown.
            visibility = if(videoSettings.selectionOption != null) VISIBLE else GONE
            if(visibility == VISIBLE) {
                text = videoSettings.selectionOption
                setTextColor(ContextCompat.getColor(context, textColor))
            }
        }

        optionText.apply {
            text = videoSettings.title
            setTextColor(ContextCompat.getColor(context, textColor))
        }

        optionItem.apply {
            setBackgroundColor(ContextCompat.getColor(context, backGroundColor))
            isEnabled = videoSettings.isEnabled
            alpha = if(videoSettings.isEnabled) 1.0f else 0.5f
        }
    }

    /**
     * Loads the setting's icon resource, and the !! makes a missing drawable throw here. Calling
     * mutate() on the wrapped drawable gives it its own state, so this row's tint does not spread
     * to other users of the same resource.
     */
    private fun buildIcon(context: Context, videoSettings: VideoSettings, iconTintColor: Int): Drawable {
        val drawable = ResourcesCompat.getDrawable(context.resources, videoSettings.icon, null)!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        val drawableMutate = wrappedDrawable.mutate()
        DrawableCompat.setTint(drawableMutate, ContextCompat.getColor(context, iconTintColor))
        return wrappedDrawable
    }
}
