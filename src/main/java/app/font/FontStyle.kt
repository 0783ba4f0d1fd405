/*
 * Holds one font option's labels, selection flag and numeric font id.
 */
package app.font

data class FontStyle(
    val text: String="",
    val caption: String="",
    var isSelected: Boolean = false,
    val fontName:Int=0
)
