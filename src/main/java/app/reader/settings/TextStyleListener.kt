/*
 * Adds character case and font family callbacks to FontSizeListener.
 */
package app.reader.settings

interface TextStyleListener : FontSizeListener {
    fun setCharacterCase(characterCase: Int)
    fun resetCharacterCase(characterCase: Int)
    fun setFontFamily(font: Int)
}
