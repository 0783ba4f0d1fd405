/*
 * Holds the colour and drawable choices for the audio playlist and player screens, plus an isSepia
 * flag, with defaults drawn from the app's and the platform's resources. Every field other than
 * isSepia is an Int resource id from R.color, R.drawable or android.R.color, not a resolved colour
 * value, so it has to be looked up against resources before it is applied. As a data class it gets
 * generated equals, hashCode and copy, so a variant can be built by copying the defaults and
 * overriding a few ids. The Parcelable part writes the flag and 28 ids in declaration order, and
 * CREATOR reads them back positionally into the constructor.
 */
package com.dratetia.aquila.media.audio.data

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.aquila.media.R

data class NewAudioPlaylistTheme(
    val isSepia: Boolean = false,
    val strokeColor: Int = R.color.new_playlist_stroke_color_light,
    val playerBackground: Int = R.color.new_contextual_playlist_header_background,
    val titleAndTintColor: Int = android.R.color.black,
    val transcriptListBackground: Int = R.color.new_audio_player_popup_background_light,
    val transcriptItemColor: Int = android.R.color.white,
    val menuOptionBackground: Int = R.drawable.new_contextual_option_popup_text_background,
    val menuOptionDivider: Int = R.color.new_audio_player_option_divider_light,
    val volumePopupProgressBackgroundColor: Int = R.color.new_contextual_seekbar_progress,
    val volumePopupSeekBarThumb: Int = R.drawable.ic_audio_seekbar_thumb_white_18dp,
    val seekBarBackground: Int = R.drawable.new_playlist_shape_view_background,
    val seekBarProgressDrawable: Int = R.drawable.new_playlist_seekbar_progress,
    val playPauseIconTint: Int = R.color.new_contextual_teal,
    val shapeViewBackground: Int = R.drawable.new_playlist_shape_view_background,
    val shapeViewControlsTintColor: Int = android.R.color.white,
    val playlistHeaderBackground: Int = R.drawable.new_playlist_header_rounded_corner,
    private val emptyQueueTextColor: Int = R.color.new_playlist_empty_queue_text,
    val playlistItemHighlightColor: Int = R.color.new_contextual_playlist_header_background,
    val queueBackground: Int = android.R.color.white,
    val queueDividerColor: Int = R.color.audio_playlist_divider,
    val dueDateTextColor: Int = R.color.new_playlist_item_due_date_text,
    val pulseAnimationIcon: Int = R.drawable.ic_mojo_audio_pulse_animation_light,
    val undoRemoveFromQueueContainerColor: Int = R.color.new_contextual_playlist_header_background,
    val undoTextBackground: Int = android.R.color.black,
    val undoTextColor: Int = android.R.color.white,
    val confirmationDialogBg: Int = R.drawable.delete_queue_confirmation_bg,
    val confirmationDialogTextColor: Int = R.color.new_contextual_indigo_mojo,
    val cancelBg: Int = R.drawable.cancel_button_background,
    val disableTintColor: Int = R.color.new_contextual_playlist_disable_color
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // isSepia goes first as 1 or 0, then each id in exactly constructor order; the private
    // emptyQueueTextColor is included so it survives the round trip. Inserting, removing or
    // reordering a field here without the same change in createFromParcel shifts every later value
    // into the wrong property.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSepia) 1 else 0)
        parcel.writeInt(strokeColor)
        parcel.writeInt(playerBackground)
        parcel.writeInt(titleAndTintColor)
        parcel.writeInt(transcriptListBackground)
        parcel.writeInt(transcriptItemColor)
        parcel.writeInt(menuOptionBackground)
        parcel.writeInt(menuOptionDivider)
        parcel.writeInt(volumePopupProgressBackgroundColor)
        parcel.writeInt(volumePopupSeekBarThumb)
        parcel.writeInt(seekBarBackground)
        parcel.writeInt(seekBarProgressDrawable)
        parcel.writeInt(playPauseIconTint)
        parcel.writeInt(shapeViewBackground)
        parcel.writeInt(shapeViewControlsTintColor)
        parcel.writeInt(playlistHeaderBackground)
        parcel.writeInt(emptyQueueTextColor)
        parcel.writeInt(playlistItemHighlightColor)
        parcel.writeInt(queueBackground)
        parcel.writeInt(queueDividerColor)
        parcel.writeInt(dueDateTextColor)
        parcel.writeInt(pulseAnimationIcon)
        parcel.writeInt(undoRemoveFromQueueContainerColor)
        parcel.writeInt(undoTextBackground)
        parcel.writeInt(undoTextColor)
        parcel.writeInt(confirmationDialogBg)
        parcel.writeInt(confirmationDialogTextColor)
        parcel.writeInt(cancelBg)
        parcel.writeInt(disableTintColor)
    }

    companion object {

        /**
         * JvmField makes CREATOR a static field, the name and form Android looks up when
         * recreating a theme from a Parcel.
         */
        @field:JvmField
        val CREATOR: Parcelable.Creator<NewAudioPlaylistTheme> = NewAudioPlaylistThemeCreator()

        class NewAudioPlaylistThemeCreator : Parcelable.Creator<NewAudioPlaylistTheme> {
            override fun createFromParcel(parcel: Parcel): NewAudioPlaylistTheme {
                // The arguments are positional: the first read becomes isSepia, and the 28 readInt
                // calls after it fill strokeColor through disableTintColor in declaration order,
                // three per line, evaluated left to right. The number of reads must equal the
                // number of values written, or later values land in neighbouring fields.
                return NewAudioPlaylistTheme(
                    parcel.readInt() != 0,
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt()
                )
            }

            // Creates the null-filled array Android asks for when it unparcels arrays of themes.
            override fun newArray(size: Int): Array<NewAudioPlaylistTheme?> {
                return arrayOfNulls(size)
            }

        }
    }
}
