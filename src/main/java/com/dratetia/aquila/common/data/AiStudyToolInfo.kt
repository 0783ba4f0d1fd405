/*
 * Describes a study-tool target by page and element ids, title, alt text, image URL and figure
 * number. Every field is a nullable String that defaults to null. The object crosses a Parcel as
 * seven strings written in declaration order and read back by Creator in that order.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class AiStudyToolInfo (
    val pageUrn: String? = null,
    val pageId: String? = null,
    val elementId: String? = null,
    val title: String? = null,
    val altText: String? = null,
    val imageUrl: String? = null,
    val figureNo: String? = null,

): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null and readString returns it, so absent fields survive the round trip
     * without presence flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageUrn)
        parcel.writeString(pageId)
        parcel.writeString(elementId)
        parcel.writeString(title)
        parcel.writeString(altText)
        parcel.writeString(imageUrl)
        parcel.writeString(figureNo)

    }

    class Creator : Parcelable.Creator<AiStudyToolInfo> {
        /**
         * Named arguments only pick the constructor parameter for each value. The readString calls
         * still run in this order and must match the write order above.
         */
        override fun createFromParcel(parcel: Parcel): AiStudyToolInfo {
            return AiStudyToolInfo(
                pageUrn = parcel.readString(),
                pageId = parcel.readString(),
                elementId = parcel.readString(),
                title = parcel.readString(),
                altText = parcel.readString(),
                imageUrl = parcel.readString(),
                figureNo = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<AiStudyToolInfo?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Exposed as a static field so the Parcelable framework can find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AiStudyToolInfo> = Creator()
    }
}
