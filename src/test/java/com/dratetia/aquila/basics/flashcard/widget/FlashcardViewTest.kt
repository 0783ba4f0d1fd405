/*
 * Hosts a DefaultFlashcardView in a bare activity and gives it a two-card set in the way a deck is
 * loaded. It then calls flipAllCards twice and checks the adapter's flip state after each call.
 * Main-looper time is advanced between the steps so that posted setup and card animations can run.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.flashcard.EmptyFlashcardListener
import app.flashcard.Flashcard2
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Flashcards: "flip all" turns every card to its definition, and a second press back to its term. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlashcardViewTest {

    /**
     * The theme is set before super.onCreate so that it applies to every view the activity
     * creates, including Material widgets.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun flipAllTurnsEveryCardAndBack() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val view = DefaultFlashcardView(activity)
        activity.setContentView(view)
        val terms = TermDefSet(id = "set-1", items = arrayListOf(
            TermDef(id = "t1", term = Content.from("osmosis"), definition = Content.from("Water moving through a membrane")),
            TermDef(id = "t2", term = Content.from("diffusion"), definition = Content.from("Spreading from high to low concentration"))))
        // as FlashcardActivity2 hands a loaded set to the deck
        view.setEventListener(object : EmptyFlashcardListener() {
            // Allows flipping for any card and term, so flipAllCards is not held back by the
            // listener.
            override fun canFlipTerm(card: Flashcard2?, term: TermDef?) = true
        })
        // The set is given both as the value and as the deck's set, unshuffled, so the cards keep
        // the order t1, t2.
        view.setValue(terms)
        view.setIsCardShuffled(false)
        view.setTermDefSet(terms)
        // 400 ms of main-looper time lets the deck's posted setup run before the first flip.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        view.flipAllCards()
        // 2 is the number of cards in the set.
        assertTrue(view.adapter.areAllFlipped(2))
        // Two seconds let the flip animations end before the second press.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        view.flipAllCards()
        assertTrue(view.adapter.areNoneFlipped(2))
    }
}
