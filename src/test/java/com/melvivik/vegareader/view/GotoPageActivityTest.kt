/*
 * Opens the go-to-page screen on a list of page labels, types a page and taps go, then checks
 * whether the screen finished with the matching label and its index or stayed open.
 * DataManager.bookType is shared static state, so each test sets it before building the screen.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GotoPageActivityTest {

    /**
     * The current label is "i" and the labels are "i", "1" and "2-3"; the last two arguments are
     * the same in every test.
     */
    private fun open(): GotoPageActivity {
        val intent = GotoPageActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "i", arrayListOf("i", "1", "2-3"), 1, false
        )
        return Robolectric.buildActivity(GotoPageActivity::class.java, intent).setup().get()
    }

    private fun GotoPageActivity.enter(page: String) {
        findViewById<GoToEditText>(R.id.goto_page_edittext).setText(page)
        findViewById<android.view.View>(R.id.goto_button).performClick()
    }

    @Test
    fun aPageLabelOfTheBookIsReturnedToTheReader() {
        DataManager.bookType = 11
        val activity = open()
        activity.enter("2")

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // "2" equals no label but starts the range "2-3", so that label comes back with its list
        // index, 2.
        assertEquals(2, result.getSerializableExtra("gotoPageIndex"))
        assertEquals("2-3", result.getStringExtra("gotoPageLabel"))
    }

    @Test
    fun aPageEnteredGoesToThatPageThoughAnEarlierRangeStartsWithIt() {
        DataManager.bookType = 11
        val intent = GotoPageActivity.createIntent(
            ApplicationProvider.getApplicationContext(), "10-11", arrayListOf("10-11", "1"), 1, false
        )
        val activity = Robolectric.buildActivity(GotoPageActivity::class.java, intent).setup().get()
        activity.enter("1")

        val result = shadowOf(activity).resultIntent
        // "1" equals the label at index 1, which wins over "10-11" even though that label comes
        // first and begins with "1".
        assertEquals(1, result.getSerializableExtra("gotoPageIndex"))
        assertEquals("1", result.getStringExtra("gotoPageLabel"))
    }

    @Test
    fun aPageTheBookDoesNotHaveKeepsTheScreenOpen() {
        DataManager.bookType = 11
        val activity = open()
        activity.enter("9")

        assertFalse(activity.isFinishing)
        // A page with no label leaves the screen open and empties the field.
        assertEquals("", activity.findViewById<GoToEditText>(R.id.goto_page_edittext).text.toString())
    }
}
