/*
 * Calls FlashcardNavigator.openCard with false as its boolean argument, the case the test names a
 * phone. It then reads the intent that Robolectric recorded as started and checks its target
 * activity, its event and deck-type extras, and the card it carries.
 */
package flashcards.nav

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlashcardNavigatorTest {

    @Test
    fun openingACardOnAPhoneStartsTheCardEditorWithTheCardAndItsDeckType() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = Card(Deck("d1", "Chapter 1"), "c1", "front", "back")

        FlashcardNavigator().openCard(activity.supportFragmentManager, activity, card, false, "Custom")

        // nextStartedActivity returns the intent handed to startActivity without running that
        // activity. It is null when nothing was started.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityBase::class.java.name, started.component?.className)
        assertEquals("edit card", started.getStringExtra("event"))
        assertEquals("Custom", started.getStringExtra("deck type"))
        // assertEquals compares the card read back from the intent with the original using Card's
        // equals.
        assertEquals(card, started.getParcelableExtra<Card>("card"))
    }
}
