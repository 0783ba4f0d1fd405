/*
 * Coach mark arrow orientations: DEFAULT plus LEFT, TOP, RIGHT and BOTTOM.
 */
package coachmark2

enum class CoachMarkArrowOrientation {
    DEFAULT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
