/*
 * Carries one item of an assessment summary through an Android Parcel. writeToParcel writes the
 * eight fields in declaration order, and CREATOR.createFromParcel reads them back in that same
 * order through the primary constructor, so the two sequences must change together.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcel
import android.os.Parcelable

data class AssessmentSummaryItems(

    var itemId: String? = null,

    var itemStatus: String? = null,

    var title: String? = null,

    var formattedTitle: String? = null,

    var attempts: Int = 0,

    var maxPoints: Float = 0F,

    var pointsEarned: Float = 0F,

    var type: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(itemStatus)
        parcel.writeString(title)
        parcel.writeString(formattedTitle)
        parcel.writeInt(attempts!!)
        parcel.writeFloat(maxPoints!!)
        parcel.writeFloat(pointsEarned!!)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AssessmentSummaryItems> {
        /**
         * Arguments are read by position, so reordering any read, such as the two title strings,
         * would silently swap their values.
         */
        override fun createFromParcel(parcel: Parcel): AssessmentSummaryItems {
            return AssessmentSummaryItems(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(), parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()
            )
        }

        /**
         * Slots start null for the Parcel to fill.
         */
        override fun newArray(size: Int): Array<AssessmentSummaryItems?> {
            return arrayOfNulls(size)
        }
    }
}
