/*
 * Carries an optional list of content entries across an Android Parcel, in the same layout
 * PufAssessmentQuestionInterface uses: a presence flag, then a count and each entry encoded by
 * PufAssessmentQuestionContentList. createFromParcel rebuilds the list as an ArrayList, filled in
 * the order the entries were written.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionIntroduction(
    var contentList: List<PufAssessmentQuestionContentList>?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Taken into a local val so the null check smart-casts; the mutable property cannot be
        // smart-cast directly.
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

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionIntroduction> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionIntroduction {
            val contentList: ArrayList<PufAssessmentQuestionContentList>?
            if (parcel.readInt() == 0) {
                contentList = null
            } else {
                val size = parcel.readInt()
                // Presized to the written count; a count of zero yields an empty, non-null list.
                contentList = ArrayList(size)
                repeat(size) {
                    contentList.add(PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel))
                }
            }
            return PufAssessmentQuestionIntroduction(contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionIntroduction?> {
            return arrayOfNulls(size)
        }
    }
}
