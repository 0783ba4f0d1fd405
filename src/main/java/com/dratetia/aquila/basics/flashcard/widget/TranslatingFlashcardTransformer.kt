/*
 * Page transformer that, on top of the AudioController scroll handling, stacks the current and
 * upcoming pages. Each page to the right is pulled back over the current one, narrowed by
 * scaleStep per step and raised by translationYDistance per step. Pages more than two steps away
 * are hidden.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.flashcard.FlashcardListener
import com.dratetia.aquila.common.data.TermDefSet

class TranslatingFlashcardTransformer(viewPager: ViewPager,
                                      adapter: FlashCardPagerAdapter,
                                      eventListener: FlashcardListener,
                                      flashcardView: FlashcardView,
                                      isAnimation: Boolean,
                                      termDefSet: TermDefSet) : AudioController(viewPager, adapter, eventListener, flashcardView, isAnimation, termDefSet), ViewPager.PageTransformer {

    private val hiddenAlpha = 0f


    override fun transformPage(page: View, position: Float) {
        if (position >= 0) {
            // Example with the default scale 0.9 at position 1: scaleX 0.85, translationX minus
            // one page width, translationY -30.
            val scalePagerTransform = getScale() - scaleStep * position
            page.scaleX = scalePagerTransform
            page.scaleY = getScale()
            page.translationX = -page.width * position
            page.translationY = translationYDistance * position


            // Alpha is only ever set to 0 here; restoring it for nearer pages is left to
            // AudioController.updateCardStack.
            if (position > 2) {
                page.alpha = hiddenAlpha
            }
        }
    }
}
