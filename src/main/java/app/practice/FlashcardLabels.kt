/*
 * Holds button, confidence and rating labels, plus one disclaimer link label per deck type.
 */
package app.practice

class FlashcardLabels(
    val revealButtonLabel: String,
    val hideButtonLabel: String,
    val mcqSubmitAnswerButtonLabel: String,
    val confidenceIntroLabel: String,
    val confidenceRatingLabels: ArrayList<String>,
    val disclaimerLinkLabels: HashMap<DeckType2, String>
)
