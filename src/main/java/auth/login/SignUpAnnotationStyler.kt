/*
 * Sets the same three spans as AnnotationSpanStyler over the range of one Annotation: the
 * SignUpClickListener, bold, and the white colour. Offsets are read from spanned while the spans
 * are set on spannable. setupLegalTexts applies it to the "sign_up" annotation of the sign-up
 * message.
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

class SignUpAnnotationStyler(
    private val spannable: SpannableString,
    private val clickListener: SignUpClickListener,
    private val spanned: SpannedString,
    private val fragment: PlusLoginFragment
) : (Annotation) -> Unit {

    /**
     * An annotation that is not in spanned gives offsets of -1, which setSpan rejects; the caller
     * passes only annotations read from spanned itself.
     */
    fun styleAnnotation(annotation: Annotation) {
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
            ForegroundColorSpan(ContextCompat.getColor(fragment.requireContext(), R.color.white)),
            spanned.getSpanStart(annotation),
            spanned.getSpanEnd(annotation),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun invoke(annotation: Annotation) {
        styleAnnotation(annotation)
    }
}
