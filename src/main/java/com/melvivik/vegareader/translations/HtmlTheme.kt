/*
 * Wraps a fragment of HTML in a full page whose inline CSS sets the font, justified text and a
 * background and text color pair chosen by the reader theme. The public extension applyTheme only
 * delegates to buildThemedHtml, which picks the pair. DARK and SEPIA get their own colors, and
 * every other theme value gets the light pair.
 */
package com.melvivik.vegareader.translations

internal fun String.applyTheme(themeMode: ReaderTheme): String {
    return buildThemedHtml(this, themeMode)
}

/**
 * The colors are placed into the CSS exactly as written in the branches below.
 */
private fun buildThemedHtml(content: String, themeMode: ReaderTheme): String {
    val backgroundColor: String
    val textColor: String

    when (themeMode) {
        ReaderTheme.DARK -> {        // Dark Theme
            backgroundColor = "272D39"
            textColor = "FEFEFE"
        }

        ReaderTheme.SEPIA -> {        // Sepia Theme
            backgroundColor = "CEC6B3"
            textColor = "1D1B19"
        }

        else -> {        // Light Theme
            backgroundColor = "E8EEFA"
            textColor = "020917"
        }
    }

    // The content is inserted into the body unescaped, so callers must pass HTML markup or text
    // that is already safe to embed.
    return "<html> <head> <style type=\"text/css\">@font-face { font-family: 'Palatino';" +
        " } body { font-family: 'Palatino'; font-size: medium; text-align: justify; " +
        "background-color: $backgroundColor; color: $textColor; }</style> </head> " +
        "<body>$content</body></html>"
}
