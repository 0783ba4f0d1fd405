/*
 * Wraps an optional list of content items and parcels it as a presence flag, a size, and each item
 * written with its class name.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class SampleAnswer(
    val contentList: List<CiteContent>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag, then size and items
        val contentList = contentList
        // Null writes a single 0. An empty list writes 1 and then 0, so the reader returns an
        // empty list rather than null.
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            for (item in contentList) {
                parcel.writeParcelable(item, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SampleAnswer> {
        /**
         * Items come back nullable from readParcelable, so the list is typed CiteContent? and cast
         * on return.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): SampleAnswer {
            val contentList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<CiteContent?>(size)
                repeat(size) {
                    // Uses this class's loader to resolve the item classes that writeParcelable
                    // recorded.
                    list.add(parcel.readParcelable(SampleAnswer::class.java.classLoader))
                }
                list
            }
            return SampleAnswer(contentList as List<CiteContent>?)
        }

        override fun newArray(size: Int): Array<SampleAnswer?> {
            return arrayOfNulls(size)
        }
    }

}
