/*
 * Holds a parcelable practice flashcard: the val fields are its fixed content, while the var
 * fields track the learner's session state, namely confidence ratings, thumbs feedback, reveal
 * state and MCQ selection. A value of -1 marks no rating or no selected answer.
 */
package app.practice

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PracticeCard(
    val id: String = "",
    val question: String = "",
    val answer: String = "",
    val cardType: String = "",
    val correlationId: String = "",
    val practiceAnswers: List<PracticeAnswer>,
    val cardFormat: String = "SHORT_ANSWER",
    val questionMedia: String = "TEXT",
    val category: String = "",
    val chapterId: String? = null,
    var previousConfidence: Int = -1,
    var currentConfidenceRating: Int = -1,
    var feedbackThumbsUpdate: FeedbackState = FeedbackState.NONE,
    var isRevealed: Boolean = false,
    var mcqSelectedAnswerId: Long = -1
) : Parcelable {
    /**
     * Matches cardType against each DeckType2 cardType label, such as "Expert cards", not the
     * flashcardClassName that labelForCardType uses; any value that matches no label becomes
     * KEY_TERMS.
     */
    val deckType: DeckType2
        get() = when (cardType) {
            DeckType2.CUSTOM.cardType -> DeckType2.CUSTOM
            DeckType2.AI.cardType -> DeckType2.AI
            DeckType2.AI_PRACTICE.cardType -> DeckType2.AI_PRACTICE
            DeckType2.PRACTICE.cardType -> DeckType2.PRACTICE
            DeckType2.KEY_TERMS.cardType -> DeckType2.KEY_TERMS
            else -> DeckType2.KEY_TERMS
        }

    /**
     * Changes the card in place, so every holder of this same instance sees the new state.
     */
    fun markFeedbackState(state: FeedbackState) {
        feedbackThumbsUpdate = state
    }
}
