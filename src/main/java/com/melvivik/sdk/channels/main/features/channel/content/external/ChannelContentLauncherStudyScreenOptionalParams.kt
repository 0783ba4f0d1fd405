/*
 * Carries an optional channel category to the study screen, packed into and out of a Parcel by
 * hand.
 */
package com.melvivik.sdk.channels.main.features.channel.content.external

import android.os.Parcel
import android.os.Parcelable

data class ChannelContentLauncherStudyScreenOptionalParams(
    val channelCategory: String?
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * The single string written here is the one createFromParcel reads back, so any added field
     * must be written and read in the same order; a null category round-trips as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.channelCategory)
    }

    companion object CREATOR : Parcelable.Creator<ChannelContentLauncherStudyScreenOptionalParams> {
        override fun createFromParcel(source: Parcel): ChannelContentLauncherStudyScreenOptionalParams {
            return ChannelContentLauncherStudyScreenOptionalParams(
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ChannelContentLauncherStudyScreenOptionalParams?> {
            return arrayOfNulls(size)
        }

    }
}
