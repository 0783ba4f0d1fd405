/*
 * Parcelable sealed hierarchy whose variants each write only their own payload, with no marker
 * saying which variant it is, so the reader must choose the matching CREATOR.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

import android.os.Parcel
import android.os.Parcelable

sealed class CourseType : Parcelable {
    data class Exact(val id: String) : CourseType() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Exact> {
            override fun createFromParcel(parcel: Parcel): Exact {
                // The id is unwrapped with !!, so a null in that slot throws.
                return Exact(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Exact?> = arrayOfNulls(size)
        }
    }

    data class ExactLite(val course: AIGenCourse) : CourseType() {
        override fun writeToParcel(out: Parcel, flags: Int) {
            // The course's fields go inline into this parcel, so AIGenCourse.CREATOR must consume
            // exactly what this call writes.
            course.writeToParcel(out, flags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ExactLite> {
            override fun createFromParcel(parcel: Parcel): ExactLite {
                return ExactLite(AIGenCourse.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ExactLite?> = arrayOfNulls(size)
        }
    }
}
