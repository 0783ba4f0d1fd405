/*
 * Carries the summary of an assessment attempt, including its item list, through an Android
 * Parcel. writeToParcel writes six strings, an int, two floats and then the list, and
 * createFromParcel reads them back in the same order. Each item is written and read by
 * AssessmentSummaryItems, so this stream stays readable only while that class's write and read
 * orders match.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class AssessmentSummaryResponse(

    var assessmentName: String? = null,

    var assessmentStatus: String? = null,

    var assessmentType: String? = null,

    var attemptId: String? = null,

    var dateDueTimestamp: String? = null,

    var mode: String? = null,

    var maxAttempts: Int = 0,

    var maxPoints: Float = 0F,

    var pointsEarned: Float = 0F,

    var items: List<AssessmentSummaryItems>? = null

): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assessmentName)
        parcel.writeString(assessmentStatus)
        parcel.writeString(assessmentType)
        parcel.writeString(attemptId)
        parcel.writeString(dateDueTimestamp)
        parcel.writeString(mode)
        parcel.writeInt(maxAttempts!!)
        parcel.writeFloat(maxPoints!!)
        parcel.writeFloat(pointsEarned!!)
        // 0 marks a null list; otherwise 1, the size, then each item
        val itemList = items
        if (itemList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // An empty list writes 1 and then 0, so it comes back as an empty list rather than
            // null.
            parcel.writeInt(itemList.size)
            for (item in itemList) {
                // Items follow inline with no length of their own, so each read must consume
                // exactly the fields its matching write produced.
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssessmentSummaryResponse> {
        override fun createFromParcel(parcel: Parcel): AssessmentSummaryResponse {
            return AssessmentSummaryResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // For example, flag 1 followed by size 2 leads to two item reads in sequence.
                    val size = parcel.readInt()
                    val list = ArrayList<AssessmentSummaryItems>(size)
                    var i = 0
                    while (i != size) {
                        list.add(AssessmentSummaryItems.CREATOR.createFromParcel(parcel))
                        i++
                    }
                    // The list is rebuilt as an ArrayList, whatever List type was written.
                    list
                })
        }

        override fun newArray(size: Int): Array<AssessmentSummaryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
