/*
 * Global theme names, both starting as LIGHT; the secondary one changes only through
 * changeSecondaryTheme.
 */
package assessment.ui2

object ThemeState {
    var primaryTheme = "LIGHT"
    var secondaryTheme = "LIGHT"
        private set

    fun changeSecondaryTheme(theme: String) {
        secondaryTheme = theme
    }

    fun setTheme(theme: String) {
        primaryTheme = theme
    }
}
