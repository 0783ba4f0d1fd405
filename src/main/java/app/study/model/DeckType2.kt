/*
 * Lists the card categories. Each constant carries a display name, a card-type label and two more
 * private labels. Only cardType is public, and Java code reads it through getCardType().
 */
package app.study.model

enum class DeckType2(
    private val deckTypeName: String,
    @get:JvmName("getCardType") val cardType: String,
    private val deckTypeGAEvent: String,
    private val deckTypeAPI: String
) {
    CUSTOM("My decks", "My cards", "Custom", "USER"),
    KEY_TERMS("Key terms", "Key term cards", "Key Term", ""),
    PRACTICE("Practice questions", "Expert cards", "Expert", "PURCHASED"),
    AI_PRACTICE(
        "Practice questions by AI",
        "Acme+ cards",
        "Expert-AI",
        "AI_PURCHASED"
    ),
    AI("AI Flashcards", "AI Study Tool cards", "AI Generated", "AI");
}
