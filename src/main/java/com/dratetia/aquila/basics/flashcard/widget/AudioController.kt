/*
 * Drives a stacked flashcard deck by listening to a ViewPager's page changes and registering
 * itself in init. Each scroll callback records the current position and fetches up to three cards
 * from the adapter. The first callback plays an entrance animation instead when animation is
 * enabled; later callbacks restyle the stack from the scroll offset. A drag held on the last card
 * for 300 ms animates that card away and reloads the term set. Page selection reports the term to
 * the listener and flips cards. Touch is blocked on flashcardView while these animations run.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import app.flashcard.Flashcard2
import app.flashcard.FlashcardListener
import com.dratetia.aquila.common.data.TermDefSet
import viewbinding.FlashcardCardContainerBinding
import viewbinding.MojoFlashcardCardContainerBinding
import com.dratetia.aquila.basics.flashcard.widget.FlashCardView as FlashcardCardContainer

open class AudioController (private val viewPager: ViewPager
                            , private val adapter: FlashCardPagerAdapter
                            , private val eventListener: FlashcardListener
                            , private val flashcardView: FlashcardView
                            , isAnimation: Boolean
                            , private val termDefSet: TermDefSet) : ViewPager.OnPageChangeListener {

    /**
     * Resting scale of the top card; updateCardStack grows it from this value toward 1 as the
     * offset rises, and animateLastCard starts from it. Subclasses change it through setScale.
     */
    private var scltr: Float = 0.9f
    protected fun getScale(): Float {
        return scltr
    }
    protected fun setScale(scale: Float) {
        this.scltr = scale
    }

    /**
     * Offset from the previous onPageScrolled call, compared with the new one to tell the swipe
     * direction.
     */
    private var previousOffset = 0f
    private var currentPosition = 0
    /**
     * Last page given to onPageSelected; its card is flipped back to front when another page is
     * selected.
     */
    private var selectedPosition = 0
    private val ANIMATION_DURATION: Long = 400
    private val SIDE_CARD_ALPHA = 0.5f
    private val INITIAL_ALPHA = 0f
    private val FINAL_ALPHA = 1f
    private val END_SCALE = 0.98f
    private val SINGLE_ITEM_COUNT = 1
    protected val scaleStep = 0.05f
    protected val translationYDistance = -30f
    private val translationXDistance = 200f
    /**
     * True until the first onPageScrolled call, which runs the entrance animation and then clears
     * it; animateCard does nothing once it is false.
     */
    private var isFirstAimation = isAnimation
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller.
     */
    private val handler: Handler = Handler()
    // Runs after a drag has started; when the last card is shown it is animated out and the set is restarted
    private val task = Runnable {
        // Re-checked when the task runs, so a drag started on any card but the last does nothing.
        if (currentPosition == adapter.count - 1) {
            animateLastCard()
        }
    }
    /**
     * Fades the view from startAlpha to endAlpha and slides translationY from 200 px to
     * endTranslationY after the given delay. The end listener unblocks touch only for card
     * position 1, and it still fires because the animation ends on later frames.
     */
    private fun animateCard(
        view: View,
        position: Int,
        startAlpha: Float,
        endAlpha: Float,
        endTranslationY: Float,
        duration: Long,
        delay: Long
    ) {
        if (isFirstAimation) {

            val animatorSet = AnimatorSet().apply {
                this.duration = duration
                startDelay = delay
                interpolator = AccelerateDecelerateInterpolator()
            }
            val alphaAnimator =
                ObjectAnimator.ofFloat(view, "alpha", *floatArrayOf(startAlpha, endAlpha))
            val translationYAnimator = ObjectAnimator.ofFloat(
                view,
                "translationY",
                translationXDistance,
                endTranslationY
            )
            animatorSet.apply {
                playTogether(alphaAnimator, translationYAnimator)
                start()
            }

            animatorSet.addListener(CardAnimationEndListener(position, this))
        }
    }

    /**
     * Restyles the visible stack for a scroll offset between 0 and 1, enables input only on the
     * top card, and hides the card just behind the current position.
     */
    private fun updateCardStack(
        firstView: View?, secondView: View?, thirdView: View?,
        positionOffset: Float, position: Int
    ) {

        if (firstView != null) {
            if (firstView.visibility == View.GONE) firstView.visibility = View.VISIBLE
            // Example with offset 0.25 and scale 0.9: alpha 0.75, scale (1 - 0.9) * 0.25 + 0.9 =
            // 0.925, translationX a quarter of the width, translationY 0.25 * 200 = 50.
            firstView.alpha = FINAL_ALPHA - positionOffset
            firstView.translationX = firstView.width * positionOffset
            firstView.scaleX = (FINAL_ALPHA - scltr) * positionOffset + scltr
            firstView.scaleY = (FINAL_ALPHA - scltr) * positionOffset + scltr
            firstView.translationY = positionOffset * translationXDistance
            // appType 0 selects the plain container binding and any other value the Mojo binding;
            // both casts throw if the card is not a FlashCardView.
            if(flashcardView.appType == 0) {
                val containerBinding: FlashcardCardContainerBinding =
                    (firstView as FlashcardCardContainer).viewFlashcardCardContainerBinding
                containerBinding.cardFront.setContentEnabled(true)
                containerBinding.cardBack.setDescriptionEnabled(true)
            } else {
                val containerBinding: MojoFlashcardCardContainerBinding =
                    (firstView as FlashcardCardContainer).viewMojoFlashcardCardContainerBinding
                containerBinding.cardFront.setContentEnabled(true)
                containerBinding.cardBack.setDescriptionEnabled(true)
            }
        }

        // True when the offset shrank since the last call; the second card then stays at half
        // alpha.
        val isForward = previousOffset > positionOffset
        if (secondView != null) {
            secondView.alpha = when {
                isForward -> SIDE_CARD_ALPHA
                previousOffset == 0f -> SIDE_CARD_ALPHA
                // While the offset rises from a nonzero previous value, the second card brightens
                // with it; an offset of 0.1 gives alpha 0.9.
                positionOffset < 0.80 -> 0.80f + positionOffset
                else -> 1f
            }
            if(flashcardView.appType == 0) {
                val containerBinding: FlashcardCardContainerBinding =
                    (secondView as FlashcardCardContainer).viewFlashcardCardContainerBinding
                containerBinding.cardFront.setContentEnabled(false)
                containerBinding.cardBack.setDescriptionEnabled(false)
            } else{
                val containerBinding: MojoFlashcardCardContainerBinding =
                    (secondView as FlashcardCardContainer).viewMojoFlashcardCardContainerBinding
                containerBinding.cardFront.setContentEnabled(false)
                containerBinding.cardBack.setDescriptionEnabled(false)
            }
        }

        if (thirdView != null) {
            // The third card keeps a fixed faint alpha and, like the second, has its front content
            // and back description disabled.
            thirdView.alpha = 0.2f
            if(flashcardView.appType == 0) {
                val containerBinding: FlashcardCardContainerBinding =
                    (thirdView as FlashcardCardContainer).viewFlashcardCardContainerBinding
                containerBinding.cardFront.setContentEnabled(false)
                containerBinding.cardBack.setDescriptionEnabled(false)
            } else {
                val containerBinding: MojoFlashcardCardContainerBinding =
                    (thirdView as FlashcardCardContainer).viewMojoFlashcardCardContainerBinding
                containerBinding.cardFront.setContentEnabled(false)
                containerBinding.cardBack.setDescriptionEnabled(false)
            }
        }

        // Hides the card already swiped past; nothing is hidden on page 0.
        if (position > 0) {
            (adapter.getCardAt(position - 1) as View?)?.let { it.visibility = View.GONE }
        }

        // Must be saved last so the next call compares against this offset.
        previousOffset = positionOffset
    }

    /**
     * Delays are 400 ms for the third card, 600 ms for the second and 800 ms for the first, so the
     * stack appears back to front. Alpha is zeroed before each delay so no card shows early. Only
     * the first card's animation (position 1) unblocks touch.
     */
    private fun animateFirstCards(first: View?, second: View?, third: View?) {
        first?.run {
            alpha = INITIAL_ALPHA
            animateCard(
                first,
                1,
                INITIAL_ALPHA,
                FINAL_ALPHA,
                INITIAL_ALPHA,
                ANIMATION_DURATION,
                (ANIMATION_DURATION * 2)
            )
        }
        second?.run {
            alpha = INITIAL_ALPHA
            animateCard(
                second,
                2,
                INITIAL_ALPHA,
                SIDE_CARD_ALPHA,
                translationYDistance,
                ANIMATION_DURATION,
                (ANIMATION_DURATION + 200)
            )
        }

        third?.run {
            alpha = INITIAL_ALPHA
            animateCard(
                third,
                3,
                INITIAL_ALPHA,
                0.3f,
                translationYDistance * 2,
                ANIMATION_DURATION,
                ANIMATION_DURATION
            )
        }
    }

    /**
     * Blocks touch and reports onTermRemoved for index 0 of the term set. It then fades the
     * current card out, drops it 200 px and scales it to 0.98. LastCardAnimationListener then
     * schedules ResetCardTask, which reloads the set and unblocks touch.
     */
    private fun animateLastCard() {
        val view = adapter.getCardAt(currentPosition) as View?
        flashcardView.touchBlocked = true
        view?.run {
            eventListener.onTermRemoved(0, termDefSet.get(0))
            val animatorSet = AnimatorSet().apply {
                duration = ANIMATION_DURATION
                interpolator = AccelerateDecelerateInterpolator()
            }
            val alphaAnimator =
                ObjectAnimator.ofFloat(this, "alpha", FINAL_ALPHA, INITIAL_ALPHA)
            val translationYAnimator =
                ObjectAnimator.ofFloat(this, "translationY", FINAL_ALPHA, translationXDistance)
            val scaleXAnimator =
                ObjectAnimator.ofFloat(this, "scaleX", scltr, END_SCALE)
            val scaleYAnimator =
                ObjectAnimator.ofFloat(this, "scaleY", scltr, END_SCALE)
            animatorSet.apply {
                playTogether(alphaAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator)
                start()
            }

            animatorSet.addListener(
                LastCardAnimationListener(
                    this,
                    this@AudioController
                )
            )
        }
    }


    /**
     * Only with more than one card. A drag schedules the last-card task after 300 ms and settling
     * cancels it, so the task runs only if the drag is held 300 ms before release.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (adapter.count > SINGLE_ITEM_COUNT) {
            when (state) {
                ViewPager.SCROLL_STATE_DRAGGING -> handler.postDelayed(task, 300)
                ViewPager.SCROLL_STATE_SETTLING -> handler.removeCallbacks(task)
            }
        }
    }

    /**
     * Called on every scroll frame; adapter lookups beyond the end are cast to nullable views and
     * skipped by the null checks in the helpers.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPosition = position
        val first = adapter.getCardAt(position) as View?
        val second = adapter.getCardAt(position + 1) as View?
        val third = adapter.getCardAt(position + 2) as View?

        if (isFirstAimation) {
            animateFirstCards(first, second, third)
            isFirstAimation = false
        } else updateCardStack(first, second, third, positionOffset, position);
    }
    /**
     * Reports the term at the position mapped by flashcardView. It flips the card tagged for the
     * pager's current item to its back, then the card of the previously selected page to its
     * front. If both are the same card, it ends on the front.
     */
    override fun onPageSelected(position: Int) {

        eventListener.onTermRemoved(flashcardView.mapPosition(position), adapter.getTermDef(flashcardView.mapPosition(position)))

        var flashcard: Flashcard2? = viewPager.findViewWithTag("FlashCard" + adapter.getCardId(viewPager.currentItem))
        if (flashcard != null) {
            flashcard.flipToBack()
        }
        flashcard = viewPager.findViewWithTag("FlashCard" + adapter.getCardId(selectedPosition))
        if (flashcard != null) {
            flashcard.flipToFront()
        }
        selectedPosition = position
    }

    /**
     * Declared after every property, so all fields are set before the pager can call back.
     */
    init {
        viewPager.addOnPageChangeListener(this)
    }

    /**
     * Only the first card's entrance (position 1) ends the touch block started elsewhere on
     * flashcardView.
     */
    private class CardAnimationEndListener(private val cardPosition: Int, private val controller: AudioController) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            if (cardPosition == 1) controller.flashcardView.touchBlocked = false
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * Waits 200 ms after the last card's exit animation ends, posting on that card's view, before
     * resetting the deck.
     */
    private class LastCardAnimationListener(private val view: View, private val controller: AudioController) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            view.postDelayed(ResetCardTask(controller), 200)
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * Loads the same term set into flashcardView again and releases the touch block set by
     * animateLastCard.
     */
    private class ResetCardTask(private val controller: AudioController) : Runnable {
        override fun run() {
            controller.flashcardView.setTermDefSet(controller.termDefSet)
            controller.flashcardView.touchBlocked = false
        }
    }

}
