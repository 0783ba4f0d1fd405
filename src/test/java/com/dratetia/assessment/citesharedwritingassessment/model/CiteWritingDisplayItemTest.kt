/*
 * One test round-trips a CiteWritingDisplayItem through a Parcel and checks that four of its
 * fields survive.
 */
package com.dratetia.assessment.citesharedwritingassessment.model

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CiteWritingDisplayItemTest {

    @Test
    fun anItemWithAnInstructorMessageKeepsItsCommentTokenAndCompletionThroughAParcel() {
        // Every field is given a non-default value, including completed = true, so a field that is
        // dropped or read in a different order would show up.
        val item = CiteWritingDisplayItem().apply {
            tertiaryText = "Cite two sources"
            comment = "Well argued"
            token = "t-1"
            completed = true
        }
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // The parcel is rewound to 0 before reading, because writing leaves the position at the
        // end.
        parcel.setDataPosition(0)
        val back = CiteWritingDisplayItem.createFromParcel(parcel)
        parcel.recycle()

        // Comparing one list of mixed types reports all four values together when any of them
        // differs.
        assertEquals(listOf<Any?>("Cite two sources", "Well argued", "t-1", true),
            listOf(back.tertiaryText, back.comment, back.token, back.completed))
    }
}
