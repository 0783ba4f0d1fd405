/*
 * Carries an image's link, page and element ids, alt text, figure number and a from-history flag
 * as a Parcelable, so it can pass between Android components.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot

import android.os.Parcel
import android.os.Parcelable

data class AIImageCoPilot(
    var imageLink: String? = null,
    var pageId: String? = null,
    var elementId: String? = null,
    var alt: String? = null,
    var fromHistory: Boolean = false,
    var figNo: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageLink)
        parcel.writeString(pageId)
        parcel.writeString(elementId)
        parcel.writeString(alt)
        // The flag is written as 1 or 0, between the fourth string and figNo.
        parcel.writeInt(if(fromHistory) 1 else 0)
        parcel.writeString(figNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AIImageCoPilot> {
        /**
         * Reads six values in write order: four strings, the Int flag (nonzero means true), then
         * figNo; a mismatch would put strings into the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): AIImageCoPilot {
            return AIImageCoPilot(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AIImageCoPilot?> {
            return arrayOfNulls(size)
        }
    }


}
