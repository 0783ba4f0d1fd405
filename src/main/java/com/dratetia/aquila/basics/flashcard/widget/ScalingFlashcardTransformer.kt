package com.dratetia.aquila.basics.flashcard.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.flashcard.FlashcardListener
import com.dratetia.aquila.common.data.TermDefSet

/**
 * Stacks cards at full resting scale with no translation, so waiting pages keep the pager's normal
 * horizontal spacing.
 */
class ScalingFlashcardTransformer(viewPager: ViewPager,
                                   adapter: FlashCardPagerAdapter,
                                   eventListener: FlashcardListener,
                                  flashcardView: FlashcardView,
                                  isAnimation: Boolean,
                                  termDefSet: TermDefSet
                        ) : AudioController(viewPager, adapter, eventListener, flashcardView, isAnimation, termDefSet), ViewPager.PageTransformer {

    private val hiddenAlpha = 0f

    init {
        // Runs after the base init, so the controller's scale of 0.9 is replaced before any
        // callback uses it.
        setScale(1f)
    }

    // Apply transformations to the page
    override fun transformPage(page: View, position: Float) {
        // Only transform the current page and the pages stacked behind it
        if (position >= 0) {
            // Calculate the scaling factor for the current page as it moves to the next
            val scalePagerTransform = getScale() - scaleStep * position

            // Apply scaling transformation to both X and Y axes
            page.scaleX = scalePagerTransform
            // Height stays at the resting scale; only the width narrows, so position 1 gives
            // scaleX 0.95 and scaleY 1.
            page.scaleY = getScale()

            // Hide pages more than two positions away by setting their alpha to 0
            if (position > 2) {
                page.alpha = hiddenAlpha
            }
        }
    }

}
