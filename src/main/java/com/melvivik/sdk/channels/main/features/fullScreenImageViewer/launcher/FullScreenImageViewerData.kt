/*
 * Carries the image to show to the viewer screen through an Intent. Either reference may be null,
 * and both fields are written to and read from a Parcel by hand.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class FullScreenImageViewerData(
    val uri: Uri?,
    val url: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<FullScreenImageViewerData> {
        override fun createFromParcel(parcel: Parcel): FullScreenImageViewerData {
            // Reads back in the same order writeToParcel wrote, uri then url. Changing one order
            // without the other mixes up the fields.
            return FullScreenImageViewerData(parcel.readParcelable(FullScreenImageViewerData::class.java.classLoader), parcel.readString())
        }

        override fun newArray(size: Int): Array<FullScreenImageViewerData?> {
            return arrayOfNulls(size)
        }
    }
}
