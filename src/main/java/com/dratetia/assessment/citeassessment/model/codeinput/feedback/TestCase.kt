/*
 * Groups a list of state element names with a list of test-case rows and parcels them. Each row is
 * written inline through its own writeToParcel and rebuilt with RowTestCases.createFromParcel, so
 * both methods must stay in step.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.os.Parcel
import android.os.Parcelable

data class TestCase(
    var state_elements: List<String>? = null,
    var testcases: List<RowTestCases>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(state_elements)
        // A 0 flag marks a null list; otherwise 1, the row count and then each row follow, so an
        // empty list is written as 1, 0 and stays distinct from null.
        if (testcases == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(testcases!!.size)
            for (item in testcases!!){
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TestCase> {
        override fun createFromParcel(parcel: Parcel): TestCase {
            val top =  parcel.createStringArrayList()
            val cases = if(parcel.readInt() == 0){
                null
            }else{
                val l = parcel.readInt()
                val list: ArrayList<RowTestCases> = ArrayList(l)
                var i = 0
                // Reads exactly the stored count of rows. With a count of 0 the loop is skipped
                // and an empty list is returned.
                while (i != l){
                    list.add(RowTestCases.createFromParcel(parcel))
                    i++
                }
                list
            }
            return TestCase(top,cases)
        }

        override fun newArray(size: Int): Array<TestCase?> {
            return arrayOfNulls(size)
        }
    }

}
