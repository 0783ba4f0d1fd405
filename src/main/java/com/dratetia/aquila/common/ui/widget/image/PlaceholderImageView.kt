package com.dratetia.aquila.common.ui.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view of the match cards (StudyMatchCardView, MatchCardView, view_belvivio_match_card): shows
 * the drawable its layout gives (android:src) until loadImage puts the card's image in its place.
 */
open class PlaceholderImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
