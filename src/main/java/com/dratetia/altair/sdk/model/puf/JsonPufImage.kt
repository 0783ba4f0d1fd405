package com.dratetia.altair.sdk.model.puf

import android.os.Parcel
import android.os.Parcelable

/**
 * The image of a PUF (JSON) element, read by Gson from the element's "image" object: its url.
 * The figure and table parsers read it as url and as imageUrl.
 */
class JsonPufImage() : Parcelable {
    var url: String? = null
        private set

    val imageUrl: String?
        get() = url

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JsonPufImage> {
        override fun createFromParcel(parcel: Parcel): JsonPufImage = JsonPufImage(parcel)

        override fun newArray(size: Int): Array<JsonPufImage?> = arrayOfNulls(size)
    }
}
