/*
 * Feedback states a card can hold; ViewAllCard starts at NONE.
 */
package app.study.model

enum class FeedbackState {
    NONE,
    IDLE,
    REPORT_AS_POSITIVE,
    REPORT_AS_NEGATIVE
}
