/*
 * Two Robolectric tests of how the card editor ActivityBase is reached. The first calls
 * FlashcardNavigator.openChapter from a plain activity and reads the extras on the intent it
 * started. The second installs a theme provider through setCallback, launches ActivityBase with a
 * create-card intent, and checks the state and colour of the save-and-close button. The After
 * method clears the static callback between the tests.
 */
package com.melvivik.flashcards.lib.view.activity

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.flashcards.analytics.FlashcardsSettings
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck
import flashcards.nav.FlashcardNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityBaseLaunchTest {

    @Test
    fun creatingACardFromANoteOnAPhoneOpensTheDeckEditorWithTheNoteAndTheChapterDecks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The same deck list is expected back, unchanged, as the parcelable extra.
        val decks = arrayListOf(Deck("d1", "Chapter 1", "ch1"))

        // Nothing actually launches here; Robolectric only records the intent that the activity
        // starts.
        FlashcardNavigator().openChapter(
            activity.supportFragmentManager, activity, "the note's text", decks, "Chapter 1", "ch1", false, "Custom"
        )

        // nextStartedActivity takes the intent that Robolectric recorded for startActivity.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBase::class.java.name, started.component?.className)
        assertEquals("create card via note", started.getStringExtra("event"))
        assertEquals("the note's text", started.getStringExtra("back"))
        assertEquals(decks, started.getParcelableArrayListExtra<Deck>("deck_list"))
    }

    @After
    fun tearDown() {
        // Cleared after every test, so a theme provider left by one test doesn't carry into the
        // next.
        FlashcardsSettings.activityCallback = null
    }

    /** The card editor in the flashcard theme that StudyCreateFlashcardActivity hands over (prepTheme, literal colours). */
    @Test
    fun creatingACardInTheFlashcardThemeShowsTheEditorWithItsSaveButtonsDisabled() {
        FlashcardNavigator().setCallback(object : ActivityBase.ThemeProvider {
            // The provider returns the prepTheme style from the study module's resources.
            override fun getThemeResId() = com.dratetia.study.R.style.prepTheme
        })
        val intent = Intent(ApplicationProvider.getApplicationContext(), ActivityBase::class.java)
            .putExtra("event", "create card")
            .putExtra("deck type", "Custom")

        val activity = Robolectric.buildActivity(ActivityBase::class.java, intent).setup().get()
        // Idling runs work posted during setup, such as fragment transactions, before the views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val saveAndClose = activity.findViewById<Button>(R.id.fragmentCreateCard_saveAndCloseButton)
        assertEquals(false, saveAndClose.isEnabled)
        // Compares against the literal disabled colour, given as an int.
        assertEquals(Color.parseColor("#6A7070"), saveAndClose.currentTextColor)
    }
}
