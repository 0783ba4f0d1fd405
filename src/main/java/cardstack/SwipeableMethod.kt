package cardstack

/** Whether cards leave the stack by the user's drag, by code (swipe), both or neither. */
enum class SwipeableMethod {
    AutomaticAndManual, Automatic, Manual, None;

    fun canSwipeAutomatically() = this == AutomaticAndManual || this == Automatic

    fun canSwipeManually() = this == AutomaticAndManual || this == Manual
}
