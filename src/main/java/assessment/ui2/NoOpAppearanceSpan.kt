/*
 * Character style span marked as changing appearance, though it leaves the paint untouched.
 */
package assessment.ui2

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class NoOpAppearanceSpan : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(textPaint: TextPaint) {}
}
