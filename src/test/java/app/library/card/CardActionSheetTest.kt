/*
 * Tests CardActionSheet by showing it over a Robolectric FragmentActivity for a given CardItem and
 * reading its views. For an inactive card, the subscriptionStatus string picks the status label
 * and message. An empty status falls back to the plain inactive text. An active, downloaded card
 * hides the inactive message and keeps its actions even after displayCard() rebinds it.
 */
package app.library.card

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dratetia.libraryview.R
import model.CardItem
import model.CardState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The bookshelf card's action sheet: the subscription state of an inactive card picks its message. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardActionSheetTest {

    /**
     * subscriptionEndDate is the date the expired message is formatted with. endDate differs, so
     * the assertion can tell the two apart.
     */
    private fun card(state: CardState, subscriptionStatus: String, bookActive: Boolean = false) = CardItem(
        id = "book-1", title = "Biology", state = state, actionIconText = null,
        subscriptionStatus = subscriptionStatus, subscriptionId = "sub-1", legacyBookId = null,
        isBookActive = bookActive, subscriptionEndDate = "2026-01-31", endDate = "2026-02-28"
    )

    private fun show(item: CardItem): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val sheet = CardActionSheet.newInstance(item, null)
        sheet.show(activity.supportFragmentManager, "card")
        // show() only commits the dialog fragment's transaction. Idling the main looper runs it,
        // so requireView() has a view to return.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun inactiveCardShowsItsSubscriptionState() {
        val view = show(card(CardState.INACTIVE, "EXPIRED"))
        val ctx = view.context
        assertEquals(ctx.getString(R.string.expired), view.text(R.id.inactiveTextView))
        // The expired message embeds subscriptionEndDate (2026-01-31), not endDate (2026-02-28).
        assertEquals(ctx.getString(R.string.subscription_expired_message, "2026-01-31"), view.text(R.id.bookStatusTextView))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.inactiveMessageCardView).visibility)

        // Each show() builds a new activity, while ctx from the first sheet still resolves the
        // same strings.
        val paused = show(card(CardState.INACTIVE, "PAUSED"))
        assertEquals(ctx.getString(R.string.paused), paused.text(R.id.inactiveTextView))
        val cancelled = show(card(CardState.INACTIVE, "CANCELLED"))
        assertEquals(ctx.getString(R.string.cancelled), cancelled.text(R.id.inactiveTextView))
    }

    @Test
    fun unknownStatusOfAnInactiveBookFallsBackToTheInactiveMessage() {
        // An empty status is none of EXPIRED, PAUSED or CANCELLED, so the label is
        // R.string.inactive.
        val view = show(card(CardState.INACTIVE, ""))
        assertEquals(view.context.getString(R.string.inactive), view.text(R.id.inactiveTextView))
    }

    @Test
    fun activeCardKeepsItsActions() {
        // a downloaded book: no download icon and no progress text, as the shelf builds its card
        val item = card(CardState.ACTIVE, "", bookActive = true).apply { isBookDownloaded = true }
        val view = show(item)
        assertNotEquals(View.VISIBLE, view.findViewById<View>(R.id.inactiveMessageCardView).visibility)
        // the home hands the open sheet its card again whenever the shelf binds it (onCardEdited): it stays open with its actions
        FragmentManager.findFragment<CardActionSheet>(view).displayCard(item)
        // Two seconds of idling let any delayed work started by the rebind run before the sheet
        // and its actions are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(view.isShown)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.more).visibility)
        assertTrue(view.findViewById<View>(R.id.button).isEnabled)
    }
}
