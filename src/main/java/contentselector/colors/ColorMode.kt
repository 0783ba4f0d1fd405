/*
 * Three color modes, each tied to the integer code that style lookups compare against.
 */
package contentselector.colors

enum class ColorMode(val value: Int) {
    LIGHT_MODE(1), SEPHIA_MODE(2), DARK_MODE(3)
}
