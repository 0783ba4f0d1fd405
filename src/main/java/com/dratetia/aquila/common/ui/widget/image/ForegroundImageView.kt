package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image shown in front of other content (the user control animation's dimming overlay over the
 * current picture); it adds nothing to an ImageView.
 */
open class ForegroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr)
