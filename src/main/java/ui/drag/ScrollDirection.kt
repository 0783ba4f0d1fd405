package ui.drag

/**
 * Chooses which axes a dragged view follows; FREE allows both.
 */
enum class ScrollDirection {
    FREE,
    VERTICAL,
    HORIZONTAL
}
