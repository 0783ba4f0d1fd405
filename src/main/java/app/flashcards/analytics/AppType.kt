/*
 * Two app variants; ThemeConfig carries one, MOJO by default in FlashcardsSettings.
 */
package app.flashcards.analytics

enum class AppType {
    MOJO,
    STANDARD
}
