/*
 * Flashcard view that loads a term set into the inherited pager with argument 0, then installs a
 * TranslatingFlashcardTransformer with animation on. The set must be non-null, since !! asserts it
 * after loading.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.common.data.TermDefSet

class DefaultFlashcardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlashcardView(context, attrs, defStyleAttr) {

    override fun setTermDefSet(termDefSet: TermDefSet?) {
        super.loadTerms(termDefSet, 0)
        pager.setPageTransformer(
            true,
            TranslatingFlashcardTransformer(
                pager, adapter, eventListener, this,
                isAnimation = true,
                termDefSet = termDefSet!!
            )
        )
    }
}
