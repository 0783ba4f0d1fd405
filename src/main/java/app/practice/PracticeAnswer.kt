package app.practice

/**
 * One answer option for a card, with correct marking whether it is right.
 */
data class PracticeAnswer (
    val isCorrect: Boolean,
    val id: Long,
    val type: String,
    val value: String
)
