/*
 * Builds b_2 with a ThemedRendererFactory for the theme, then returns c() after b(language, code).
 */
package highlight2

import y7.b_2

class CodeHighlighter {
    fun highlight(
        code: String,
        language: String,
        theme: HighlightTheme = HighlightTheme.LightTheme
    ): CharSequence{
        return b_2(ThemedRendererFactory(theme)).b(language, code).c()
    }

    companion object
}
