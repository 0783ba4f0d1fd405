/*
 * Lists the deck kinds, each with a display name, card label, event tag, API code and flashcard
 * class name, which other code matches against.
 */
package app.practice

/**
 * Only cardType and flashcardClassName are public; the other three values have no accessor in this
 * code.
 */
enum class DeckType2(
    private val deckTypeName: String,
    val cardType: String,
    private val deckTypeGAEvent: String,
    private val deckTypeAPI: String,
    val flashcardClassName: String
) {
    CUSTOM("My decks", "My cards", "Custom", "USER", "CustomFlashcard"),
    KEY_TERMS("Key terms", "Key term cards", "Key Term", "", "KeyTermFlashcard"),
    PRACTICE("Practice questions", "Expert cards", "Expert", "PURCHASED", "ExpertFlashcard"),
    AI_PRACTICE("Practice questions by AI", "Brightleaf cards", "Expert-AI", "AI_PURCHASED", "ExpertAIFlashcard"),
    AI("AI Flashcards", "AI Study Tool cards", "AI Generated", "AI", "GPTFlashcard")
}
