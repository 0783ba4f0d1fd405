/*
 * Wraps one optional list of columns for passing through an Android Parcel, using a flag, then a
 * count, then each column's data, which createFromParcel reads back in the same order.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionRows(
    var cols: List<PufAssessmentQuestionCols>? = null

) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 0 means null and nothing else follows. Three columns would write 1, 3 and then each
        // column's data back to back.
        if (cols == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cols!!.size)
            for (i in cols!!) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionRows> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionRows {
            val cols : List<PufAssessmentQuestionCols>?

            if(parcel.readInt() == 0){
                cols = null
            }else{
                val dataSize1 = parcel.readInt()
                cols = MutableList(size = dataSize1) {
                    // No class name is stored per column, so the reader must already know the
                    // element type.
                    PufAssessmentQuestionCols.CREATOR.createFromParcel(parcel)
                }
            }
            return PufAssessmentQuestionRows(cols)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionRows?> {
            return arrayOfNulls(size)
        }

    }
}
