/*
 * Describes a fill-in-the-blank question's choices and whether formulas are allowed, and moves
 * them through a Parcel. The choice list is written by hand: a presence int, then a count, then
 * each choice through its own writeToParcel. The reader can then rebuild the list item by item
 * with PufAssessmentQuestionChoices.CREATOR before reading the formula flag.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufFIBContent(
    var choices: List<PufAssessmentQuestionChoices>? = null,
    val allowFormulas: Boolean = false
) : PufCiteContent(), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For a list of two choices the layout is 1, 2, choice A's fields, choice B's fields, then
        // the formula flag. A null list is just 0 followed by the flag.
        if (choices == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(choices!!.size)
            for (choice in choices!!) {
                choice.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (allowFormulas) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PufFIBContent> {
        override fun createFromParcel(parcel: Parcel): PufFIBContent {
            val choices = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val list = ArrayList<PufAssessmentQuestionChoices>(size)
                for (i in 0 until size) {
                    list.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(parcel))
                }
                list
            }

            return PufFIBContent(
                choices = choices,
                allowFormulas = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PufFIBContent?> {
            return arrayOfNulls(size)
        }
    }
}
