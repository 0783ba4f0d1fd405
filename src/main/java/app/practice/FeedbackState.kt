/*
 * Thumbs feedback state of a practice card, which starts at NONE.
 */
package app.practice

enum class FeedbackState {
    NONE,
    IDLE,
    REPORT_AS_POSITIVE,
    REPORT_AS_NEGATIVE
}
