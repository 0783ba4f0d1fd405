/*
 * Gives each highlight label a colour and typeface for the dark theme. SpanRenderer resolves
 * labels through fromLabel and applies the entry when a tag closes.
 */
package highlight2

import android.graphics.Typeface.BOLD
import android.graphics.Typeface.NORMAL

/*
* Dark Style
* */
enum class DarkStyle(val label: String, val color: Int, val typeface: Int) {
    Keyword("keyword",     0x99FFFFFF.toInt(),   BOLD),
    Comment("comment",     0xFF888888.toInt(), NORMAL),
    /**
     * -0x1 is the colour SpanRenderer.applySpan skips, so Name adds only bold.
     */
    Name("name",    -0x1, BOLD),
    Text("string",      0xFF880000.toInt(), NORMAL),
    Title("title",  0xFF880000.toInt(), BOLD),
    Number("number",  0xFF880000.toInt(), NORMAL),
    Meta("meta",  0xFF1F7199.toInt(), NORMAL),
    /**
     * None is the fallback for unknown labels and adds no span at all.
     */
    None("",      -0x1,               NORMAL);

    companion object StyleLookup {
        /**
         * getAll caches the entries array once, while fromLabel builds a fresh one on each call.
         */
        private val ENTRIES: Lazy<Array<DarkStyle>> = lazy { DarkStyle.values() }
        fun getAll(): Array<DarkStyle> { return ENTRIES.value }
        fun fromLabel(label: String): DarkStyle { return DarkStyle.values().firstOrNull { it.label == label } ?: None }
    }
}
