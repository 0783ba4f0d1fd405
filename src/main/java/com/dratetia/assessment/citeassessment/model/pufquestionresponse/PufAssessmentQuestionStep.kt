/*
 * Serialises a step made of an optional interface object, an id, an optional stimulus and a type
 * through an Android Parcel. Each nested object is preceded by a 0/1 flag and then written by its
 * own writeToParcel, while the two strings are written directly. createFromParcel reads the same
 * four fields in the same order: interface, id, stimulus, type.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

data class PufAssessmentQuestionStep(
    var `interface`: PufAssessmentQuestionInterface? = null,
    var id: String? = null,
    var stimulus: PufAssessmentQuestionStimulus? = null,
    var type: String? = null
) :Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (`interface` == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            `interface`!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(id)
        if (stimulus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stimulus!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionStep> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionStep {
            // The trailing underscore is needed because interface is a reserved word in Kotlin,
            // and the property itself is backtick-escaped.
            val interface_ : PufAssessmentQuestionInterface?

            if(parcel.readInt() == 0){
                interface_ = null
            }else{
                interface_ = PufAssessmentQuestionInterface.CREATOR.createFromParcel(parcel)
            }
            val id = parcel.readString()
            val stimulus : PufAssessmentQuestionStimulus?
            if(parcel.readInt() == 0){
                stimulus = null
            }else{
                stimulus = PufAssessmentQuestionStimulus.CREATOR.createFromParcel(parcel)
            }
            val type = parcel.readString()
            return PufAssessmentQuestionStep(interface_,id,stimulus,type)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionStep?> {
            return arrayOfNulls(size)
        }

    }
}
