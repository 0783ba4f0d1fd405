/*
 * Wraps an optional list of content entries so it can travel through an Android Parcel.
 * writeToParcel emits a presence flag, then the size and each entry through the entry type's own
 * writeToParcel. CREATOR reads these back in the same order, so any change to one side must be
 * mirrored on the other.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionInterface(
    var contentList: List<PufAssessmentQuestionContentList>?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val contentList = this.contentList
        // 0 marks a null list, otherwise 1 is followed by the size and the items
        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList.size)
            for (content in contentList) {
                content.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionInterface> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionInterface {
            val contentList: ArrayList<PufAssessmentQuestionContentList>?
            if (parcel.readInt() == 0) {
                contentList = null
            } else {
                // This size decides how many entries are pulled; a count that disagrees with what
                // was written would misalign every later read from the parcel.
                val size = parcel.readInt()
                contentList = ArrayList(size)
                repeat(size) {
                    contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
            }
            return PufAssessmentQuestionInterface(contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionInterface?> {
            return arrayOfNulls(size)
        }
    }
}
