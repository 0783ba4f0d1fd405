/*
 * Declares a two-value enum: COLLAPSE (ordinal 0), EXPAND (ordinal 1).
 */
package app.content2

enum class CollapseExpandState {
    COLLAPSE,
    EXPAND
}
