/*
 * Holds one matching choice: an integer value, a flag that pins it in place, and its list of
 * content blocks, with Parcel support. Both the nullable value and the list carry a presence flag.
 * Content blocks are written inline through MatchingChoiceContent.writeToParcel, so reading must
 * call that class's CREATOR directly in the same order.
 */
package com.dratetia.assessment.models

import android.os.Parcel
import android.os.Parcelable

/**
 * value defaults to -1 and becomes null only if set explicitly; 1 or 0 encodes fixedPosition in
 * the Parcel.
 */
data class MatchingChoiceData(var value: Int? = -1,
                              var fixedPosition: Boolean = false,
                              var contentList: List<MatchingChoiceContent>? = null
): Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (value == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // value 5 writes 1, 5, and null writes only 0; the reader calls readInt for the flag
            // and then again for the number.
            out.writeInt(value!!)
        }
        out.writeInt(if (fixedPosition) 1 else 0)

        if (contentList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentList!!.size)
            // Elements go in without a class-name header, unlike writeParcelable, which is why the
            // reader calls MatchingChoiceContent.CREATOR itself instead of readParcelable.
            contentList?.forEach { it.writeToParcel(out, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchingChoiceData> = object : Parcelable.Creator<MatchingChoiceData>
        {
            override fun createFromParcel(parcel: Parcel): MatchingChoiceData
            {
                val value = if (parcel.readInt() == 0) null else parcel.readInt()
                val fixedPosition = parcel.readInt() != 0

                val contentSize = parcel.readInt()
                val contentList = if (contentSize == 0) {
                    null
                } else {
                    // Each createFromParcel call consumes exactly one element's bytes, so the loop
                    // count must equal the written size.
                    val size = parcel.readInt()
                    ArrayList<MatchingChoiceContent>(size).also {
                        repeat(size) { _ ->
                            it.add(MatchingChoiceContent.CREATOR.createFromParcel(parcel))
                        }
                    }
                }

                return MatchingChoiceData(
                    value = value,
                    fixedPosition = fixedPosition,
                    contentList = contentList
                )
            }
            override fun newArray(size: Int): Array<MatchingChoiceData?> = arrayOfNulls(size)
        }
    }
}
