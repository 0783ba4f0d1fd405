package app.glossary.popup2

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class CustomUnderlineSpan(private val color: Int, private val lineHeight: Float) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(textPaint: TextPaint) {
        // The method is looked up by reflection on every draw-state update. If it is absent or the
        // call throws, a plain underline is drawn instead.
        try {
            // Use reflection to call the setUnderlineText method with color and thickness
            val setUnderlineText = TextPaint::class.java.getMethod(
                "setUnderlineText",
                Int::class.java,
                Float::class.java
            )
            setUnderlineText.invoke(textPaint, color, lineHeight)
        } catch (e: Exception) {
            // Fall back to the standard underline
            textPaint.setUnderlineText(true)
        }
    }
}
