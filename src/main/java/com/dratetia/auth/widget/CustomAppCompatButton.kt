/*
 * Button whose text colour follows its enabled state: one colour resource when enabled and another
 * when disabled. The colour is looked up and applied on every setEnabled call, before the base
 * class updates the state.
 */
package com.dratetia.auth.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.dratetia.etext.R

class CustomAppCompatButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun setEnabled(enabled: Boolean) {
        val colorId =
            if (enabled) R.color.pearson_plus_text_color else R.color.pearson_plus_text_disabled_color
        setTextColor(ContextCompat.getColor(context, colorId))
        super.setEnabled(enabled)
    }
}
