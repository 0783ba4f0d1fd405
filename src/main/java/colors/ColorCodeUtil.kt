package colors

/**
 * Highlight colours: the reader stores a colour by name ("Yellow", "Green", "Pink", "Blue"), the
 * annotation server and the page engines by code ("#f8e81c"). A name or code not in the table
 * passes through unchanged.
 */
object ColorCodeUtil {
    private val codes = linkedMapOf(
        "Yellow" to "#f8e81c",
        "Green" to "#55df49",
        "Pink" to "#fc7fb2",
        "Blue" to "#5ac8fa"
    )

    @JvmStatic
    fun toColorCode(name: String): String =
        codes.entries.firstOrNull { it.key.equals(name, true) }?.value ?: name

    @JvmStatic
    fun toHexColor(name: String?): String? = name?.let { toColorCode(it) }

    /** The fill of a highlight of this colour (PDF pages draw it translucent). */
    @JvmStatic
    fun toHighlightColor(name: String?): String? = toHexColor(name)

    /** The solid line under a highlight of this colour. */
    @JvmStatic
    fun toUnderlineColor(name: String?): String? = toHexColor(name)

    fun colorName(code: String): String =
        codes.entries.firstOrNull { it.value.equals(code, true) }?.key ?: code
}

fun String.colorCodeToString(): String = ColorCodeUtil.colorName(this)
