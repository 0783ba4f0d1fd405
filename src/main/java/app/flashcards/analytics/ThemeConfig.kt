/*
 * Pairs a reader theme, kept private, with a public app type.
 */
package app.flashcards.analytics

class ThemeConfig(theme: ReaderTheme, val appType: AppType) {
    private val theme = theme
}
