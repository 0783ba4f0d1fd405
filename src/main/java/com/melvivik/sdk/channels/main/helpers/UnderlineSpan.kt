/*
 * Character style that turns on underlining in the paint used to draw its text, skipping a null
 * paint.
 */
package com.melvivik.sdk.channels.main.helpers

import android.text.TextPaint
import android.text.style.CharacterStyle

class UnderlineSpan : CharacterStyle() {
    override fun updateDrawState(textPaint: TextPaint?) {
        textPaint?.apply {
            isUnderlineText = true
        }
    }
}
