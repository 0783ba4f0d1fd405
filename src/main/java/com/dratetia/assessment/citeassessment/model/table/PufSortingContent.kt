/*
 * Serializes a sorting task's choices, bins and reusable-items flag through an Android Parcel.
 * Each list is written as a presence flag, a count, and then each element's own writeToParcel
 * output with no class header. For that reason createFromParcel rebuilds the elements with that
 * element type's CREATOR directly instead of readParcelable. The read order must mirror the write
 * order: choices, bins, then the flag.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

/**
 * This class holds the content of SortingContent
 */
data class PufSortingContent(var choices: List<PufAssessmentQuestionChoices>? = null,
                             var bins: List<PufAssessmentQuestionBins>? = null,
                             var reusableItems: Boolean = false): PufCiteContent(){

    companion object CREATOR : Parcelable.Creator<PufSortingContent> {
        override fun createFromParcel(parcel: Parcel): PufSortingContent {
            // A 0 flag restores null, while a 1 followed by count 0 gives an empty list.
            val choicesList = if (parcel.readInt() == 0) null else {
                val choicesListSize = parcel.readInt()
                val responseChoiceList = ArrayList<PufAssessmentQuestionChoices>(
                    choicesListSize
                )
                repeat(choicesListSize) {
                    // Each choice is rebuilt from the parcel's current position, so its write and
                    // read must consume the same data, or the bins read after it will be
                    // misaligned.
                    responseChoiceList.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(parcel))
                }
                responseChoiceList
            }

            val binsList = if (parcel.readInt() == 0) null else {
                val binsListSize = parcel.readInt()
                val bins = ArrayList<PufAssessmentQuestionBins>(binsListSize)
                repeat(binsListSize){
                    bins.add(PufAssessmentQuestionBins.CREATOR.createFromParcel(parcel))
                }
                bins
            }

            return PufSortingContent(
                choicesList, binsList, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PufSortingContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val pufAssessmentQuestionChoices = choices
        if (pufAssessmentQuestionChoices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pufAssessmentQuestionChoices.size)
            for (choices in pufAssessmentQuestionChoices) {
                choices.writeToParcel(parcel, flags)
            }
        }

        val bins = bins
        if (bins==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(bins.size)
            for (bin in bins){
                bin.writeToParcel(parcel, flags)
            }
        }

        parcel.writeInt(if (reusableItems) 1 else 0)
    }
}
