/*
 * Drives a TermDefViewModel through a set of three terms, one starred, and records each list its
 * terms LiveData emits as term strings. Switching to favorites mode, starring a term there and
 * switching back must give four emissions in that order, and the session info read afterwards must
 * equal the expected InputInfo.
 */
package app.belvivio

import android.app.Application
import app.belvivio.dashboard.InputInfo
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TextTermDef
import com.dratetia.aquila.common.data.TextTermDefSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermDefViewModelTest {

    @Test
    fun favoritesModeListsTheStarredTermsAndTheSessionCountsFollowAStar() {
        val model = TermDefViewModel()
        val shown = mutableListOf<List<String>>()
        // Each emission is kept as its term texts, and a null list is recorded as empty. The
        // expected list holds no empty entry, so nothing may be emitted before the set is
        // assigned.
        model.terms.observeForever { list: ArrayList<TermDef>? -> shown.add(list.orEmpty().map { it.term.toString() }) }
        model.termDefSet = TextTermDefSet(
            id = "deck1", title = "Cells",
            items = arrayListOf(
                TextTermDef("t1", "ATP", "Energy currency", isStarred = true),
                TextTermDef("t2", "Ribosome", "Makes proteins"),
                TextTermDef("t3", "Nucleus", "Holds the DNA")
            )
        ).transform()

        model.viewMode = 1
        // Index 2 is Nucleus, so in favorites mode the list grows from [ATP] to [ATP, Nucleus].
        model.updateFavorite(model.termDefSet!!.items[2], true)
        model.viewMode = 0

        assertEquals(
            listOf(listOf("ATP", "Ribosome", "Nucleus"), listOf("ATP"), listOf("ATP", "Nucleus"), listOf("ATP", "Ribosome", "Nucleus")),
            shown
        )
        assertEquals(InputInfo(3, 2, -1f, 0), model.observeSession().value)
    }
}
