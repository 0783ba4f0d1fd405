/*
 * Models a flashcard topic with an id, a title and an SEO URL, which Gson parses from the
 * annotated keys and which can be parceled between Android components.
 */
package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Topic(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("seoUrl")
    val seoUrl: String
) : Parcelable {

    /**
     * A Parcel stores values without names, so this write order must match the reads in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(title)
        writeString(seoUrl)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Topic> {

        override fun createFromParcel(parcel: Parcel): Topic = with(parcel) {
            Topic(
                id = readString()!!,
                title = readString()!!,
                seoUrl = readString()!!
            )
        }

        override fun newArray(size: Int): Array<Topic?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Topic> = Creator()
    }
}
