package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject as l_2

data class RowTestCases(
    var remark: List<String>? = null,
    var expected: l_2? = null,
    var initial: l_2? = null,
    var actual: l_2? = null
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
                parcel.readValue(RowTestCases::class.java.classLoader) as l_2?,
                parcel.readValue(RowTestCases::class.java.classLoader) as l_2?,
                parcel.readValue(RowTestCases::class.java.classLoader) as l_2?)
        }

        override fun newArray(size: Int): Array<RowTestCases?> {
            return arrayOfNulls(size)
        }
    }

}
