/*
 * Shape choices for a coach mark overlay: circle, rectangle or rounded rectangle.
 */
package coachmark2

enum class OverlayShape {
    CIRCLE,
    RECTANGLE,
    ROUNDED_RECTANGLE
}
