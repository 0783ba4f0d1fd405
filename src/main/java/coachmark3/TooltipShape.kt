/*
 * Tooltip shapes: circle, rectangle or rounded rectangle, the same set as OverlayShape.
 */
package coachmark3

enum class TooltipShape {
    CIRCLE,
    RECTANGLE,
    ROUNDED_RECTANGLE
}
