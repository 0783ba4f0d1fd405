/*
 * Moves a layout type string and an optional list of rows through an Android Parcel. writeToParcel
 * emits the string, a presence flag, a count and each row's data. createFromParcel reads them back
 * in that same order, so both sides must change together.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionLayout(
    var layoutType: String? = null,
    var rows: List<PufAssessmentQuestionRows>? = null
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layoutType)

        // Null writes only flag 0, which keeps it apart from an empty list, which writes 1 then
        // count 0. Two rows write 1, 2 and then both rows' data.
        if (rows == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rows!!.size)
            for (i in rows!!) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionLayout> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionLayout {
            val layoutType = parcel.readString()
            val rows : List<PufAssessmentQuestionRows>?

            if(parcel.readInt() == 0){
                rows = null
            }else{
                val dataSize1 = parcel.readInt()
                rows = MutableList(size = dataSize1) {
                    PufAssessmentQuestionRows.CREATOR.createFromParcel(parcel)
                }
            }
            return PufAssessmentQuestionLayout(layoutType,rows)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionLayout?> {
            return arrayOfNulls(size)
        }

    }
}
