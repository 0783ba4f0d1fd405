/*
 * Carries a question's instruction content through a Parcel as a nullable list of CiteContent.
 * Unlike the body's parts, each entry goes through writeParcelable, which records its class name,
 * so reading resolves the concrete type with readParcelable and this class's class loader.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.table.CiteContent

data class AssessmentQuestionInstructions(
    var content: List<CiteContent>? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AssessmentQuestionInstructions> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionInstructions {
            return AssessmentQuestionInstructions(
                if (parcel.readInt() == 0) null else ArrayList<CiteContent?>().apply {
                    parcel.readInt().also { count ->
                        repeat(count) {
                            // Each iteration reads one entry, matching the writeParcelable loop in
                            // writeToParcel.
                            add(parcel.readParcelable(AssessmentQuestionInstructions::class.java.classLoader))
                        }
                    }
                } as List<CiteContent>
            )
        }

        override fun newArray(size: Int): Array<AssessmentQuestionInstructions?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (content == null) {
            parcel.writeInt(0) // Write 0 if the list is null
        } else {
            parcel.writeInt(1) // Write 1 if the list is not null
            parcel.writeInt(content!!.size) // Write the size of the list
            for (item in content!!) {
                parcel.writeParcelable(item, flags) // Write each object
            }
        }
    }
}
