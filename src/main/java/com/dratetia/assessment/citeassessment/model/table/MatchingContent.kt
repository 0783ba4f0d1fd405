/*
 * Parcels a matching item made of an optional Control and an optional choices prompt. Each field
 * is written as an int flag, 0 when absent or 1 when present, with the field's own parcel data
 * following only after a 1. The Creator reads the fields back in the same order, control first, so
 * writeToParcel and createFromParcel must change together.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.models.Control

data class MatchingContent(
    val control: Control? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null
) : CiteContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (control == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            control.writeToParcel(out, flags)
        }

        // Copied to a local because prompt is a var, so Kotlin cannot smart-cast the property
        // itself to non-null.
        val prompt = this.prompt
        if (prompt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            prompt.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<MatchingContent> {
        override fun createFromParcel(parcel: Parcel): MatchingContent {
            val control = if (parcel.readInt() == 0) {
                null
            } else {
                Control.CREATOR.createFromParcel(parcel)
            }

            val prompt = if (parcel.readInt() == 0) {
                null
            } else {
                AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel)
            }
            return MatchingContent(control, prompt)
        }

        override fun newArray(size: Int): Array<MatchingContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MatchingContent> = Creator()
    }
}
