/*
 * Plays a four-card StudyMatchView game by calling its methods directly, and checks through a
 * recording listener the order of page, selection, feedback and completion events. Attempts on a
 * term are counted until it is matched; after that its feedback stays fixed. Completing the board
 * on the first page moves to the second, and completing it on the last page reports the whole
 * feedback map once.
 */
package com.dratetia.study.match.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratetia.study.match.data.StudyFeedback
import com.dratetia.study.match.data.StudyMatchCardData
import listener.MatchEventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StudyMatchViewTest {

    /** Records what the game reports to its host (StudyMatchingGameFragment in the app). */
    private class Host : MatchEventListener {
        /**
         * Each callback appends a short line, so the whole sequence can be compared at the end.
         */
        val events = mutableListOf<String>()
        override fun onPageChanged(pageIndex: Int, totalPages: Int) { events += "page $pageIndex/$totalPages" }
        override fun onCardSelected(position: Int) { events += "next $position" }
        override fun onFeedbackReceived(
            firstSelectedCardId: String, term: String, status: StudyFeedback.FeedbackStatus,
            pointsGained: Int, bonusGained: Int, attemptCount: Int,
        ) { events += "$term $status $attemptCount" }
        override fun onPagesUpdated(feedbackMap: Map<String, StudyFeedback>?, viewIndex: Int, totalPages: Int) {
            events += "done ${feedbackMap?.size} $viewIndex/$totalPages"
        }
    }

    /**
     * Card n has id cn, term "term n" and definition "definition n", which the attempts below
     * refer to.
     */
    private fun card(n: Int) = StudyMatchCardData(id = "c$n", term = "term $n", definition = "definition $n")

    @Test
    fun aGameOfFourCardsRunsTwoSetsAndCountsEachTermsAttemptsUntilItIsMatched() {
        val view = StudyMatchView(ApplicationProvider.getApplicationContext(), null)
        val host = Host()
        view.eventListener = host
        view.setData(displayData = (1..4).map { card(it) })
        // Four cards give two pages.
        assertEquals(2, view.pageCount)

        // Reported as page 0/2 before any attempt is made.
        view.advancePage()
        view.onAttempt("c1", "term 1", StudyFeedback.FeedbackStatus.UNSUCCESSFUL)
        view.onAttempt("c1", "term 1", StudyFeedback.FeedbackStatus.SUCCESSFUL)
        // A matched term stays matched: a later miss neither counts nor changes it.
        view.onAttempt("c1", "term 1", StudyFeedback.FeedbackStatus.UNSUCCESSFUL, cascadeEvent = false)
        assertEquals(StudyFeedback.FeedbackStatus.SUCCESSFUL, view.findFeedback("term 1")?.status)
        assertEquals(2, view.findFeedback("term 1")?.attempts)

        // Moves to the second page, reported as page 1/2 and followed by a selection at position
        // 1.
        view.onBoardCompleted()
        view.onAttempt("c4", "term 4", StudyFeedback.FeedbackStatus.SUCCESSFUL)
        // On the last page, completion reports a map with two entries, term 1 and term 4, at 2/2.
        view.onBoardCompleted()

        assertEquals(
            listOf(
                "page 0/2", "term 1 UNSUCCESSFUL 1", "term 1 SUCCESSFUL 2",
                "page 1/2", "next 1", "term 4 SUCCESSFUL 1", "done 2 2/2",
            ),
            host.events,
        )
    }
}
