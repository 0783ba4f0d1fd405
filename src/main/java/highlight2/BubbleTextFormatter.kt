/*
 * Builds styled text from an optional main text and an optional bubble label. The main text can
 * get a colour and a style span, and the bubble label is padded, shrunk and covered by a
 * BubbleSpan.
 */
package highlight2

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

class BubbleTextFormatter {
    companion object {
        fun format(
            text: String,
            textColor: Int = Color.WHITE,
            textStyle: Int? = null,
            textInBubble: String? = null,
            bubbleCornerRadius: Float = 0f,
            bubbleTextColor: Int = 0xFF252525.toInt(),
            bubbleBgColor: Int = 0xFFE9E9E9.toInt()
        ): CharSequence {
            val ssBuilder = SpannableStringBuilder()
            if (text.isNotEmpty()) {
                ssBuilder.append(text)
                // No colour span is added when textColor is white, the default, or 0, so those
                // values leave the text uncoloured by this method.
                if (textColor != Color.WHITE && textColor != 0) {
                    ssBuilder.setSpan(
                        ForegroundColorSpan(textColor),
                        0,
                        text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                if (textStyle != null) {
                    ssBuilder.setSpan(
                        StyleSpan(textStyle),
                        0,
                        text.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // A null or blank bubble label adds nothing, so empty text plus no label yields an
            // empty result.
            if (textInBubble != null && textInBubble.isNotBlank()) {
                // The separating space is added only when the main text has visible characters;
                // whitespace-only text is kept with no extra space.
                ssBuilder.append(if (text.isNotBlank()) " " else "")
                val start = ssBuilder.length
                // The 4 counts the two spaces on each side of the label. For example, with start 5
                // and label "NEW", end is 5 + 3 + 4 = 12, which equals the length after the append
                // below.
                val end = ssBuilder.length + textInBubble.length + 4
                ssBuilder.append("  $textInBubble  ")
                // The 80% size applies to the padded label, so the side spaces shrink too.
                ssBuilder.setSpan(
                    RelativeSizeSpan(0.8f),
                    start,
                    ssBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // BubbleSpan gets the bubble colours and radius over the same padded range.
                ssBuilder.setSpan(
                    BubbleSpan(
                        bubbleTextColor,
                        bubbleBgColor,
                        bubbleCornerRadius
                    ),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            return ssBuilder
        }
    }
}
