package cardstack

/** Durations, in milliseconds, of the card stack's automatic swipe and rewind animations. */
enum class Duration(val duration: Int) {
    Fast(100), Normal(200), Slow(500)
}
