/*
 * Wraps an optional control, prompt and matching evaluation and sends them through a Parcel as
 * nested objects. Each member is preceded by an int flag that is 1 when present, and its own
 * writeToParcel writes its bytes inline. Reading must therefore use that exact type's CREATOR, in
 * the same order.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingEvaluation

data class SortingContent (
    val control: Control? = null,
    var prompt: AssessmentQuestionsPartsChoices? = null,
    var evaluation: MatchingEvaluation?  = null
) : CiteContent() {
    /**
     * Arguments are evaluated in order, so each flag is read just before the object it guards. A 0
     * skips straight to the next flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { Control.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { MatchingEvaluation.CREATOR.createFromParcel(parcel) },
    )

    override fun writeToParcel(parcel: Parcel, resFlag: Int) {
        if (control == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            control.writeToParcel(parcel, resFlag)
        }

        if (prompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // prompt and evaluation are var, so Kotlin cannot smart-cast them after the null
            // check; that is why they use the safe call.
            prompt?.writeToParcel(parcel, resFlag)
        }

        if (evaluation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            evaluation?.writeToParcel(parcel, resFlag)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SortingContent> {
        override fun createFromParcel(parcel: Parcel): SortingContent {
            return SortingContent(parcel)
        }

        override fun newArray(size: Int): Array<SortingContent?> {
            return arrayOfNulls(size)
        }
    }
}
