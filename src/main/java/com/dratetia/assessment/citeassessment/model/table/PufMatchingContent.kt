/*
 * Writes a matching question's content (choices, the reusable-items flag, bins and layout) into an
 * Android Parcel, and the nested Creator rebuilds it from one. writeToParcel emits the fields in a
 * fixed order and puts a 0/1 presence int before each one. createFromParcel reads the same
 * sequence back in the same order, so any change to one side must be mirrored on the other. Each
 * list is written as a presence flag, then a size, then each element's own parcel data, and is
 * read back through that element type's CREATOR. The static CREATOR field is where Android looks
 * to unparcel this class.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionLayout

data class PufMatchingContent(
        var choices: MutableList<PufAssessmentQuestionChoices>? = null,
        var reusableItems: Boolean? = null,
        var bins: MutableList<PufAssessmentQuestionBins>? = null,
        var layout: PufAssessmentQuestionLayout? = null
): PufCiteContent() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PufMatchingContent> = PufMatchingContent.Creator()
    }

    class Creator : Parcelable.Creator<PufMatchingContent> {
        override fun createFromParcel(source: Parcel): PufMatchingContent {
            val choices: MutableList<PufAssessmentQuestionChoices>?
            if (source.readInt() == 0) choices = null else {
                choices = mutableListOf<PufAssessmentQuestionChoices>()
                val choicesSize = source.readInt()
                for (i in 0 until choicesSize) {
                    choices.add(PufAssessmentQuestionChoices.CREATOR.createFromParcel(source))
                }
            }
            val reusableItems: Boolean?
            if (source.readInt() == 0) reusableItems = null else reusableItems = source.readInt() != 0
            val bins: MutableList<PufAssessmentQuestionBins>?
            if (source.readInt() == 0) bins = null else {
                bins = mutableListOf<PufAssessmentQuestionBins>()
                val binsSize = source.readInt()
                for (i in 0 until binsSize) {
                    bins.add(PufAssessmentQuestionBins.CREATOR.createFromParcel(source))
                }
            }
            val layout: PufAssessmentQuestionLayout?
            if (source.readInt() == 0) layout = null else layout = PufAssessmentQuestionLayout.CREATOR.createFromParcel(source)
            return PufMatchingContent(choices, reusableItems, bins, layout)
        }

        override fun newArray(size: Int): Array<PufMatchingContent?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This copies the mutable property into a local so the null check smart-casts, which a var
        // property cannot do.
        val choices = this.choices
        if (choices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(choices.size)
            // Elements are written without any type tag, so the reader must know the element type
            // in advance and uses PufAssessmentQuestionChoices.CREATOR for every entry.
            choices.forEach {
                it.writeToParcel(out, flags)
            }
        }

        val reusableItems = this.reusableItems
        if (reusableItems == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (reusableItems) 1 else 0)
        }

        val bins = this.bins
        if (bins == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(bins.size)
            // Bins follow the same presence, size and elements layout as choices. The reader
            // expects that layout right after the reusableItems ints.
            bins.forEach {
                it.writeToParcel(out, flags)
            }
        }

        val layout = this.layout
        if (layout == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            layout.writeToParcel(out, flags)
        }
    }
}
