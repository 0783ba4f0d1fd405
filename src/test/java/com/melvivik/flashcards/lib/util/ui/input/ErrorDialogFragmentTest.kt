package com.melvivik.flashcards.lib.util.ui.input

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.melvivik.flashcards.lib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ui.util.UiHelper

/** The flashcard editors' error dialog: it stays up with its title and message when the screen is recreated. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorDialogFragmentTest {

    @Test
    fun theErrorDialogKeepsItsTitleAndMessageWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        UiHelper.showErrorDialog("Card not deleted", "Try again later.", controller.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        // a rotation recreates the activity, and its fragment manager recreates the dialog
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = controller.get().supportFragmentManager.findFragmentByTag("TAG") as ErrorDialogFragment
        assertEquals("Card not deleted", dialog.requireView().findViewById<TextView>(R.id.customDialog_title).text.toString())
        assertEquals("Try again later.", dialog.requireView().findViewById<TextView>(R.id.customDialog_description).text.toString())
    }
}
