/*
 * Gson model of a chapter that also implements Parcelable by hand, so it is written as three
 * strings and rebuilt from them in the same order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Chapter(
    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String?,

    @SerializedName("seoUrl")
    val seoUrl: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(seoUrl)
    }

    companion object CREATOR : Parcelable.Creator<Chapter> {

        /**
         * Reads fields in the order writeToParcel wrote them; id and seoUrl are non-null, so a
         * null there throws, while title may come back null.
         */
        override fun createFromParcel(parcel: Parcel): Chapter {
            return Chapter(
                id = parcel.readString()!!,
                title = parcel.readString(),
                seoUrl = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Chapter?> {
            return arrayOfNulls(size)
        }
    }
}
