/*
 * Lists the study card kinds, each with a numeric id, a display tag and a type string; UNKNOWN
 * uses id -1.
 */
package app.study

enum class CardType(
    @JvmField val id: Int,
    @JvmField val tag: String,
    @JvmField val type: String
) {

    FLASHCARDS(1, "Flashcards", "flashcard"),
    TEXT_INPUT(2, "TextInput", "typeInAnswer"),
    MATCHING(3, "MatchingGame", "(matching)"),
    MCQ(4, "MCQ", "mcq"),
    PREPARE(5, "Prepare", "(practice)"),
    UNKNOWN(-1, "Unknown", "(unknown)"),

}
