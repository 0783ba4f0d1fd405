package listener

import com.dratetia.study.match.data.StudyFeedback

/**
 * Hears the matching game (StudyMatchView.eventListener, set by StudyMatchingGameFragment): the set
 * shown, a set cleared, each match attempt and the end of the game.
 */
interface MatchEventListener {
    fun onPageChanged(pageIndex: Int, totalPages: Int)

    fun onCardSelected(position: Int)

    fun onFeedbackReceived(
        firstSelectedCardId: String,
        term: String,
        status: StudyFeedback.FeedbackStatus,
        pointsGained: Int,
        bonusGained: Int,
        attemptCount: Int,
    )

    fun onPagesUpdated(feedbackMap: Map<String, StudyFeedback>?, viewIndex: Int, totalPages: Int)
}
