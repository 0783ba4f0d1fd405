/*
 * Wraps one question string as a Parcelable and passes that single string through an Android
 * Parcel.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class BrisaBexPopularQuestionData(
    val question: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BrisaBexPopularQuestionData> {
        override fun createFromParcel(parcel: Parcel): BrisaBexPopularQuestionData {
            // A null string read from the parcel fails the non-null assertion and throws.
            return BrisaBexPopularQuestionData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<BrisaBexPopularQuestionData?> {
            // Returns an all-null array of the requested size for the platform to fill.
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(question)
    }
}
