/*
 * Checks BookCardView's tap wiring. Each card is built in a Material theme, bound to a CardItem
 * and to a CardActionListener whose calls a proxy records, and then tapped. An active card shows
 * its more icon, and a card tap goes to onDownloadTapped. An expired card hides the icon, and a
 * tap reaches only the menu callbacks.
 */
package app.library.card

import android.app.Application
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.dratetia.libraryview.R
import download.CardActionListener
import model.CardItem
import model.CardState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** Library card (layout_library_view_item through BookCardView, as LibraryAdapter builds it): taps reach the shelf's actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookCardViewTest {
    private val calls = ArrayList<String>()
    /**
     * The proxy handles every listener method by recording its name. It returns "" for String, an
     * empty map for Map and null otherwise.
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CardActionListener::class.java)) { _, method, _ ->
        calls.add(method.name)
        if (method.returnType == String::class.java) "" else if (method.returnType == Map::class.java) emptyMap<String, String>() else null
    } as CardActionListener

    /**
     * Each call builds and binds a new card, but the calls list is shared and collects across
     * cards until it is cleared.
     */
    private fun card(state: CardState) = BookCardView(ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light), null, 0, false).apply {
        bind(CardItem(id = "b1", title = "Biology", state = state, actionIconText = null, isShowThreeDotIcon = true,
            subscriptionId = null, legacyBookId = null), listener, 0, false)
    }

    @Test
    fun anActiveCardOpensItsBookAndItsMenuAnExpiredOneOnlyItsMenu() {
        val active = card(CardState.ACTIVE)
        val more = active.findViewById<View>(R.id.moreImageView)
        assertEquals(View.VISIBLE, more.visibility)
        assertEquals("Biology", active.findViewById<View>(R.id.bookCoverCardView).contentDescription)
        active.performClick()
        more.performClick()
        // The proxy also records Object methods such as toString. Keeping only names starting with
        // "on", minus onCardEdited, compares just the tap callbacks, in order.
        assertEquals(listOf("onDownloadTapped", "onMoreIconTapped", "onCardMoreTapped"), calls.filter { it.startsWith("on") && it != "onCardEdited" })

        // Cleared so that the expired card's calls are checked on their own.
        calls.clear()
        val expired = card(CardState.EXPIRED)
        assertEquals(View.GONE, expired.findViewById<View>(R.id.moreImageView).visibility)
        expired.performClick()
        assertEquals(listOf("onMoreIconTapped", "onCardMoreTapped"), calls.filter { it.startsWith("on") && it != "onCardEdited" })
    }
}
