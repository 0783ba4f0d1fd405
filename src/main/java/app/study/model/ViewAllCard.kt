/*
 * Holds one card's fields, with a default for every property. isEditing and feedbackState are
 * mutable. deckType is computed on each read by comparing cardType with the card-type label of
 * each DeckType2 constant in turn.
 */
package app.study.model

data class ViewAllCard(
    val cardId: String = "",
    val term: String = "",
    val definition: String = "",
    val cardType: String = "",
    val deckId: String? = "",
    val correlationId: String? = "",
    val cardFormat: String? = "SHORT_ANSWER",
    val questionMedia: String? = "TEXT",
    var isEditing: Boolean = false,
    val isCreateCard: Boolean = false,
    var feedbackState: FeedbackState = FeedbackState.NONE
) {
    // Deck type derived from the card type label; unmatched labels fall back to key terms
    val deckType: DeckType2
        get() = if (cardType == DeckType2.CUSTOM.cardType) {
            DeckType2.CUSTOM
        } else if (cardType == DeckType2.AI.cardType) {
            DeckType2.AI
        } else if (cardType == DeckType2.AI_PRACTICE.cardType) {
            DeckType2.AI_PRACTICE
        } else if (cardType == DeckType2.PRACTICE.cardType) {
            DeckType2.PRACTICE
        } else if (cardType == DeckType2.KEY_TERMS.cardType) {
            DeckType2.KEY_TERMS
        } else {
            // For example, the default empty cardType matches no label and ends here, while
            // "Expert cards" returns PRACTICE in the branch above.
            DeckType2.KEY_TERMS
        }
}
