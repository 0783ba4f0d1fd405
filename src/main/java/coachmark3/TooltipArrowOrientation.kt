/*
 * Tooltip arrow orientations: DEFAULT plus LEFT, TOP, RIGHT and BOTTOM.
 */
package coachmark3

enum class TooltipArrowOrientation {
    DEFAULT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
