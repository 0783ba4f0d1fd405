/*
 * Runs a matching round of up to six cards, in which each term appears once as a term card and
 * once as a definition card, and the player taps two cards to pair them. bindTerms fills the
 * cards, onClick collects up to two selections in selectedCards, and checkPair grades a pair by
 * comparing term text. Grading starts a chain of animations: a pulse, then the second card sliding
 * onto the first, then a correct or incorrect bubble. Matched cards are then hidden, and a
 * mismatched second card slides back. Delayed tasks clear the selection and report to Callback2. A
 * new pair is accepted only after selectedCards is emptied again.
 */
package com.dratetia.aquila.belvivio.match.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import quiz.bubble.MatchBubbleView
import quiz.bubble.MatchIncorrectBubbleView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.belvivio.match.data.CardData
import com.dratetia.aquila.belvivio.match.widget.MatchCardView.CardState
import java.util.Collections

/** Custom view that displays a match game. */
class MatchGameView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

  // Receives grading and progress events; every call comes from the UI thread, either from onClick
  // handling or from posted or animation callbacks.
  interface Callback2 {
    /** All selections in the match game should be cleared. */
    fun onSelectionCleared()

    /**
     * A pair of cards was graded.
     *
     * @param status 1 for a correct match, 2 for an incorrect one.
     * @param cascadeEvent Defaults to true.
     */
    fun onAttempt(
      term: String,
      status: Int,
      pointsGained: Int = 0,
      bonusGained: Int = 0,
      cascadeEvent: Boolean = true,
    )

    /** During the game play, this will get called when no card is left visible. */
    fun onComplete()
  }

  private var container: ConstraintLayout
  // Holds at most two cards in tap order; index 0 is passed as card1 and index 1 as card2, the
  // card that moves during the animations.
  private val selectedCards = ArrayList<MatchCardView>(2)

  // Working data.
  var solmeTia: List<TermDef>? = null
    private set

  // Both properties are written only by bindTerms; displayData[i] drives cardViews[i].
  var displayData: ArrayList<CardData>? = null
    private set

  // Counts correct matches, restored by bindTerms from the number of already hidden cards.
  var attemptCount = 0
  // Only the latest bubble is tracked; a faded bubble stays attached at alpha 0 until the next
  // createBubble removes it.
  private var currentBubble: MatchBubbleView? = null
  // Six views in layout order; this order is the index mapping used by bindTerms.
  private var cardViews: List<MatchCardView>? = null
  // Position of card2 before grading, cached in checkPair and used by returnCard after a mismatch.
  private var lastCardX = 0f
  private var lastCardY = 0f

  var callback: Callback2? = null

  init {
    // With a non-null root, inflation attaches the layout and returns that root, so container is
    // this view itself.
    container = inflate(context, R.layout.view_belvivio_match_item, this) as ConstraintLayout

    val cardResourceIds =
      arrayOf(
        R.id.card_one,
        R.id.card_two,
        R.id.card_three,
        R.id.card_four,
        R.id.card_five,
        R.id.card_six,
      )

    // Cards start invisible so that only cards bound to visible data appear.
    cardViews = List(cardResourceIds.size) { index ->
      findViewById<MatchCardView>(cardResourceIds[index]).apply {
        setOnClickListener(this@MatchGameView)
        visibility = INVISIBLE
      }
    }
  }

  // Places a bubble over card2, expressed in container coordinates so that translation on the
  // container lines up with the card.
  private fun createBubble(card1: MatchCardView, card2: MatchCardView, isMatch: Boolean) {
    val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)

    // Need the containers location on screen
    val containerRect = Rect()
    container.getGlobalVisibleRect(containerRect)

    // Only one bubble is attached at a time.
    currentBubble?.let { container.removeView(it) }
    currentBubble =
      if (isMatch) {
        MatchBubbleView(context).apply { layoutParams = lp }
      } else {
        MatchIncorrectBubbleView(context).apply { layoutParams = lp }
      }

    val cardRect = Rect()
    card2.getGlobalVisibleRect(cardRect)

    // Determine the card offset relative to the container
    val viewX = (cardRect.left - containerRect.left).toFloat()
    val viewY = (cardRect.top - containerRect.top).toFloat()

    addBubbleView(currentBubble!!, card1, card2, viewX, viewY, isMatch)
  }

  // The posted block runs after the bubble has been measured, so its width and height are known
  // when it is centred; addView below runs first, at once.
  private fun addBubbleView(
    bubbleView: MatchBubbleView,
    card1: MatchCardView,
    card2: MatchCardView,
    viewX: Float,
    viewY: Float,
    isMatch: Boolean,
  ) {
    var viewX = viewX
    var viewY = viewY

    bubbleView.alpha = 0f
    bubbleView.post {
      // This local name shadows the container field; it is the image inside the bubble that gets
      // scaled.
      val container =
        if (isMatch) {
          bubbleView.findViewById<ImageView>(R.id.match_correct_container)
        } else {
          bubbleView.findViewById<ImageView>(R.id.match_incorrect_container)
        }

      container.scaleX = .8f
      container.scaleY = .8f

      val rect = Rect()
      card2.getGlobalVisibleRect(rect)
      // Int division centres the bubble on card2, for example a 300 px card and a 100 px bubble
      // add 100 to viewX.
      viewX += (rect.width() - bubbleView.width) / 2
      viewY += (rect.height() - bubbleView.height) / 2

      bubbleView.translationX = viewX
      bubbleView.translationY = viewY

      // The image starts at 0.8 scale and settles to 0.53 over 300 ms, while alpha follows the
      // fraction from 0 to 1.
      val bubbleEnter =
        ObjectAnimator.ofPropertyValuesHolder(
          container,
          PropertyValuesHolder.ofFloat("scaleX", .53f),
          PropertyValuesHolder.ofFloat("scaleY", .53f),
        )
      bubbleEnter.duration = 300
      bubbleEnter.interpolator = OvershootInterpolator()
      bubbleEnter.addUpdateListener { animation ->
        val t = animation.animatedFraction
        bubbleView.alpha = 1f.coerceAtMost(t)
      }
      bubbleEnter.addListener(
        object : Animator.AnimatorListener {
          override fun onAnimationStart(animation: Animator) {}

          // The exit runs at once after the enter, scaling 0.5 to 0.53 while alpha drops from 1 to
          // 0 over another 300 ms.
          override fun onAnimationEnd(animation: Animator) {
            // Have something on screen for a duration
            val bubbleExit =
              ObjectAnimator.ofPropertyValuesHolder(
                container,
                PropertyValuesHolder.ofFloat("scaleX", .5f, .53f),
                PropertyValuesHolder.ofFloat("scaleY", .5f, .53f),
              )
            bubbleExit.duration = 300
            bubbleExit.interpolator = OvershootInterpolator()
            bubbleExit.addUpdateListener { animation -> bubbleView.alpha = 1f - animation.animatedFraction }
            bubbleExit.addListener(
              object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // A matched pair is already hidden by fadeOutCards, so only a mismatch needs its
                // card moved back.
                override fun onAnimationEnd(animation: Animator) {
                  if (!isMatch) {
                    returnCard(card1, card2)
                  }
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
              }
            )
            bubbleExit.start()
          }

          override fun onAnimationCancel(animation: Animator) {}
          override fun onAnimationRepeat(animation: Animator) {}
        }
      )
      bubbleEnter.start()
    }
    container.addView(bubbleView)
  }

  // Slides card2 back to the cached position while fading both cards' contents back in from 0 to
  // 2.
  private fun returnCard(card1: MatchCardView, card2: MatchCardView) {
    card2
      .animate()
      .x(lastCardX)
      .y(lastCardY)
      .withStartAction { animateMismatch(card1, card2, DST_ALPHA, 2f) }
      .setInterpolator(OvershootInterpolator(0f))
      .setDuration(MISMATCH_DURATION.toLong())
      .start()
  }

  // Fades the card contents out (2 to 0) and lays card2 over card1, offset 20 px right and 20 px
  // up. After 100 ms it hides a match or shows the incorrect bubble.
  private fun finishMismatch(card1: MatchCardView, card2: MatchCardView, isMatch: Boolean) {
    animateMismatch(card1, card2, 2f, DST_ALPHA)

    card2
      .animate()
      .x(card1.x + 20)
      .y(card1.y - 20)
      .setInterpolator(OvershootInterpolator(0f))
      .withEndAction {
        if (isMatch) {
          postDelayed({ fadeOutCards(card1, card2, true) }, 100)
        } else {
          postDelayed({ createBubble(card1, card2, false) }, 100)
        }
      }
      .setDuration(MISMATCH_DURATION.toLong())
      .start()
  }

  // One animator drives four alphas: card1's definitionContainer directly, and card1's card plus
  // both parts of card2 through the listener, so they change in step.
  private fun animateMismatch(
    card1: MatchCardView,
    card2: MatchCardView,
    fromAlpha: Float,
    toAlpha: Float,
  ) {
    // Update all three simultaneously
    val listener =
      ValueAnimator.AnimatorUpdateListener { animation ->
        card1.viewBinding.card.alpha = (animation.animatedValue as Float)
        card2.viewBinding.definitionContainer.alpha = (animation.animatedValue as Float)
        card2.viewBinding.card.alpha = (animation.animatedValue as Float)
      }

    val mismatch =
      ObjectAnimator.ofFloat(card1.viewBinding.definitionContainer, "alpha", fromAlpha, toAlpha)
        .apply {
          duration = MISMATCH_DURATION.toLong()
          interpolator = OvershootInterpolator()
          addUpdateListener(listener)
        }

    mismatch.start()
  }

  // card2's scale goes 1.0 to 1.05 and back, each step taking 200 ms. The listener copies the
  // animated value, the first holder's scaleX, onto card1 so both cards pulse together.
  private fun pulseCard(card1: MatchCardView, card2: MatchCardView, isMatch: Boolean) {
    // Scale the first card along with the second
    val listener =
      ValueAnimator.AnimatorUpdateListener { animation ->
        card1.scaleX = animation.animatedValue as Float
        card1.scaleY = animation.animatedValue as Float
      }

    val pulse =
      ObjectAnimator.ofPropertyValuesHolder(
          card2,
          PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f),
          PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f),
        )
        .apply {
          duration = PULSE_DURATION.toLong()
          interpolator = OvershootInterpolator()
          addUpdateListener(listener)
        }
    pulse.addListener(
      object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
          val unpulse =
            ObjectAnimator.ofPropertyValuesHolder(
                card2,
                PropertyValuesHolder.ofFloat("scaleX", 1.05f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.05f, 1.0f),
              )
              .apply {
                duration = PULSE_DURATION.toLong()
                interpolator = OvershootInterpolator()
                addUpdateListener(listener)
              }

          unpulse.addListener(
            object : Animator.AnimatorListener {
              override fun onAnimationStart(animation: Animator) {}

              // Bringing card2 to the front keeps it drawn above card1 when it slides on top.
              override fun onAnimationEnd(animation: Animator) {
                card2.bringToFront()
                finishMismatch(card1, card2, isMatch)
              }

              override fun onAnimationRepeat(animation: Animator) {}
              override fun onAnimationCancel(animation: Animator) {}
            }
          )
          unpulse.start()
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
      }
    )
    pulse.start()
  }

  // Shows the bubble and hides both cards at once. Alpha is set to 0 on the first frame; the 300
  // ms animator only delays the switch to INVISIBLE and the selection clear.
  private fun fadeOutCards(card1: MatchCardView, card2: MatchCardView, isMatch: Boolean) {
    createBubble(card1, card2, isMatch)
    ValueAnimator.ofFloat(SRC_ALPHA, DST_ALPHA)
      .apply {
        setDuration(CORRECT_DURATION.toLong())
        addUpdateListener { animation ->
          val t = animation.animatedFraction
          card1.alpha = 0f
          card2.alpha = 0f
          // This block clears selectedCards for a match, which frees onClick for the next pair.
          if (t >= 1.0f) {
            card1.visibility = INVISIBLE
            card2.visibility = INVISIBLE
            selectedCards.clear()
          }
        }
      }
      .start()
  }

  // Runs 1500 ms after grading a match. By then fadeOutCards has set both cards INVISIBLE, so the
  // visible count already leaves them out.
  private fun onMatchFinished() {
    callback?.onSelectionCleared()

    // If all the cards are invisible in the game, the game is complete
    val visibleCount = cardViews?.count { it.visibility == VISIBLE } ?: 0
    // If cardViews is null the count is 0, which also reports completion.
    if (visibleCount <= 0) {
      callback?.onComplete()
    }
  }

  // Resets the pair and frees onClick for new selections 1500 ms after a mismatch was graded.
  private fun onMismatchFinished(card1: MatchCardView, card2: MatchCardView) {
    card1.state = CardState.DEFAULT
    card2.state = CardState.DEFAULT
    callback?.onSelectionCleared()
    selectedCards.clear()
  }

  // Grades the selected pair. A match needs only equal term text; card type is not compared.
  private fun checkPair(card1: MatchCardView, card2: MatchCardView) {

    // If either card has no term, nothing is graded and the selection is left as it is.
    val term1 = card1.data?.term ?: return
    val term2 = card2.data?.term ?: return

    val isMatch = term1 == term2
    val newState =
      if (isMatch) {
        CardState.CORRECT
      } else {
        CardState.INCORRECT
      }
    card1.state = newState
    card2.state = newState
    card1.data?.isSelected = false
    card2.data?.isSelected = false

    // Cache the position the second card returns to after a mismatch
    lastCardX = card2.x
    lastCardY = card2.y

    // For a match, from checkPair: pulse 400 ms, slide 300 ms, wait 100 ms, then bubble 600 ms.
    // The chain ends near 1400 ms, just before onMatchFinished runs at 1500 ms.
    if (isMatch) {
      attemptCount++
      card1.data?.isVisible = false
      card2.data?.isVisible = false
      // Send accessibility announcement
      val correctSelectionString =
        context.getString(R.string.a11y_correct_selection)
      context?.let { ctx ->
        val am =
          ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
          val e = AccessibilityEvent.obtain()
          e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
          e.text.add(correctSelectionString)
          am.sendAccessibilityEvent(e)
        }
      }
      // The animation chain and the delayed cleanup run independently; neither waits for the
      // other.
      pulseCard(card1, card2, true)
      postDelayed(
        { onMatchFinished() },
        CARD_DELAY_IN_MS.toLong(),
      )
      callback?.onAttempt(term1, 1)
    } else {
      // Send accessibility announcement
      val incorrectSelectionString =
        context.getString(R.string.a11y_quiz_incorrect_selection)
      context?.let { ctx ->
        val am =
          ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
          val e = AccessibilityEvent.obtain()
          e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
          e.text.add(incorrectSelectionString)
          am.sendAccessibilityEvent(e)
        }
      }
      // Since these weren't matched, we will fling the card
      pulseCard(card1, card2, false)
      // Card states stay INCORRECT, so the cards ignore deselect taps until this reset runs.
      postDelayed({ onMismatchFinished(card1, card2) }, CARD_DELAY_IN_MS.toLong())
      // Both terms are reported with status 2; only the first keeps cascadeEvent true.
      callback?.onAttempt(term1, 2)
      callback?.onAttempt(term2, 2, cascadeEvent = false)
    }
  }

  // Builds one TERM and one DEFINITION CardData per TermDef, both carrying the same term text,
  // which is what checkPair compares. The list is assigned by index to the six views, and any
  // saved selection is restored.
  fun bindTerms(solmeTia: List<TermDef>?, displayData: ArrayList<CardData>?) {
    this.solmeTia = solmeTia
    this.displayData = displayData
    // When solmeTia is null, displayData is used exactly as passed.
    if (solmeTia != null) {
      val cardDataList = ArrayList<CardData>(solmeTia.size)
      for (def in solmeTia) {
        val termData = CardData()
        termData.term = (def.term.toString())
        termData.cardType = "TERM"
        val definitionData = CardData()
        definitionData.term = (def.term.toString())
        definitionData.definition = (def.definition.toString())
        definitionData.mediaUrl = (def.media?.src())
        definitionData.mediaType = (def.media?.type)
        definitionData.mediaAlt = (def.media?.alt)
        definitionData.cardType = "DEFINITION"

        cardDataList.add(termData)
        cardDataList.add(definitionData)
      }

      // Provided display data is kept; otherwise a shuffled copy is created
      if (this.displayData == null) {
        // A shuffled copy is used only when no displayData was passed, so saved layouts keep their
        // order.
        this.displayData = ArrayList(cardDataList).also { Collections.shuffle(it) }
      }
    }
    var visibleItemCount = 0
    // displayData is assigned by position: entry i goes to cardViews[i].
    this.displayData?.let { data ->
      data.forEachIndexed { index, component ->
        val cardView = cardViews?.get(index)
        cardView?.let {
          cardView.data = component
          cardView.visibility = if (component.isVisible) VISIBLE else INVISIBLE
          cardView.state = if (component.isSelected) CardState.SELECTED else CardState.DEFAULT
        }
        // Despite its name, the counter tallies hidden cards; for example, four hidden cards (two
        // matched pairs) give attemptCount 2.
        if (!component.isVisible) {
          visibleItemCount++
        }
        if (cardView != null && component.isSelected) {
          selectedCards.add(cardView)
        }
      }
    }
    attemptCount = visibleItemCount / 2
  }

  // Handles taps on the cards. A tap toggles the selection, and the second selection starts
  // grading after a short delay.
  override fun onClick(v: View?) {
    if (v !is MatchCardView) {
      return
    }
    // Clicking anywhere on the card selects the card
    val view = v

    // Ignore the click if no data exists
    if (view.data == null) {
      return
    }

    // If the card has already been selected, remove the selection
    if (view.state == CardState.SELECTED) {
      // Only SELECTED cards toggle back; cards in other states fall through to selection.
      view.state = CardState.DEFAULT
      // Send accessibility announcement
      val unselectedText = context.getString(R.string.a11y_match_unselected)
      context?.let { ctx ->
        val am =
          ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
          val e = AccessibilityEvent.obtain()
          e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
          e.text.add(unselectedText)
          am.sendAccessibilityEvent(e)
        }
      }
      selectedCards.remove(v)
      view.data?.isSelected = false
      return // return early; that's all we want to do
    } // ...otherwise we're going to be selecting cards

    // Do not accept a third selection until the previous match has been graded
    if (selectedCards.size >= 2) {
      // Blocks a third pick until grading cleanup empties selectedCards.
      return
    }

    view.state = CardState.SELECTED
    view.data?.isSelected = true
    selectedCards.add(v)

    // Once two cards are selected, check the pair.
    if (selectedCards.size == 2) {
      // The 200 ms wait still lets the player deselect a card; the size check then skips grading
      // if one was removed.
      postDelayed(
        { if (selectedCards.size == 2) checkPair(selectedCards[0], selectedCards[1]) },
        PULSE_DURATION.toLong(),
      )
    } else {
      // Send accessibility announcement
      val selectedText = context.getString(R.string.a11y_match_selected)
      context?.let { ctx ->
        val am =
          ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
          val e = AccessibilityEvent.obtain()
          e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
          e.text.add(selectedText)
          am.sendAccessibilityEvent(e)
        }
      }
    }
  }

  companion object {
    // Animation durations and delays in ms
    private const val PULSE_DURATION = 200
    private const val MISMATCH_DURATION = 300
    /**
     * Delay before the match or mismatch cleanup. It is longer than the roughly 1400 ms animation
     * chain of a match.
     */
    private const val CARD_DELAY_IN_MS = 1500
    private const val CORRECT_DURATION = 300
    /**
     * In fadeOutCards only the animated fraction is read, so these values set the range but not
     * the card alpha.
     */
    private const val SRC_ALPHA = 1f
    private const val DST_ALPHA = 0f

    private val LONG_DELAYS = intArrayOf(300, 200, 100)
    private val MEDIUM_DELAYS = intArrayOf(200, 100, 50)
    private val SHORT_DELAYS = intArrayOf(100, 50, 50)
  }
}
