/*
 * Wraps a seek bar bound directly to the device's music stream volume. The bar's range is the
 * stream's maximum, and every progress change is written straight back to the stream. Escape on
 * the bar is forwarded to a single registered dismiss listener, so the owning popup can close
 * itself. The two theming methods recolour the container background and the bar's track, while the
 * sizing methods change the inner container's width and horizontal margins.
 */
package app.volume

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.media.AudioManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

import app.audio.playlist.AudioPlayerTheme
import app.binding2.ContextualVolumePopupBinding

class VolumeSliderView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Only STREAM_MUSIC is read or written.
     */
    private var audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Inflates the layout and attaches it with this view as parent, so the seek bar and containers
     * become its children.
     */
    private val binding = ContextualVolumePopupBinding.inflate(LayoutInflater.from(context), this, true)

    private var dismissListener: DismissListener? = null

    init {
        binding.volumeSeekBar.apply {
            // These values are set before the change listener exists, so they are not written back
            // to the stream.
            progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // A flags value of 0 changes the volume without showing the system volume
                    // panel. Because fromUser is ignored, changes made in code also reach the
                    // stream.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // Escape closes the surrounding popup
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    dismissListener?.onDismiss()
                }
                // Returning false leaves the key event unconsumed, so other handling of Escape
                // still runs.
                false
            }
        }
    }

    /**
     * Lets the slider ask its popup to close without holding a reference to the popup.
     */
    interface DismissListener {
        fun onDismiss()
    }

    fun refreshVolume() {
        // The listener ignores fromUser, so this assignment also calls setStreamVolume with the
        // value just read, which leaves the volume unchanged.
        binding.volumeSeekBar.progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun applyMargins() {
        // Both horizontal margins get the same dimension, and if the params are not margin params
        // the margins stay unchanged.
        val marginPx = resources.getDimensionPixelOffset(R.dimen.audio_volume_popup_margin_horizontal)
        (binding.container.layoutParams as? MarginLayoutParams)?.leftMargin = marginPx
        (binding.container.layoutParams as? MarginLayoutParams)?.rightMargin = marginPx
    }

    fun setPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        // Theme values are color resource IDs, resolved against this view's context.
        binding.volumeContainer.setBackgroundColor(
            ContextCompat.getColor(context, playlistTheme.transcriptListBackground)
        )
        binding.volumeSeekBar.progressBackgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.volumePopupProgressBackgroundColor))
    }

    fun setTheme(theme: AudioPlayerTheme) {
        binding.volumeContainer.setBackgroundColor(
            ContextCompat.getColor(context, theme.newContextualPopupBackground)
        )
        binding.volumeSeekBar.progressBackgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, theme.newContextualSeekBarProgressColor))
        // SRC_ATOP tints the background drawable while keeping its shape; the playlist-theme
        // variant leaves this drawable alone.
        binding.seekbarBackground.background.setColorFilter(
            ContextCompat.getColor(context, theme.newContextualSeekBarProgressColor),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setPopupWindowDismissListener(popupWindowDismissListener: DismissListener) {
        this.dismissListener = popupWindowDismissListener
    }

    fun setContainerWidth(width: Int) {
        // The container takes 90% of the given width
        binding.container.layoutParams.apply {
            // For example, 400 becomes 360 px, with fractions cut off; reassigning the params
            // makes the container lay out again at the new width.
            this.width = (width * 0.9).toInt()
            binding.container.layoutParams = this
        }
    }
}
