/*
 * Immutable value pairing an Int amplitude with a String timeLine.
 */
package briralix

data class BriraLixModel(
    val amplitude: Int,
    val timeLine: String
)
