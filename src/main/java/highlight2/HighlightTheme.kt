/*
 * Selects which table SpanRenderer uses: LightStyle or DarkStyle.
 */
package highlight2

enum class HighlightTheme {
    LightTheme, DarkTheme
}
