/*
 * Marks the range of one Annotation with three spans: the shared TermsOfUseClickListener, bold,
 * and the white colour resource. Offsets are read from spanned while the spans go on spannable, so
 * both must hold the same text. setupLegalTexts calls it through invoke, once for each matching
 * annotation.
 */
package auth.login

import android.graphics.Typeface
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.dratetia.etext.R

class AnnotationSpanStyler(
    private val spannable: SpannableString,
    private val clickListener: TermsOfUseClickListener,
    private val spanned: SpannedString,
    private val fragment: PlusLoginFragment
) : (Annotation) -> Unit {

    fun styleAnnotation(annotation: Annotation) {
        // The listener is a single object, and setSpan moves a span that is already attached. With
        // several annotations, only the last range stays clickable, while each range keeps its own
        // bold and colour spans.
        spannable.setSpan(
            clickListener,
            spanned.getSpanStart(annotation),
            spanned.getSpanEnd(annotation),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spanned.getSpanStart(annotation),
            spanned.getSpanEnd(annotation),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.white
                )
            ),
            spanned.getSpanStart(annotation),
            spanned.getSpanEnd(annotation),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun invoke(annotation: Annotation) {
        styleAnnotation(annotation)
    }
}
