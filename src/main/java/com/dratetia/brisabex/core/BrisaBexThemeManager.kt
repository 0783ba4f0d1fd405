package com.dratetia.brisabex.core

/**
 * Holds the theme the AI tutor screens read through LocalAppTheme.
 */
object BrisaBexThemeManager {
    var currentTheme: BrisaBexAppTheme = BrisaBexAppTheme()
}
