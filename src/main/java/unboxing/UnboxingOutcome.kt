/*
 * Names the two ways an unboxing flow can end: skipped or explored.
 */
package unboxing

enum class UnboxingOutcome {
    UNBOXING_SKIPPED,
    UNBOXING_EXPLORED
}
