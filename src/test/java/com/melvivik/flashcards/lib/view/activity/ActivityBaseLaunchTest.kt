package com.melvivik.flashcards.lib.view.activity

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.melvivik.flashcards.lib.model.Deck
import flashcards.nav.FlashcardNavigator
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
        val decks = arrayListOf(Deck("d1", "Chapter 1", "ch1"))

        FlashcardNavigator().openChapter(
            activity.supportFragmentManager, activity, "the note's text", decks, "Chapter 1", "ch1", false, "Custom"
        )

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBase::class.java.name, started.component?.className)
        assertEquals("create card via note", started.getStringExtra("event"))
        assertEquals("the note's text", started.getStringExtra("back"))
        assertEquals(decks, started.getParcelableArrayListExtra<Deck>("deck_list"))
    }
}
