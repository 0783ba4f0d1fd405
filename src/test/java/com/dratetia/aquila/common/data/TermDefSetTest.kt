/*
 * Builds a two-card TextTermDefSet and transforms it into a TermDefSet of Content-based cards. One
 * test sends that set through a Parcel round trip, and the other shows what starring does to a
 * card's equality and hash.
 */
package com.dratetia.aquila.common.data

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermDefSetTest {

    /**
     * transform turns each TextTermDef's text into Content; t1 is starred and has a choice, while
     * t2 leaves isStarred at its default, shown below to be false.
     */
    private val set = TextTermDefSet(
        id = "deck1", title = "Cells",
        items = arrayListOf(
            TextTermDef("t1", "ATP", "Energy currency", isStarred = true, choices = mutableListOf("ADP")),
            TextTermDef("t2", "Ribosome", "Makes proteins")
        )
    ).transform()

    @Test
    fun textTermsBecomeContentTermDefsThatSurviveAParcel() {
        val parcel = Parcel.obtain()
        set.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = TermDefSet.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(listOf("ATP", "Ribosome"), back.items.map { it.term.toString() })
        assertEquals("Energy currency", back[0]!!.definitionContents!!.single().text)
        // The whole card lists must be equal, not just their terms, after the round trip.
        assertEquals(set.items, back.items)
        assertEquals(listOf(true, false), back.items.map { it.isStarred })
        // Index 2 is past the two cards, and get returns null there instead of throwing.
        assertNull(back[2])
    }

    @Test
    fun starringChangesEqualityButNotTheTermHash() {
        val card = set[1]!!
        val starred = card.copy(isStarred = true)
        assertNotEquals(card, starred)
        // isStarred takes part in equals but not in hashCode, so a starred copy is unequal yet has
        // the same hash.
        assertEquals(card.hashCode(), starred.hashCode())
    }
}
