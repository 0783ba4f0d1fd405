/*
 * Holds a list that can be Parcelled, with an optional list type and optional items. Each item is
 * written through its own writeToParcel and read back through
 * PufAssessmentQuestionListItem.CREATOR, so no class name is stored. Every item is therefore
 * rebuilt as exactly that type. The layout is the type string, a 0/1 presence flag, then a count
 * and the items.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionListItem

data class PufListContent(
    val listType: String? = null,
    val listItems: ArrayList<PufAssessmentQuestionListItem>? = null
) : PufCiteContent() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PufListContent> {

            override fun createFromParcel(parcel: Parcel): PufListContent {
                return PufListContent(
                    parcel.readString(),
                    parcel.run {
                        // Zero marks a null list. A nonzero flag is followed by the item count.
                        if (readInt() == 0) {
                            null
                        } else {
                            val size = readInt()
                            val contentList = ArrayList<PufAssessmentQuestionListItem>(size)
                            var i = 0
                            while (i < size) {
                                // Reading items inline only works because writeToParcel wrote each
                                // item without a class header.
                                contentList.add(PufAssessmentQuestionListItem.CREATOR.createFromParcel(parcel))
                                i++
                            }

                            contentList
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<PufListContent?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(listType)
        if (listItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(listItems.size)
            for (item in listItems) {
                // Switching this to writeParcelable would add a class name per item and break the
                // CREATOR loop in createFromParcel.
                item.writeToParcel(parcel, flags)
            }
        }
    }

}
