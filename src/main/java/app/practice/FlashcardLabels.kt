package app.practice

/**
 * A deck type with no entry in disclaimerLinkLabel gives null on lookup.
 */
class FlashcardLabels(
    val flashcardRevealButtonLabel: String,
    val flashcardHideButtonLabel: String,
    val mcqSubmitAnswerButtonLabel: String,
    val confidenceIntroLabel: String,
    val confidenceRatingLabels: ArrayList<String>,
    val disclaimerLinkLabel: HashMap<DeckType2, String>
)
