/*
 * Writes a MatchingSessionState holding an index, a page count and one feedback entry to a Parcel.
 * It rewinds the parcel, rebuilds the state through CREATOR and checks that all three survive.
 */
package com.dratetia.aquila.belvivio.composite.ui.impl

import android.app.Application
import android.os.Parcel
import com.dratetia.aquila.quiz.common.Feedback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MatchingSessionStateTest {

    @Test
    fun aSessionKeepsItsCardsFeedbackThroughAParcel() {
        val state = MatchingSessionState().apply {
            currentIndex = 1
            pageCount = 3
            feedbackMap = mapOf("ATP" to Feedback.create("ATP", Feedback.SUCCESSFUL, 2))
        }
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // The parcel must be rewound before reading; otherwise CREATOR would start reading at the
        // end of the written data.
        parcel.setDataPosition(0)
        val back = MatchingSessionState.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(1, back.currentIndex)
        assertEquals(3, back.pageCount)
        // The feedback is compared through its toString, where SUCCESSFUL shows as status 1 and
        // the points, not given to create, show as 0.
        assertEquals("Feedback { id: ATP, status: 1, attempts: 2, points: 0 }", back.feedbackMap?.get("ATP")?.toString())
    }
}
