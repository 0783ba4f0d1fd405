/*
 * Parcels a multiple-choice question's content: the flow string, the multi-select flag, the label
 * type and the choices. Strings go straight through writeString. The nullable Boolean is written
 * as a presence int plus a value int, and the choice list as a presence int, a size and each
 * choice's own parcel data. createFromParcel in the nested Creator reads them back in exactly that
 * order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices

data class PufMcqContent(
        var choicesFlow: String? = null,
        var multiSelect: Boolean? = null,
        var labelType: String? = null,
        var choices: MutableList<PufAssessmentQuestionChoices>? = null
): PufCiteContent() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufMcqContent> = PufMcqContent.Creator()
    }

    class Creator : Parcelable.Creator<PufMcqContent> {
        override fun createFromParcel(source: Parcel): PufMcqContent {
            val choicesFlow: String? = source.readString()
            val multiSelect: Boolean?
            if (source.readInt() == 0) multiSelect = null else multiSelect = source.readInt() != 0
            val labelType: String? = source.readString()
            val choices: MutableList<PufAssessmentQuestionChoices>?
            if (source.readInt() == 0) choices = null else {
                choices = mutableListOf<PufAssessmentQuestionChoices>()
                val choicesSize = source.readInt()
                for (i in 0 until choicesSize) {
                    choices.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(source))
                }
            }
            return PufMcqContent(choicesFlow, multiSelect, labelType, choices)
        }

        override fun newArray(size: Int): Array<PufMcqContent?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(choicesFlow)
        // A local copy lets the var be smart-cast to Boolean inside the else branch.
        val multiSelect = this.multiSelect
        if (multiSelect == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (multiSelect) 1 else 0)
        }

        out.writeString(labelType)

        val choices = this.choices
        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size goes before the items because the reader has no end marker and uses the
            // count to know how many choices to read.
            out.writeInt(choices.size)
            choices.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }
}
