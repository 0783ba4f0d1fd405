package ui.drag

/**
 * Chooses which parent edges a released view snaps to; NONE leaves it in place.
 */
enum class StickyAxis {
    NONE,
    AXIS_X,
    AXIS_Y,
    AXIS_XY
}
