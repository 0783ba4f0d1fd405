/*
 * Lists the three reader themes: light, dark and sepia.
 */
package assessment.ui2

enum class ReaderTheme {
    LIGHT, DARK, SEPIA
}
