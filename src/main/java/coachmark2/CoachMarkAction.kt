/*
 * Enumerates three coach mark actions: skipped, next and got it.
 */
package coachmark2

enum class CoachMarkAction {
    COACH_MARK_SKIPPED,
    COACH_MARK_NEXT,
    COACH_MARK_GOT_IT
}
