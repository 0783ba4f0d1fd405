/*
 * Three reader themes, each carrying a private string not read in this enum.
 */
package app.flashcards.analytics

enum class ReaderTheme(private val theme: String) {
    LIGHT("light"),
    DARK("Dark"),
    SEPIA("Sepia")
}
