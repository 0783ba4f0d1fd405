package app.glossary.util

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import app.glossary.GlossaryMathMl
import app.glossary.SemanticType
import app.glossary.Semantics
import app.glossary.text.FunctionConsumer
import app.glossary.text.MathImageErrorLogger
import app.glossary.text.MathImageSetter
import app.glossary.text.dpToPx
import app.glossary.text.loadBitmapSingle
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The glossary pop-up's text helpers (app.glossary's own models; app.glossary.text holds the same
 * for the notebook's glossary models).
 */

/** Hands the list to the block only when it is non-null and non-empty. */
internal inline fun <T> List<T>?.forEachItem(block: (List<T>) -> Unit) {
    if (!this.isNullOrEmpty()) block(this)
}

/**
 * Loads a MathML image off the main thread and sets it into [spannable] at its character offset,
 * sized from its dp width and height, then shows the result in [textView].
 */
internal fun appendMathMl(
    context: Context,
    mathMl: GlossaryMathMl,
    textView: TextView?,
    text: String,
    spannable: SpannableStringBuilder
) {
    loadBitmapSingle(Glide.with(context), mathMl.src)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            FunctionConsumer(
                MathImageSetter(textView, text, mathMl.width.dpToPx(), mathMl.height.dpToPx(), context, spannable, mathMl.charAt)
            ),
            FunctionConsumer(MathImageErrorLogger)
        )
}

/** Styles the range of one semantic tag; an empty range covers one character. */
internal fun appendSemantics(semantics: Semantics, spannable: SpannableStringBuilder) {
    val end = if (semantics.charStart == semantics.charEnd) semantics.charEnd + 1 else semantics.charEnd
    if (semantics.charStart >= end || spannable.length < end) return
    val span: Any = when (semantics.type) {
        SemanticType.SUPERSCRIPT -> SuperscriptSpan()
        SemanticType.SUBSCRIPT -> SubscriptSpan()
        SemanticType.STRONG -> StyleSpan(Typeface.BOLD)
        SemanticType.ITALIC -> StyleSpan(Typeface.ITALIC)
        SemanticType.UNDERLINE -> UnderlineSpan()
        SemanticType.STRIKETHROUGH -> StrikethroughSpan()
        SemanticType.CODE -> TypefaceSpan("monospace")
    }
    spannable.setSpan(span, semantics.charStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}
