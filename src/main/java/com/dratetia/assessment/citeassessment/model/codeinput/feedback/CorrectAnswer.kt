/*
 * Carries a list of code lines and two optional display settings through an Android Parcel. Each
 * nullable setting is written as a presence flag followed by its value, and createFromParcel reads
 * them back in the same order.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable

data class CorrectAnswer(
    var code: List<String>? = null,
    var showLineNumbers: Boolean? = null,
    var initialLineNumber: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(code)
        // A leading 0 marks null and is written alone; 1 is followed by the value, so a false
        // showLineNumbers becomes 1 then 0, which stays distinct from null.
        if (showLineNumbers == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(if (showLineNumbers!!)1 else 0)
        }
        if (initialLineNumber == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(initialLineNumber!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CorrectAnswer> {
        override fun createFromParcel(parcel: Parcel): CorrectAnswer {
            val code =  parcel.createStringArrayList()
            // Each read pairs with a write above: the flag comes first, and the value is read only
            // when the flag is nonzero.
            val showLineNumbers = if (parcel.readInt() == 0){null}else{parcel.readInt() != 0}
            val initialLineNumber = if (parcel.readInt() == 0){null}else{parcel.readInt()}
            return CorrectAnswer(code,showLineNumbers,initialLineNumber)
        }

        override fun newArray(size: Int): Array<CorrectAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
