/*
 * Declares callbacks for font size and theme changes, where the theme may be null.
 */
package app.reader.settings

interface FontSizeListener {
    fun setFontSize(fontSize: Int)
    fun applyFontAndTheme(fontSize: Int, theme: Int?, contentDescription: String)

    fun setTheme(theme: Int?)
}
