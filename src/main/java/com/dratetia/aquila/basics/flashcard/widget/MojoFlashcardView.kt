/*
 * Flashcard view that paints the pager with the theme's background colour, loads the term set with
 * argument 1 and installs a ScalingFlashcardTransformer given false. The set must be non-null,
 * since !! asserts it after loading.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.data.TermDefSet

class MojoFlashcardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlashcardView(context, attrs, defStyleAttr) {

    override fun setTermDefSet(termDefSet: TermDefSet?) {
        pager.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        super.loadTerms(termDefSet, 1)
        pager.setPageTransformer(
            true,
            ScalingFlashcardTransformer(
                pager, adapter, eventListener, this, false, termDefSet!!
            ),
        )
    }
}
