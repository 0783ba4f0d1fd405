package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The image of a highlighted figure or video on a note card (MojoNoteHighlightView,
 * MojoNoteItemView): a plain image view that the cards load the thumbnail into.
 */
open class MojoNoteHighlightImageview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
