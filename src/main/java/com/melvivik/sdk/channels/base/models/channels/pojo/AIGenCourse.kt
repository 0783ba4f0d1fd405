/*
 * Carries a course's title, id and optional thumbnail URL, and passes them through an Android
 * Parcel by writing and reading the three strings in the same fixed order.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

data class AIGenCourse(
    val title: String,
    val id: String,
    val thumbnailURL: String? = null
) : Parcelable{

    companion object CREATOR : Parcelable.Creator<AIGenCourse> {
        override fun createFromParcel(parcel: Parcel): AIGenCourse {
            // The fields are read back in the order writeToParcel wrote them, and a null title or
            // id fails the non-null assertion and throws.
            return AIGenCourse(parcel.readString()!!, parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<AIGenCourse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(id)
        dest.writeString(thumbnailURL)
    }

}
