/*
 * Moves a whole assessment question through a Parcel and back. writeToParcel and createFromParcel
 * walk the fields in one fixed order. Strings are written directly, and each nullable object is
 * preceded by a 0/1 presence flag and then written inline by its own writeToParcel. A Parcel
 * carries no field names, so reordering either side shifts every later value.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable

data class AssessmentQuestionItem(
    var title: String? = null,
    var schema : String? = null,
    var stimulus: AssessmentQuestionStimulus? = null,
    var instructions: AssessmentQuestionInstructions? = null,
    var pagination: Pagination? = null,
    var body: AssessmentQuestionBody? = null,
    var displayTitle: List<AssessmentQuestionTitle>? = null,
    var state: AssessmentQuestionState? = null,
    var policy: AssessmentQuestionState? = null,
    var id: String? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AssessmentQuestionItem> {
        override fun createFromParcel(parcel: Parcel): AssessmentQuestionItem {
            // Kotlin evaluates named arguments in the order they are written. These reads
            // therefore run top to bottom, in the same sequence that writeToParcel uses.
            return AssessmentQuestionItem(
                title = parcel.readString(),
                schema = parcel.readString(),
                stimulus = if (parcel.readInt() == 0) null else AssessmentQuestionStimulus.CREATOR.createFromParcel(parcel),
                instructions = if (parcel.readInt() == 0) null else AssessmentQuestionInstructions.CREATOR.createFromParcel(parcel),
                pagination = if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<Pagination>().createFromParcel(parcel),
                body = if (parcel.readInt() == 0) null else AssessmentQuestionBody.CREATOR.createFromParcel(parcel),
                displayTitle = if (parcel.readInt() == 0) null else ArrayList<AssessmentQuestionTitle>().apply {
                    parcel.readInt().also { count ->
                        repeat(count) {
                            add(AssessmentQuestionTitle.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                state = if (parcel.readInt() == 0) null else AssessmentQuestionState.CREATOR.createFromParcel(parcel),
                policy = if (parcel.readInt() == 0) null else AssessmentQuestionState.CREATOR.createFromParcel(parcel),
                id = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AssessmentQuestionItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: an item with only title and id set writes title, a null schema string, seven 0
     * flags, then id. Any object that is set inserts its payload right after its 1 flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(schema)
        if (stimulus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stimulus!!.writeToParcel(parcel, flags)
        }
        if (instructions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            instructions!!.writeToParcel(parcel, flags)
        }
        if (pagination == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pagination!!.writeToParcel(parcel, flags)
        }
        if (body == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            body!!.writeToParcel(parcel, flags)
        }
        if (displayTitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(displayTitle!!.size) // Write the size of the list
            for (item in displayTitle!!) {
                item.writeToParcel(parcel, flags)
            }
        }
        if (state == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            state!!.writeToParcel(parcel, flags)
        }
        if (policy == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            policy!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
    }
}
