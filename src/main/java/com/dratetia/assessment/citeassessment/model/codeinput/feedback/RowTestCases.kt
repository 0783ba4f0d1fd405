package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject

data class RowTestCases(
    var remark: List<String>? = null,
    var expected: JsonObject? = null,
    var initial: JsonObject? = null,
    var actual: JsonObject? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(remark)
        // writeValue stores a type tag with each value, so a null field is written as null and
        // read back as null.
        parcel.writeValue(expected)
        parcel.writeValue(initial)
        parcel.writeValue(actual)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RowTestCases> {
        override fun createFromParcel(parcel: Parcel): RowTestCases {
            return RowTestCases(
                parcel.createStringArrayList(),
                parcel.readValue(RowTestCases::class.java.classLoader) as JsonObject?,
                parcel.readValue(RowTestCases::class.java.classLoader) as JsonObject?,
                parcel.readValue(RowTestCases::class.java.classLoader) as JsonObject?)
        }

        override fun newArray(size: Int): Array<RowTestCases?> {
            return arrayOfNulls(size)
        }
    }

}
