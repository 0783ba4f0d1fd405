/*
 * Parcelable holder for one recording's name, duration, optional path and expand flag.
 * writeToParcel and CREATOR must keep the same field order, and the Boolean travels as an int.
 */
package com.dratetia.assessment.audio.model

import android.os.Parcel
import android.os.Parcelable

data class RecordInfo(
    val fileName: String,
    val fileDuration: String,
    val filePath: String?,
    var isExpand: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(fileDuration)
        parcel.writeString(filePath)
        parcel.writeInt(if (isExpand) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordInfo> = object : Parcelable.Creator<RecordInfo> {
            override fun createFromParcel(parcel: Parcel): RecordInfo {
                return RecordInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RecordInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
