/*
 * Holds feedback for one test case as a Parcelable: its values, whether it passed, the argument,
 * popup text, and the correct and user code. writeToParcel writes the six fields in declaration
 * order, and createFromParcel reads them back in that order.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.model

import android.os.Parcel
import android.os.Parcelable

data class TestCaseFeedbackTable(
    var testvalues: String? = null,
    var isCorrect : Boolean = false,
    var argument: String? = null,
    var popupfeedback : String? = null,
    var correctcode : String? = null,
    var userinputcode: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(testvalues)
        // isCorrect travels as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (isCorrect) 1 else 0)
        parcel.writeString(argument)
        parcel.writeString(popupfeedback)
        parcel.writeString(correctcode)
        parcel.writeString(userinputcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<TestCaseFeedbackTable> {

        /**
         * Fields are read by position, so this order must mirror writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): TestCaseFeedbackTable {
            return TestCaseFeedbackTable(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TestCaseFeedbackTable?> {
            return arrayOfNulls(size)
        }
    }
}
