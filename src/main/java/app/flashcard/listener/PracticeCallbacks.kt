/*
 * Gives a practice session host one listener contract. It combines the flashcard and MCQ view
 * listeners with session events: closing with summary strings, loading cards, expanding or
 * collapsing the summary, rating, swiping, skipping and moving between cards.
 */
package app.flashcard.listener

import app.practice.PracticeCard
import app.ui.mcq.McqCardView2
import com.dratetia.study.practice.view.flashcard.FlashcardView

/**
 * Implementers must also implement every member of both parent listeners, so one object can be
 * passed to both kinds of card view.
 */
interface PracticeCallbacks : FlashcardView.FlashcardListener, McqCardView2.McqCardListener {

    fun close(learned: String, noConfidentAnswers: String)
    fun onLoadFlashcard(card: PracticeCard)
    fun summaryExpand()
    fun summaryCollapse()
    fun onRatingSelected(rating: Int, practiceCard: PracticeCard)
    fun onSwipeRightCard(practiceCard: PracticeCard)
    fun onSwipeLeftCard(practiceCard: PracticeCard)
    fun onMovedPreviousCard(practiceCard: PracticeCard, swipeCard: Boolean)
    fun onSkipCard(practiceCard: PracticeCard)
    fun onCardSwipeAttemptBlocked()
    fun onMovedNextCard(rating: Int, practiceCard: PracticeCard, isSwipeCard: Boolean, isSkipCard: Boolean)
}
