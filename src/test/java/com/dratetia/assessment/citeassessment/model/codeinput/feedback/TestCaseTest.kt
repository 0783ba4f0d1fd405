/*
 * One test writes a TestCase that holds a single RowTestCases into a Parcel, reads it back through
 * TestCase's creator, and checks that the row list comes back equal.
 */
package com.dratetia.assessment.citeassessment.model.codeinput.feedback

import android.app.Application
import android.os.Parcel
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TestCaseTest {

    @Test
    fun aRowWithExpectedAndActualValuesSurvivesAParcel() {
        // The third argument is null, so the round trip also covers a null slot between two JSON
        // objects.
        val row = RowTestCases(listOf("sum"), JsonParser.parseString("""{"x":3}""").asJsonObject,
            null, JsonParser.parseString("""{"x":4}""").asJsonObject)
        val parcel = Parcel.obtain()
        TestCase(listOf("x"), listOf(row)).writeToParcel(parcel, 0)
        // Writing leaves the parcel's position at the end, so it must be rewound to 0 before
        // createFromParcel reads.
        parcel.setDataPosition(0)
        val back = TestCase.createFromParcel(parcel)
        parcel.recycle()

        // assertEquals compares the lists with equals, so the row must compare by value, not
        // identity.
        assertEquals(listOf(row), back.testcases)
    }
}
