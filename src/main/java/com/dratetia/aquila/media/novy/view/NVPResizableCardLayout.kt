package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * The card that holds the picture-in-picture player in nvp_pip_floating_window_layout. The PiP
 * window service sizes the floating window; the card only frames the player inside it.
 */
class NVPResizableCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CardView(context, attrs)
