/*
 * Holds glossary display settings. Only themeId is mutable, and the other values stay at their
 * initial values.
 */
package app.glossary.display

/**
 * State manager for glossary display settings
 */
object GlossaryState {

    @JvmStatic
    val textScale: Float = 0f

    @JvmStatic
    val lineSpacing: Float = 0f

    @JvmStatic
    var themeId: Int? = 0

    @JvmStatic
    val isNightMode: Boolean = false

    private val animationEnabled: Boolean = true
}
