package app.highlight2

/**
 * holder class containing view child highlighted start and end
 * position and reference
 */
data class HighlightedChildInfo(
    val selectedResId: String,
    val firstElement: Boolean,
    val lastElement: Boolean
)
