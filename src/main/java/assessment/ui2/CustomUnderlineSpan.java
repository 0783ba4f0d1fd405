/*
 * Underlines text with a thickness chosen by device type by calling TextPaint's
 * setUnderlineText(int, float) through reflection. The thickness is 2 on devices that DisplayUtils
 * reports as arc devices and 5 elsewhere. If that method cannot be found or invoked, the span
 * falls back to the ordinary on/off underline.
 */
package assessment.ui2;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import app.di2.AssessmentSdk;

import java.lang.reflect.Method;

public class CustomUnderlineSpan extends CharacterStyle implements UpdateAppearance {
    /**
     * Passed unchanged as the int argument of the reflective call.
     */
    private final int underlineStyle;

    public CustomUnderlineSpan(final int underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        try {
            // Underline with a custom thickness, looked up reflectively
            final Method method = TextPaint.class.getMethod("setUnderlineText", Integer.TYPE, Float.TYPE);
            if (DisplayUtils.isArcDevice(AssessmentSdk.getInstance().getContext())) {
                method.invoke(textPaint, underlineStyle, 2.0f);
            } else {
                method.invoke(textPaint, underlineStyle, 5.0f);
            }
        } catch (Exception e) {
            textPaint.setUnderlineText(true);
        }
    }
}
