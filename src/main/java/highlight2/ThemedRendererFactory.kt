/*
 * Returns a new SpanRenderer with the stored theme, whatever the language name.
 */
package highlight2

import y7.f_2
import y7.g_2

/*
* Themed renderer factory
* */
open class ThemedRendererFactory(private val theme: HighlightTheme): g_2 {
    override fun a(languageName: String?): f_2 {
        return SpanRenderer(theme)
    }
}
