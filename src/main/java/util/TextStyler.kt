package util

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Text of the study cards (which may hold simple HTML markup) and theme colours of the study views. */
object TextStyler {

    fun setStyledText(view: TextView, text: String?) {
        view.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
    }

    fun resolveColorAttr(context: Context, attr: Int): Int = context.resolveColor(attr)
}

/** The colour that the theme gives the attribute. */
fun Context.resolveColor(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
