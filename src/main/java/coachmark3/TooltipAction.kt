/*
 * Tooltip actions, keeping the COACH_MARK_ names: skipped, next and got it.
 */
package coachmark3

enum class TooltipAction {
    COACH_MARK_SKIPPED,
    COACH_MARK_NEXT,
    COACH_MARK_GOT_IT
}
