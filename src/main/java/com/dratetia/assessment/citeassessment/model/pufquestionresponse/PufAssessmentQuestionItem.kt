/*
 * Holds one assessment question item, made of nested body, stimulus and title objects plus id,
 * schema and type strings, and moves it through an Android Parcel. writeToParcel writes body, id,
 * schema, stimulus, title and type in that order, with each nested object behind a presence flag,
 * and createFromParcel reads the same sequence. The nested objects encode themselves through their
 * own Parcelable code, so their data sits inline between the strings.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionItem(
    var body: PufAssessmentQuestionBody?=null,
    var id: String?=null,
    var schema: String?=null,
    var stimulus: PufAssessmentQuestionStimulus?=null,
    var title: PufAssessmentQuestionTitle?=null,
    var type: String?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // each nested object is preceded by 0 when null, otherwise by 1
        val body = this.body
        if (body == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            body.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        parcel.writeString(schema)
        val stimulus = this.stimulus
        if (stimulus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stimulus.writeToParcel(parcel, flags)
        }
        val title = this.title
        if (title == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            title.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionItem> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionItem {
            // Kotlin evaluates constructor arguments left to right, which keeps these reads in
            // write order; reordering the parameters or arguments would shift every later field.
            // Example: with only title set, the reads are 0, id, schema, 0, then 1 and the title,
            // then type.
            return PufAssessmentQuestionItem(
                    if (parcel.readInt() == 0) null else PufAssessmentQuestionBody.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else PufAssessmentQuestionStimulus.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) PufAssessmentQuestionTitle.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionItem?> {
            return arrayOfNulls(size)
        }
    }
}
