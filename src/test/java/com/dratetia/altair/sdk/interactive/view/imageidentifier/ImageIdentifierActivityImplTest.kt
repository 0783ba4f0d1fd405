/*
 * Opens ImageIdentifierActivityImpl with a one-question data set of three image choices, where
 * only "b" is correct, and clicks through it as a user would. A wrong pick plus submit must show
 * feedback and turn the action button into try again. A second click on that button resets the
 * attempt. After that, the correct pick plus submit reveals the next button, which finishes the
 * activity.
 */
package com.dratetia.altair.sdk.interactive.view.imageidentifier

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A page's image identifier: a wrong pick is graded and offers another try, the right one leads to Done, which closes the quiz. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageIdentifierActivityImplTest {

    /**
     * Each choice's image content carries only an alt text, with no image source.
     */
    private fun choice(id: String, alt: String) = """{"id":"$id","content":[{"alt":"$alt"}]}"""

    private val dataSet = Gson().fromJson(
        """{"id":"iid-1","title":"Cells","body":{"parts":[{"content":[{"id":"q1","type":"multipleChoiceInteraction",
        "prompt":{"content":[{"type":"text","text":"Which is a plant cell?"}]},"validation":{"correctChoices":["b"]},
        "choices":[${choice("a", "Neuron")},${choice("b", "Leaf cell")},${choice("c", "Red blood cell")}]}]}]}}""",
        ImageIdDataSet::class.java)

    @Test
    fun aWrongPickGetsAnotherTryAndTheRightOneFinishes() {
        val intent = ImageIdentifierActivityImpl.createIntent(ApplicationProvider.getApplicationContext(), "iid-1", "book-1", "Biology", "page-1", "7", dataSet)
        val activity = Robolectric.buildActivity(ImageIdentifierActivityImpl::class.java, intent).setup().get()
        val choices = activity.findViewById<ViewGroup>(R.id.choice_container)
        val submit = activity.findViewById<TextView>(R.id.action)
        // One child per choice, in the order given in the JSON.
        assertEquals(3, choices.childCount)

        // Child 0 is "a", a wrong choice; child 1 below is "b", the correct one.
        choices.getChildAt(0).performClick()
        submit.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.feedback).visibility)
        assertEquals(activity.getString(R.string.try_again), submit.text.toString())

        // The same button now reads try again, so this click resets the attempt instead of
        // submitting.
        submit.performClick() // try again
        choices.getChildAt(1).performClick()
        submit.performClick()
        val next = activity.findViewById<TextView>(R.id.action_next)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        assertTrue(activity.isFinishing)
    }
}
