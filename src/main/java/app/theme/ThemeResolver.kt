/*
 * Maps an integer theme mode to a ReadingTheme: 2 is SEPIA, 3 is DARK, anything else LIGHT.
 */
package app.theme

fun fromMode(themeMode: Int): ReadingTheme {
    return try {
        when (themeMode) {
            0, 1 -> ReadingTheme.LIGHT
            2 -> ReadingTheme.SEPIA
            3 -> ReadingTheme.DARK
            else -> ReadingTheme.LIGHT
        }
    } catch (e: IllegalArgumentException) {
        ReadingTheme.LIGHT // fallback
    }
}
