/*
 * Checks that a fill-in-the-blank Question keeps both its quiz feedback map and its interaction
 * data map when written to a Parcel and rebuilt through CREATOR; the test fills one entry in each
 * map before the round trip.
 */
package com.dratetia.assessment.tdxassessment.response

import android.app.Application
import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuestionTest {

    @Test
    fun aFillInQuestionKeepsItsFeedbackAndInteractionDataThroughAParcel() {
        val question = Question.createInstance(Question.TYPE_FIB).apply {
            setQuizFeedBackHashMap(hashMapOf("b1" to Gson().fromJson("""{"correctAnswer":"12"}""", Args::class.java)))
            setDataMapper(hashMapOf("0" to InteractionData().apply { setCorrectFibAnswer("12") }))
        }
        val parcel = Parcel.obtain()
        question.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the parcel, so reading must start again from
        // zero or createFromParcel would find nothing to read.
        parcel.setDataPosition(0)
        val back = Question.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // Both values are "12", one from each map, so this single list comparison fails if either
        // map is lost.
        assertEquals(listOf("12", "12"),
            listOf(back.quizFeedBackHashMap?.get("b1")?.correctAnswer, back.dataMapper?.get("0")?.correctFibAnswer))
    }
}
