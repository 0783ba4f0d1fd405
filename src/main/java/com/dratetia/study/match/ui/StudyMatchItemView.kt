/*
 * Runs one six-card matching board: setDeck expands each source entry into a term card and a
 * definition card, binds them to the six card views by index, and restores which cards are hidden
 * or selected. onClick keeps up to two selected cards in selectedCards and, 200 ms after the
 * second pick, calls evaluateSelection. evaluateSelection compares the two cards' terms, plays the
 * match or mismatch animation, and reports through StudyMatchCallback. selectedCards is the shared
 * lock: while it holds two cards, further picks are ignored until an animation or a delayed reset
 * clears it.
 */
package com.dratetia.study.match.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.match.R
import com.dratetia.study.match.data.StudyFeedback
import com.dratetia.study.match.data.StudyMatchCardData
import com.dratetia.study.match.ui.StudyMatchCardView.CardState
import java.util.Collections

internal class StudyMatchItemView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Receives board events: each attempt, each reset of the selection after feedback, and
     * completion once no card view is visible.
     */
    interface StudyMatchCallback {
        fun onCardsReset()
        fun onBoardCompleted()
        /**
         * For a mismatch, onAttempt is called once per card, and only the first call keeps
         * cascadeEvent true.
         */
        fun onAttempt(
            firstSelectedCardId: String,
            term: String,
            status: StudyFeedback.FeedbackStatus,
            pointsGained: Int = 0,
            bonusGained: Int = 0,
            cascadeEvent: Boolean = true
        )
    }

    /**
     * The layout is inflated into this view, and the six card ids looked up in init must exist in
     * it.
     */
    private val rootLayout: ConstraintLayout =
        inflate(context, R.layout.view_study_match_item, this) as ConstraintLayout
    /**
     * Holds at most two cards; it is cleared only after the feedback for a pair has finished.
     */
    private val selectedCards = ArrayList<StudyMatchCardView>(2)
    private var cardViews: List<StudyMatchCardView>? = null
    /**
     * Counts matched pairs: setDeck restores it from the hidden cards, and each match adds one.
     */
    var attemptCount = 0
    var callback: StudyMatchCallback? = null
    private var lastClickTime = 0L
    var solmeTia: List<StudyMatchCardData>? = null
        private set
    var displayData: ArrayList<StudyMatchCardData>? = null
        private set

    private var lastCardX: Float = 0.0F
    private var lastCardY: Float = 0.0F

    /**
     * Card views start INVISIBLE, and only setDeck shows them, so unused slots stay hidden.
     */
    init {
        val cardIds = arrayOf(
            R.id.card_one,
            R.id.card_two,
            R.id.card_three,
            R.id.card_four,
            R.id.card_five,
            R.id.card_six
        )

        cardViews = List(cardIds.size) { i ->
            findViewById<StudyMatchCardView>(cardIds[i]).apply {
                setOnClickListener(this@StudyMatchItemView)
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Returns without feedback if either card lacks data or a term.
     */
    private fun evaluateSelection(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        val setID = (card1.data?.id ?: return)
        val term = (card1.data?.term ?: return)
        val value = (card2.data?.term ?: return)
        // Both cards of an entry carry that entry's term (setDeck copies it into the definition
        // card too), so a term card and its definition card match.
        val isMatch = (term == value)

        card1.state = if (isMatch) CardState.CORRECT else CardState.INCORRECT
        card2.state = if (isMatch) CardState.CORRECT else CardState.INCORRECT
        card1.data?.isSelected = false
        card2.data?.isSelected = false

        // Records card2's current position, which returnCardsToPosition animates card2 back to
        // after a mismatch.
        lastCardX = card2.x
        lastCardY = card2.y

        if (isMatch) {
            attemptCount++

            card1.data?.isVisible = false
            card2.data?.isVisible = false
            // Announce selection
            val announcement = context.getString(R.string.a11y_study_match_correct_selection)
            context?.let {
                val accessibilityManager =
                    it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // sendAccessibilityEvent throws when accessibility is off, so the announcement is
                // only sent while the manager is enabled.
                if (accessibilityManager.isEnabled) {
                    val event = AccessibilityEvent.obtain().apply {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        text.add(announcement)
                    }
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
            // After about 400 ms of scaling, showFeedback hides the pair and clears selectedCards.
            playScaleAnimation(card1, card2, true)

            // The 2000 ms delay outlasts the roughly 700 ms of hiding animation, so the
            // just-matched pair already counts as invisible when the board is checked for
            // completion.
            postDelayed({
                callback?.onCardsReset()
                if ((cardViews?.count { it.visibility == View.VISIBLE } ?: 0) <= 0) {
                    callback?.onBoardCompleted()
                }
            }, 2000L)
            callback?.onAttempt(setID, term, StudyFeedback.FeedbackStatus.SUCCESSFUL)
        } else {
            // Announce selection
            val announcement = context.getString(R.string.a11y_study_match_incorrect_selection)
            context?.let {
                val accessibilityManager =
                    it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (accessibilityManager.isEnabled) {
                    val event = AccessibilityEvent.obtain().apply {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        text.add(announcement)
                    }
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
            showFeedback(card1, card2, false)

            // Selection is released only here, 2000 ms later, so clicks stay blocked while the
            // wrong pair is shown.
            postDelayed(
                {
                    card1.state = CardState.DEFAULT
                    card2.state = CardState.DEFAULT
                    callback?.onCardsReset()
                    selectedCards.clear()
                }, 2000L
            )

            callback?.onAttempt(setID, term, StudyFeedback.FeedbackStatus.UNSUCCESSFUL)
            callback?.onAttempt(setID, value, StudyFeedback.FeedbackStatus.UNSUCCESSFUL, cascadeEvent = false)
        }
    }

    /**
     * Creates a wobble animation for both the cards.
     */
    private fun wobbleCards(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        // Rocks each card between +2 and -2 degrees twice within 300 ms, ending at zero rotation.
        val set = AnimatorSet()

        val card1Animator =
            ObjectAnimator.ofFloat(card1, "rotation", 0f, 2f, 0f, -2f, 0f, 2f, 0f, -2f, 0f)
        val card2Animator =
            ObjectAnimator.ofFloat(card2, "rotation", 0f, 2f, 0f, -2f, 0f, 2f, 0f, -2f, 0f)

        set.playTogether(card1Animator, card2Animator)
        set.duration = 300L
        set.start()
    }

    /**
     * Creates a pop animation that scales both cards up and back down, then shows the feedback
     */
    private fun playScaleAnimation(
        card1: StudyMatchCardView,
        card2: StudyMatchCardView,
        isMatch: Boolean
    ) {
        // Only card2 is animated. This listener copies its animated value to card1's scale, which
        // is scaleX, the first holder, so both cards pulse together.
        val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val value = animation.animatedValue as Float
            card1.scaleX = value
            card1.scaleY = value
        }

        val animator = ObjectAnimator.ofPropertyValuesHolder(
            card2,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f)
        )
        animator.duration = 200L
        animator.interpolator = OvershootInterpolator()
        animator.addUpdateListener(updateListener)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Scales back from 1.05 to 1.0 over another 200 ms. The same listener keeps card1
                // in step.
                val reverseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    card2,
                    PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1.0f)
                )
                reverseAnimator.duration = 200L
                reverseAnimator.interpolator = OvershootInterpolator()

                reverseAnimator.addUpdateListener(updateListener)
                reverseAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        showFeedback(card1, card2, isMatch)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })

                reverseAnimator.start()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
    }

    /**
     * displayData must have at most six entries, one per card view. Three solmeTia entries fill
     * the board.
     */
    fun setDeck(
        solmeTia: List<StudyMatchCardData>,
        displayData: ArrayList<StudyMatchCardData>?,
        deckTypeValue: StudyMatchView.DeckType2
    ) {
        this.solmeTia = solmeTia
        this.displayData = displayData
        // Each source entry yields a TERM card and a DEFINITION card with the same id and term,
        // and both inherit the entry's visible and selected flags.
        val data = solmeTia.flatMap {
            listOf(
                StudyMatchCardData().apply {
                    id = it.id
                    term = "${it.term}"
                    cardType = "TERM"
                    deckType = deckTypeValue
                    isVisible = it.isVisible
                    isSelected = it.isSelected
                },
                StudyMatchCardData().apply {
                    id = it.id
                    term = "${it.term}"
                    definition = "${it.definition}"
                    cardType = "DEFINITION"
                    deckType = deckTypeValue
                    isVisible = it.isVisible
                    isSelected = it.isSelected
                }
            )
        }

        // A passed-in displayData keeps its existing order and flags; only a fresh deck is built
        // from solmeTia and shuffled.
        if (this.displayData == null) {
            // The list of all cards is shuffled only when no display order is passed in.
            this.displayData = ArrayList(data)
            Collections.shuffle(this.displayData)
        }

        var visibleCount = 0
        selectedCards.clear()
        // Binding is by position: entry i goes to card view i, and any alpha left at zero by an
        // earlier match is restored.
        this.displayData?.forEachIndexed { index, it ->
            val view = cardViews?.get(index)
            view?.alpha = 1f
            view?.data = it
            view?.visibility = if (it.isVisible) View.VISIBLE else View.INVISIBLE
            view?.state = if (it.isSelected) CardState.SELECTED else CardState.DEFAULT
            // Despite its name, visibleCount counts hidden cards. Four hidden cards give
            // attemptCount 2.
            if (!it.isVisible) visibleCount++
            if (view?.data?.isSelected == true) {
                // Cards that were selected when the deck was saved go back into selectedCards, so
                // a pending pick survives a rebind.
                selectedCards.add(view)
            }
        }
        attemptCount = visibleCount / 2
    }

    private fun showFeedback(
        card1: StudyMatchCardView,
        card2: StudyMatchCardView,
        isMatch: Boolean
    ) {
        // A mismatch wobbles both cards and moves card2. A match fades both out.
        if (!isMatch) {
            wobbleCards(card1, card2)
            returnCardsToPosition(card1, card2)
        } else {
            animateMatch(card1, card2, isMatch)
        }
    }

    private fun animateMatch(
        card1: StudyMatchCardView,
        card2: StudyMatchCardView,
        isMatch: Boolean
    ) {
        // Alpha is set to zero on every frame, so the cards vanish at the first update. The 300 ms
        // run only delays setting them INVISIBLE and clearing selectedCards, which then accepts
        // new picks.
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300)
        alphaAnimator.addUpdateListener { animation ->
            val fraction = animation.animatedFraction
            card1.alpha = 0f
            card2.alpha = 0f
            if (fraction >= 1f) {
                card1.visibility = View.INVISIBLE
                card2.visibility = View.INVISIBLE
                selectedCards.clear()
            }
        }
        alphaAnimator.start()
    }

    private fun returnCardsToPosition(card1: StudyMatchCardView, card2: StudyMatchCardView) {
        // A zero-tension overshoot interpolator moves card2 to the recorded position over 300 ms.
        card2.animate()
            .x(lastCardX)
            .y(lastCardY)
            .setInterpolator(OvershootInterpolator(0f))
            .setDuration(300)
            .start()
    }

    /**
     * Main click listener that handles the card click and passes the click to the evaluateSelection functions
     * It checks if it's the first or second selection and performs operations based on that.
     */
    override fun onClick(v: View?) {
        // Clicks less than 100 ms after the previous one are dropped. elapsedRealtime is
        // monotonic, so changes to the wall clock do not affect this.
        if (SystemClock.elapsedRealtime() - lastClickTime < 100L) return
        lastClickTime = SystemClock.elapsedRealtime()

        val card = v as? StudyMatchCardView ?: return

        card.data ?: return

        // resets selection
        if (card.state == CardState.SELECTED && selectedCards.size > 0) {
            // Clicking a selected card deselects it, even while an evaluation is pending. The
            // delayed check then finds fewer than two cards.
            card.state = CardState.DEFAULT
            // Announce selection
            val announcement = context.getString(R.string.a11y_study_match_2_unselected)
            context?.let {
                val accessibilityManager =
                    it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (accessibilityManager.isEnabled) {
                    val event = AccessibilityEvent.obtain().apply {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        text.add(announcement)
                    }
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
            selectedCards.remove(card)
            card.data?.isSelected = false
            return
        }

        // While two cards are selected or showing feedback, any other click is ignored.
        if (selectedCards.size >= 2) return

        // performs selection
        card.state = CardState.SELECTED
        card.data?.isSelected = true
        selectedCards.add(card)

        // After the add, the size is 1 or 2. The first pick is announced, and the second schedules
        // evaluation.
        if (selectedCards.isEmpty() || selectedCards.size != 2) {
            // Announce selection
            val announcement = context.getString(R.string.a11y_study_match_2_selected)
            context?.let {
                val accessibilityManager =
                    it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (accessibilityManager.isEnabled) {
                    val event = AccessibilityEvent.obtain().apply {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        text.add(announcement)
                    }
                    accessibilityManager.sendAccessibilityEvent(event)
                }
            }
        } else {
            postDelayed({
                // Re-checks the size because a deselect during the 200 ms delay can leave one
                // card.
                if (selectedCards.size == 2) {
                    Log.d("MatchItemView", "onClick: ")
                    evaluateSelection(selectedCards[0], selectedCards[1])
                }
            }, 200L)
        }
    }

    companion object {
        /**
         * Three bonus tables of three values each, every table ordered from largest to smallest.
         */
        private val scoreBonusTableHigh = intArrayOf(300, 200, 100)
        private val scoreBonusTableMid = intArrayOf(200, 100, 50)
        private val scoreBonusTableLow = intArrayOf(100, 50, 50)
    }
}
