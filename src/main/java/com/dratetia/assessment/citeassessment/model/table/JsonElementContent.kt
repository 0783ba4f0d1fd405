/*
 * Wraps one nullable string as parcelable CiteContent. The parcel holds only that string, so a
 * round trip gives back the same data, including null.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class JsonElementContent(var data: String? = null) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(data)
    }

    class Creator : Parcelable.Creator<JsonElementContent> {
        override fun createFromParcel(parcel: Parcel): JsonElementContent {
            // The string is read back the way writeToParcel wrote it, and readString gives null
            // where null was written.
            return JsonElementContent(parcel.readString())
        }

        override fun newArray(size: Int): Array<JsonElementContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<JsonElementContent> = Creator()
    }
}
