package app.practice

/**
 * Maps a flashcard class name to the display label of its deck type.
 */
fun labelForCardType(cardType: String): String {
    return when (cardType) {
        DeckType2.AI.flashcardClassName -> "AI Study Tool cards"
        DeckType2.CUSTOM.flashcardClassName -> "My cards"
        DeckType2.PRACTICE.flashcardClassName -> "Expert cards"
        // KEY_TERMS's class name and any unknown value both fall to the else label.
        DeckType2.AI_PRACTICE.flashcardClassName -> "Brightleaf cards"
        else -> "Key term cards"
    }
}
