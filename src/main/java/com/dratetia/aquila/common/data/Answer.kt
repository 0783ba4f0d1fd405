/*
 * Holds an answer's label, start and end times as strings, plus an optional Overlay. Gson maps the
 * lowercase JSON keys to the camelCase properties. Parcelling writes the three strings, then a 0/1
 * flag, then the overlay's own fields when the flag is 1.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Answer(

        @SerializedName("answerlabel")
        val answerLabel: String?,
        @SerializedName("starttime")
        val startTime: String?,
        @SerializedName("endtime")
        val endTime: String?,
        val overlay: Overlay?


) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(answerLabel)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // The flag is needed because a null overlay cannot write itself. The reader checks it
        // before calling Overlay.CREATOR.
        if (overlay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            overlay.writeToParcel(parcel, flags)
        }

    }

    class Creator : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            // The argument order matches the write order. Overlay.CREATOR reads the overlay's
            // fields at the current parcel position.
            return Answer(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Overlay.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Answer?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Answer> = Creator()
    }
}
