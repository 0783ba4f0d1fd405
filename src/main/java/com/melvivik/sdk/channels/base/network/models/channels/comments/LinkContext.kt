/*
 * Carries an optional list of Highlight values, filled from JSON by Gson, and passes it through an
 * Android Parcel. Writing and reading follow one layout: an int flag, 0 for null and 1 otherwise,
 * then the count, then each Highlight in order.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LinkContext(
    @SerializedName("highlight")
    val highlight: List<Highlight>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkContext> {
            override fun createFromParcel(source: Parcel): LinkContext {
                return LinkContext(
                    highlight = if (source.readInt() == 0) {
                        null
                    }
                    else {
                        mutableListOf<Highlight>().also { list ->
                            repeat(source.readInt()) {
                                list.add(Highlight.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<LinkContext?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (highlight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(highlight.size)
            highlight.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
