/*
 * An image view whose highlight color setter redraws a 4dp stroke in that color on its background.
 * The background must be a non-null GradientDrawable, or the cast fails.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.ui.dpToPx

/**
 * An ImageView which highlights itself when it has MathML content.
 */
open class HighlightMathMLImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  var mathMLImageHighlightColor: Int = 0
    set(value) {
      // Setting the same color again returns early, so it neither restrokes nor redraws.
      if (field != value) {
        field = value
        (background as GradientDrawable)
            .setStroke(context.dpToPx(4), value)
        invalidate()
      }
    }
}
