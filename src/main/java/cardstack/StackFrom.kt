package cardstack

/** The side toward which the cards under the top card peek out (None: they lie straight under it). */
enum class StackFrom {
    None, Top, Bottom
}
