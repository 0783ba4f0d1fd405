/*
 * Holds one test-case row, made of remark lines and three JSON objects named expected, initial and
 * actual, and moves it through an Android Parcel. Each object is stored as text and parsed back
 * with Gson.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject

data class RowTestCases(
    var remark: List<String>? = null,
    var expected: JsonObject? = null,
    var initial: JsonObject? = null,
    var actual: JsonObject? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(remark)
        // Each JSON object is written as its JSON text; a null field is written as a null string
        // and read back as null.
        parcel.writeString(expected?.toString())
        parcel.writeString(initial?.toString())
        parcel.writeString(actual?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RowTestCases> {
        override fun createFromParcel(parcel: Parcel): RowTestCases {
            val gson = Gson()
            // Constructor arguments are evaluated left to right, so the reads follow the write
            // order: remark list, then expected, initial and actual. A null string is passed on as
            // null without being parsed.
            return RowTestCases(
                parcel.createStringArrayList(),
                parcel.readString()?.let { gson.fromJson(it, JsonObject::class.java) },
                parcel.readString()?.let { gson.fromJson(it, JsonObject::class.java) },
                parcel.readString()?.let { gson.fromJson(it, JsonObject::class.java) })
        }

        override fun newArray(size: Int): Array<RowTestCases?> {
            return arrayOfNulls(size)
        }
    }

}
