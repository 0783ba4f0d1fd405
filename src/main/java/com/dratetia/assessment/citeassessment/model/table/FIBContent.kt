/*
 * Carries an editor string, optional DocSettings and an optional list of
 * AssessmentQuestionsPartsChoices as a CiteContent, and flattens them into an Android Parcel and
 * back. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because the Parcel stores no field names.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.tdxassessment.response.DocSettings

data class FIBContent(
        val editor: String? = null,
        val docSettings: DocSettings? = null,
        var choices: List<AssessmentQuestionsPartsChoices>? = null
) : CiteContent() {
    companion object CREATOR : Parcelable.Creator<FIBContent> {
        override fun createFromParcel(parcel: Parcel): FIBContent {
            return FIBContent(
                    parcel.readString(),
                    parcel.readParcelable(FIBContent::class.java.classLoader),
                    if (parcel.readInt() == 0) null
                    else arrayListOf<AssessmentQuestionsPartsChoices>().apply {
                        // A count of 3 gives the range 0..2 and three items. A count of 0 gives an
                        // empty list, which is not the same as the 0 flag that gives null.
                        for (i in IntRange(0, parcel.readInt() - 1)) {
                            add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<FIBContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(editor)
        parcel.writeParcelable(docSettings, flags)
        // A leading 0 or 1 separates null from present, so an empty list is written as 1, 0 and is
        // read back empty, not null.
        if (choices == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(choices!!.size)
            // Items are written without a class header, so createFromParcel has to call the
            // AssessmentQuestionsPartsChoices CREATOR directly.
            for (choice in choices!!) choice.writeToParcel(parcel, flags)
        }
    }
}
