package cardstack

/** The direction a card of the stack is dragged or swiped to. */
enum class Direction {
    Left, Right, Top, Bottom;

    companion object {
        @JvmField val HORIZONTAL: List<Direction> = listOf(Left, Right)
        @JvmField val VERTICAL: List<Direction> = listOf(Top, Bottom)
        @JvmField val FREEDOM: List<Direction> = listOf(Left, Right, Top, Bottom)
    }
}
