/*
 * Carries a type string and an optional list of content entries through an Android Parcel.
 * writeToParcel writes the string, a presence flag, a count and then each entry through that
 * entry's own writeToParcel. createFromParcel mirrors that order, and any mismatch would shift
 * every later read.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionListItem(
    var type: String? = null,
    var contentList: List<PufAssessmentQuestionContentList>? = null
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)

        if (contentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            for (i in contentList!!) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionListItem> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionListItem {
            val type = parcel.readString()
            val contentList : List<PufAssessmentQuestionContentList>?

            if(parcel.readInt() == 0){
                contentList = null
            }else{
                // Each entry's creator consumes exactly the data that entry wrote, so the count
                // alone is enough to find where the next entry starts. A count of 0 gives an empty
                // list, not null.
                val dataSize1 = parcel.readInt()
                contentList = MutableList(size = dataSize1) {
                    PufAssessmentQuestionContentList.CREATOR.createFromParcel(parcel)
                }
            }
            return PufAssessmentQuestionListItem(type,contentList)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionListItem?> {
            return arrayOfNulls(size)
        }

    }
}
