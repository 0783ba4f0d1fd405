/*
 * Carries colors, resource ints and a text size for a playlist's UI and copies them through a
 * Parcel. Every field is a non-null primitive, so writeToParcel writes ten ints and one float in
 * declaration order with no flags or sizes. UIConfigurationCreator reads them back in that same
 * order. Colors default to white, the other ints to -1 and the text size to 0f.
 */
package com.melvivik.audiobook.data.audio

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt

data class DLEAudioPlaylistUIConfiguration(
  @ColorInt val backgroundColor: Int = Color.WHITE,
  val itemPlayIcon: Int = -1,
  val itemPlayAnimation: Int = -1,
  @ColorInt val itemTextColor: Int = Color.WHITE,
  val itemTextSize: Float = 0f,
  val itemTextFont: Int = -1,
  @ColorInt val emptyItemViewTextColor: Int = Color.WHITE,
  @ColorInt val itemBackgroundColor: Int = Color.WHITE,
  val itemCollapseIcon: Int = -1,
  val itemExpandIcon: Int = -1,
  @ColorInt val titleDividerColor: Int = Color.WHITE
) : Parcelable {

  /**
   * The order of these writes is the whole format; any new field needs the matching read at the
   * same position.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(this.backgroundColor)
    parcel.writeInt(this.itemPlayIcon)
    parcel.writeInt(this.itemPlayAnimation)
    parcel.writeInt(this.itemTextColor)
    // itemTextSize is the one float, read with readFloat; reading it as an int would misalign
    // every later value.
    parcel.writeFloat(this.itemTextSize)
    parcel.writeInt(this.itemTextFont)
    parcel.writeInt(this.emptyItemViewTextColor)
    parcel.writeInt(this.itemBackgroundColor)
    parcel.writeInt(this.itemCollapseIcon)
    parcel.writeInt(this.itemExpandIcon)
    parcel.writeInt(this.titleDividerColor)
  }

  override fun describeContents(): Int = 0

  class UIConfigurationCreator : Parcelable.Creator<DLEAudioPlaylistUIConfiguration> {
    override fun createFromParcel(parcel: Parcel): DLEAudioPlaylistUIConfiguration {
      val backgroundColor = parcel.readInt()
      val itemPlayIcon = parcel.readInt()
      val itemPlayAnimation = parcel.readInt()
      val itemTextColor = parcel.readInt()
      val itemTextSize = parcel.readFloat()
      val itemTextFont = parcel.readInt()
      val emptyItemViewTextColor = parcel.readInt()
      val itemBackgroundColor = parcel.readInt()
      val itemCollapseIcon = parcel.readInt()
      val itemExpandIcon = parcel.readInt()
      val titleDividerColor = parcel.readInt()

      // Arguments are positional, so this list must follow the constructor's parameter order.
      return DLEAudioPlaylistUIConfiguration(
        backgroundColor,
        itemPlayIcon,
        itemPlayAnimation,
        itemTextColor,
        itemTextSize,
        itemTextFont,
        emptyItemViewTextColor,
        itemBackgroundColor,
        itemCollapseIcon,
        itemExpandIcon,
        titleDividerColor
      )
    }

    override fun newArray(size: Int): Array<DLEAudioPlaylistUIConfiguration?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<DLEAudioPlaylistUIConfiguration> = UIConfigurationCreator()
  }
}
