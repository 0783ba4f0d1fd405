/*
 * Runs a study practice session as one custom layout. It takes a deck from the host or an API
 * source, shows one card at a time, collects confidence ratings or learned/not-learned swipes, and
 * keeps a pie-chart summary of how many cards sit at each rating. configure must be called first:
 * it picks a rating mode (view switcher plus rating view, with flings or swipes to move back and
 * forth) or, for scales of 2 or less, a swipe mode (card stack with learned and not-learned
 * counters), then refreshDeck puts every card in the not-viewed slice and shows the card at
 * currentCardIndex. Ratings and swipes flow into advanceCard, which moves counts between slices,
 * reports to the host's PracticeCallbacks and either shows the next card or closes the session on
 * the last one. The cards list, currentCardIndex, pieEntries and legendLabels are shared by every
 * handler, and saved state brings back the deck, index and slices.
 */
package com.dratetia.study.practice.view

import accessibility.CloseIconAccessibilityDelegate
import adapter.CardStackAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.SimpleItemAnimator
import internalapi.InternalApiViewModel
import cardstack.CardStackListener
import cardstack.Direction
import cardstack.Duration
import cardstack.RewindAnimationSetting
import cardstack.StackFrom
import cardstack.SwipeAnimationSetting
import cardstack.SwipeableMethod
import com.github.mikephil.charting.data.PieEntry
import com.dratetia.study.practice.R
import com.dratetia.study.practice.view.cardstackview.CardStackLayoutManager
import com.dratetia.study.practice.view.cardstackview.CardStackView
import com.dratetia.study.practice.view.confidencerating.ConfidenceRatingView
import com.dratetia.study.practice.view.flashcard.FlashcardView
import com.dratetia.study.practice.view.summary.StudySummaryExpandView
import kotlin.math.abs
import app.flashcard.listener.PracticeCallbacks
import app.ui.mcq.McqCardView2
import app.practice.ChapterInfo
import app.practice.FlashcardLabels
import app.practice.InternalApiCardSource
import app.practice.PracticeAnswer
import app.practice.PracticeCard
import app.practice.StudyColorScheme
import app.practice.labelForCardType
import app.resource.launcher.NetworkUtils
import util.ColorHelper
import util.resolveColor

/**
 * Card-level events from all the implemented listener interfaces arrive here, and most handlers
 * pass them on to the host's PracticeCallbacks after updating this view's own state.
 */
class PracticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), StudySummaryExpandView.SummaryListener,
    FlashcardView.FlashcardListener, McqCardView2.McqCardListener,
    ConfidenceRatingView.RatingListener, CardStackListener {
    /**
     * The deck in order. It is the list handed to configure or built from the API, and this view
     * writes isRevealed, the confidence fields and the MCQ answer id straight onto these card
     * objects as the user works.
     */
    private var cards: List<PracticeCard> = emptyList()
    /**
     * Index of the card on screen. createCardView, advanceCard and the rating and hide handlers
     * all read cards at this index, so it has to stay below cards.size whenever one of them runs.
     */
    private var currentCardIndex = 0
    private var listener: PracticeCallbacks? = null
    private var summaryViewEnabled: Boolean = false
    private var correctCount = 0
    private var incorrectCount = 0
    /**
     * Number of confidence levels. A value of 2 or less puts the view into swipe mode, and the
     * value also picks which summary slots updateSummaryCounts fills.
     */
    private var ratingScale = 4
    /**
     * True when the scale is 2 or less; then the swipeable card stack and the learned/not-learned
     * counters replace the view switcher and rating view. It starts true, but configure recomputes
     * it before any card is shown.
     */
    private var isRatingScaleSmall = true
    private var swipeBlocked = false
    /**
     * Fraction of the screen height given to a card: 0.70 in swipe mode and 0.60 otherwise, set by
     * configure before any card is built.
     */
    private var cardHeightRatio = 0.6
    private var chapter: ChapterInfo? = null
    private var colors: StudyColorScheme? = null
    /**
     * Chart slices. Index 0 is the top rating and the last index is not viewed; a rating r on the
     * rating view's scale lands in slice (scale - 1 - r).
     */
    private val pieEntries = ArrayList<PieEntry>()
    /**
     * Legend text per slice, kept parallel to pieEntries; each entry's label is this text followed
     * by that slice's count.
     */
    private var legendLabels = ArrayList<String>()
    /**
     * Both flags are recomputed by showCard for the card just shown. On the last card a rating
     * enables Finish instead of advancing, and a hidden rating is not taken back out of the
     * slices.
     */
    private var isLastCard = false
    private var isFirstCard = false
    private var skipCardEnabled = true
    private var showButtons = true
    private var showFeedback = true
    private var enableTapToFlip = true
    private var labels: FlashcardLabels? = null

    /**
     * Minimum horizontal travel in pixels and minimum speed in pixels per second for a fling to
     * count as a swipe.
     */
    private val swipeDistanceThreshold = 100
    private val swipeVelocityThreshold = 100
    private lateinit var gestureDetector: GestureDetector

    private lateinit var rootContainer: ConstraintLayout
    private lateinit var summaryExpandContainer: ConstraintLayout
    private lateinit var summaryCollapseContainer: LinearLayoutCompat
    private lateinit var summaryExpandView: StudySummaryExpandView
    private lateinit var separateLine: View
    private lateinit var separateLine1: View
    private lateinit var learnedLabel: AppCompatTextView
    private lateinit var questionContainer: LinearLayoutCompat
    private lateinit var scrollView: ScrollView
    private lateinit var viewSwitcher: ViewSwitcher
    private lateinit var cardStackView: CardStackView
    private lateinit var skipButton: AppCompatTextView
    private lateinit var finishButton: AppCompatTextView
    private lateinit var collapseIcon: AppCompatImageView
    private lateinit var closeIcon: AppCompatImageView
    private lateinit var expandIcon: AppCompatImageView
    private lateinit var summaryTitle: AppCompatTextView
    private lateinit var practiceTitle: AppCompatTextView
    private lateinit var correctCountView: AppCompatTextView
    private lateinit var incorrectCountView: AppCompatTextView
    private lateinit var cardCountLabel: AppCompatTextView
    private lateinit var learnPercentage: AppCompatTextView
    private lateinit var nailedItCount: AppCompatTextView
    private lateinit var almostThereCount: AppCompatTextView
    private lateinit var notReallyCount: AppCompatTextView
    private lateinit var noClueCount: AppCompatTextView
    private lateinit var notViewedCount: AppCompatTextView
    private lateinit var nailedItCard: CardView
    private lateinit var almostThereCard: CardView
    private lateinit var notReallyCard: CardView
    private lateinit var noClueCard: CardView
    private lateinit var notViewedCard: CardView
    private lateinit var nailedItContainer: LinearLayoutCompat
    private lateinit var almostThereContainer: LinearLayoutCompat
    private lateinit var notReallyContainer: LinearLayoutCompat
    private lateinit var noClueContainer: LinearLayoutCompat
    private lateinit var notViewedContainer: LinearLayoutCompat
    private lateinit var nailedItIcon: AppCompatTextView
    private lateinit var almostThereIcon: AppCompatTextView
    private lateinit var notReallyIcon: AppCompatTextView
    private lateinit var noClueIcon: AppCompatTextView
    private lateinit var notViewedIcon: AppCompatTextView
    private lateinit var bottomInfo: AppCompatTextView
    private lateinit var confidenceRatingView: ConfidenceRatingView

    init {
        // Inflating with this view as the root attaches the layout's children, so every lookup
        // below finds its view; all lateinit view fields are set here before anything else touches
        // them.
        View.inflate(context, R.layout.view_study_practice_container, this)

        rootContainer = findViewById(R.id.root_container)
        summaryExpandContainer = findViewById(R.id.summaryExpandViewContainer)
        summaryCollapseContainer = findViewById(R.id.summaryCollapseViewContainer)
        summaryExpandView = findViewById(R.id.summaryExpandView)
        separateLine = findViewById(R.id.separateLineView)
        separateLine1 = findViewById(R.id.separateLineView1)
        learnedLabel = findViewById(R.id.learnedLabel)
        questionContainer = findViewById(R.id.questionViewContainer)
        scrollView = findViewById(R.id.scrollView)
        viewSwitcher = findViewById(R.id.viewSwitcher)
        cardStackView = findViewById(R.id.cardStackView)
        skipButton = findViewById(R.id.btnSkip)
        finishButton = findViewById(R.id.btnFinish)
        collapseIcon = findViewById(R.id.collapseIcon)
        closeIcon = findViewById(R.id.closeIcon)
        expandIcon = findViewById(R.id.expandIcon)
        summaryTitle = findViewById(R.id.summaryViewTitle)
        practiceTitle = findViewById(R.id.practiceViewTitle)
        correctCountView = findViewById(R.id.correctCount)
        incorrectCountView = findViewById(R.id.incorrectCount)
        cardCountLabel = findViewById(R.id.cardCount)
        learnPercentage = findViewById(R.id.learnPercentage)
        nailedItCount = findViewById(R.id.nailedItCount)
        almostThereCount = findViewById(R.id.almostThereCount)
        notReallyCount = findViewById(R.id.notReallyCount)
        noClueCount = findViewById(R.id.noClueCount)
        notViewedCount = findViewById(R.id.notViewedCount)
        nailedItCard = findViewById(R.id.nailedItCard)
        almostThereCard = findViewById(R.id.almostThereCard)
        notReallyCard = findViewById(R.id.notReallyCard)
        noClueCard = findViewById(R.id.noClueCard)
        notViewedCard = findViewById(R.id.notViewedCard)
        nailedItContainer = findViewById(R.id.nailedItCountContainer)
        almostThereContainer = findViewById(R.id.almostThereCountContainer)
        notReallyContainer = findViewById(R.id.notReallyCountContainer)
        noClueContainer = findViewById(R.id.noClueCountContainer)
        notViewedContainer = findViewById(R.id.notViewedCountContainer)
        nailedItIcon = findViewById(R.id.nailedItIcon)
        almostThereIcon = findViewById(R.id.almostThereIcon)
        notReallyIcon = findViewById(R.id.notReallyIcon)
        noClueIcon = findViewById(R.id.noClueIcon)
        notViewedIcon = findViewById(R.id.notViewedIcon)
        bottomInfo = findViewById(R.id.bottomInfo)
        confidenceRatingView = findViewById(R.id.confidenceRatingView)

        // The rating view starts disabled and Finish starts hidden and disabled. Revealing an
        // answer enables rating, and a rating on the last card enables Finish.
        confidenceRatingView.setListener(this)
        summaryExpandView.setListener(this)
        confidenceRatingView.disable()
        setButtonDisable(finishButton)
        finishButton.visibility = View.GONE

        viewSwitcher.setInAnimation(context, R.anim.study_fade_in_animation)

        // Flings navigate only in rating mode with skipping allowed: a left fling advances without
        // a rating and a right fling goes back. The fling still returns true when navigation is
        // off, so it is consumed either way, and a missing down event counts as position 0.
        // Example: going from x = 400 to x = 250 with little vertical travel gives diffX = -150,
        // past the 100 px threshold, so it advances if the horizontal speed is also above 100.
        gestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val diffX = e2.x - (e1?.x ?: 0f)
                val diffY = e2.y - (e1?.y ?: 0f)
                if (abs(diffX) > abs(diffY) && abs(diffX) > swipeDistanceThreshold && abs(velocityX) > swipeVelocityThreshold) {
                    if (diffX < 0f) { // Swiped left → next
                        if (!isRatingScaleSmall && skipCardEnabled) {
                            advanceCard(previousConfidence = -1, isSwipeCard = true, isSkipCard = false, isLearned = null)
                        }
                        return true
                    } else if (diffX > 0f) { // Swiped right → previous
                        if (!isRatingScaleSmall && skipCardEnabled) {
                            goToPreviousCard(isSwipeCard = true)
                        }
                        return true
                    }
                }
                return false
            }
        })
        // The scroll view and the question container feed their touches to the same detector, so a
        // fling over the card content navigates too; the detector's result is returned, so a
        // recognised fling is consumed there.
        scrollView.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        questionContainer.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        // summaryViewEnabled is still false at this point, so this always hides the collapsed
        // summary; configure evaluates the same condition again with the real setting.
        if (summaryViewEnabled && ColorHelper.isTablet(context) && !isRatingScaleSmall) {
            summaryCollapseContainer.visibility = View.VISIBLE
        } else {
            summaryCollapseContainer.visibility = View.GONE
        }

        // Closing mid-session reports the learned percentage as digits only and the count in the
        // first slice as text, or "0" when there are no slices yet.
        closeIcon.setOnClickListener {
            listener?.close(learnPercentage.text.toString().replace("%", ""), (pieEntries.firstOrNull()?.value?.toInt() ?: 0).toString())
        }

        // Collapsing hides the expanded summary, shows the expand icon and anchors the scroll
        // view's start edge to the collapsed strip, so the card area grows into the freed width.
        collapseIcon.setOnClickListener {
            listener?.summaryCollapse()
            summaryExpandContainer.visibility = View.GONE
            expandIcon.visibility = View.VISIBLE
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootContainer)
            constraintSet.connect(R.id.scrollView, ConstraintSet.START, R.id.summaryCollapseViewContainer, ConstraintSet.END)
            constraintSet.applyTo(rootContainer)
            summaryCollapseContainer.visibility = View.VISIBLE

        }

        // Expanding undoes the collapse: the expanded summary returns, the expand icon hides, and
        // the scroll view's start edge is anchored to the expanded container again.
        expandIcon.setOnClickListener {
            listener?.summaryExpand()
            summaryExpandContainer.visibility = View.VISIBLE
            expandIcon.visibility = View.GONE
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootContainer)
            constraintSet.connect(R.id.scrollView, ConstraintSet.START, R.id.summaryExpandViewContainer, ConstraintSet.END)
            constraintSet.applyTo(rootContainer)
            summaryCollapseContainer.visibility = View.GONE

        }

        // Finish is enabled only on the last card, by onRatingSelected or showCard, so this
        // advance takes the closing path: the selected rating leaves the not-viewed slice and the
        // session closes.
        finishButton.setOnClickListener {
            advanceCard(-1, false, false, null)
        }

        // In swipe mode before the last card, a skip looks and counts like a not-learned swipe:
        // the border gets the not-learned state, the card leaves by the left-up animation and the
        // incorrect counter rises. Every skip then advances with isSkipCard set, which reports
        // onSkipCard and leaves the slices untouched.
        skipButton.setOnClickListener {
            if (skipCardEnabled) {
                if (isRatingScaleSmall && !isLastCard) {
                    val currentView = viewSwitcher.currentView
                    (currentView as? FlashcardView)?.setFlashcardBoarderColor(false)

                    viewSwitcher.setOutAnimation(context, R.anim.sudy_tinder_animation_left_up)
                    incorrectCountView.text = (++incorrectCount).toString()
                }
                advanceCard(-1, false, true, null)
            }
        }

        // The close icon gets a spoken label and its own accessibility delegate, and the practice
        // title asks for accessibility focus once the layout is built.
        closeIcon.contentDescription =
            closeIcon.resources.getString(R.string.a11y_close)
        ViewCompat.setAccessibilityDelegate(
            closeIcon,
            CloseIconAccessibilityDelegate(closeIcon)
        )

        practiceTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Resizes the view switcher to fit a card. A flashcard is first capped at screen height times
     * cardHeightRatio, e.g. 2000 px × 0.6 = 1200 px; the card is then measured at the switcher's
     * exact width with unlimited height, and any other card type gets 60 px added to its measured
     * height. The height comes from the system display metrics, not from this view's own size.
     */
    private fun sizeCardContainer(view: View) {
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        if (view is FlashcardView) {
            val maxCardHeight = screenHeight * cardHeightRatio
            view.setFlashcardHeight(maxCardHeight.toInt())
        }

        view.measure(
            View.MeasureSpec.makeMeasureSpec(viewSwitcher.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val cardHeight = if (view is FlashcardView) view.measuredHeight else view.measuredHeight + 60

        val params = viewSwitcher.layoutParams
        params.height = cardHeight
        viewSwitcher.layoutParams = params
    }

    /**
     * Applies the color scheme to the fixed parts of the screen, with ColorHelper.parseColor
     * turning each scheme string into a color. refreshDeck calls it last, after the card views
     * exist; the card itself is colored separately in showCard.
     */
    private fun applyColors(practiceViewColors: StudyColorScheme) {
        val context = getContext()
        // 2 dp in pixels, used as the stroke width around the five count containers.
        val margin2 = ColorHelper.dpToPx(context, 2)
        rootContainer.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.widgetFillPrimaryColor))

        summaryExpandContainer.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.newUIWidgetFillSecondaryColor))
        summaryTitle.setTextColor(ColorHelper.parseColor(practiceViewColors.textTitleColor))
        summaryCollapseContainer.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.newUIWidgetFillSecondaryColor))

        separateLine.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.newUIWidgetBorderColor))
        separateLine1.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.newUIWidgetBorderColor))

        learnPercentage.setTextColor(ColorHelper.parseColor(practiceViewColors.percentageLabelColor))
        learnedLabel.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        questionContainer.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.newUIWidgetFillPrimaryColor))

        practiceTitle.setTextColor(ColorHelper.parseColor(practiceViewColors.textTitleColor))
        cardCountLabel.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        finishButton.setTextColor(ColorHelper.parseColor(practiceViewColors.textButtonEnableColor))

        skipButton.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))

        // Finish gets both an enabled and a disabled look here, so setButtonEnable and
        // setButtonDisable only need to flip its state and text color.
        ColorHelper.applyButtonStyle(
            finishButton,
            enabledBgColor = practiceViewColors.textPrimaryColor,
            enabledTextColor = practiceViewColors.buttonTextColor,
            disabledBgColor = practiceViewColors.newUIWidgetDisableButtonColor,
            disabledTextColor = practiceViewColors.buttonTextColor
        )

        nailedItCount.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        almostThereCount.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        notReallyCount.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        noClueCount.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        notViewedCount.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))

        nailedItIcon.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        almostThereIcon.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        notReallyIcon.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        noClueIcon.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        notViewedIcon.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))

        // Apply per-level colors to icons if at least five are given
        practiceViewColors.confidenceRatingColors?.let { colors ->
            if (colors.size >= 5) {
                // Tints run from the top rating down to not viewed, the same order as the chart
                // slices.
                nailedItIcon.backgroundTintList = ColorStateList.valueOf(ColorHelper.parseColor(colors[0]))
                almostThereIcon.backgroundTintList = ColorStateList.valueOf(ColorHelper.parseColor(colors[1]))
                notReallyIcon.backgroundTintList = ColorStateList.valueOf(ColorHelper.parseColor(colors[2]))
                noClueIcon.backgroundTintList = ColorStateList.valueOf(ColorHelper.parseColor(colors[3]))
                notViewedIcon.backgroundTintList = ColorStateList.valueOf(ColorHelper.parseColor(colors[4]))
            }
        }

        closeIcon.setColorFilter(ColorHelper.parseColor(practiceViewColors.textTertiaryColor), PorterDuff.Mode.SRC_IN)
        collapseIcon.setColorFilter(ColorHelper.parseColor(practiceViewColors.textTertiaryColor), PorterDuff.Mode.SRC_IN)
        expandIcon.setColorFilter(ColorHelper.parseColor(practiceViewColors.textTertiaryColor), PorterDuff.Mode.SRC_IN)

        // All five count containers share one border and fill style.
        listOf(
            nailedItContainer, almostThereContainer, notReallyContainer,
            noClueContainer, notViewedContainer
        ).forEach {
            ColorHelper.applyCardStyle(
                container = it,
                strokeColor = practiceViewColors.newUIWidgetBorderColor,
                fillColor = practiceViewColors.newUIWidgetFillSecondaryColor,
                strokeWidthPx = margin2
            )
        }
        confidenceRatingView.setConfidenceRatingViewColors(practiceViewColors)
        incorrectCountView.setTextColor(ColorHelper.parseColor(practiceViewColors.learnedIndicatorTextColor))
        correctCountView.setTextColor(ColorHelper.parseColor(practiceViewColors.learnedIndicatorTextColor))

        // The incorrect counter sits on the not-learned color and the correct counter on the
        // learned color; both use the same text color.
        ColorHelper.applyTextStyle(
            view = incorrectCountView,
            backgroundColor = practiceViewColors.notLearnedIndicatorColor,
            textColor = practiceViewColors.learnedIndicatorTextColor
        )

        ColorHelper.applyTextStyle(
            view = correctCountView,
            backgroundColor = practiceViewColors.learnedIndicatorColor,
            textColor = practiceViewColors.learnedIndicatorTextColor
        )
    }

    /**
     * Builds the swipe-mode card stack: one visible card, horizontal drags only, a swipe threshold
     * of 0.3 and up to 20 degrees of tilt. Swipe blocking is read from swipeBlocked, so configure
     * must set it before this runs. The adapter gets the same cards list, display flags and height
     * ratio, with this view as the listener for its cards.
     */
    private fun setupCardStack() {
        val cardStackLayoutManager = CardStackLayoutManager(getContext(), this).apply {
            setStackFrom(StackFrom.None)
            setVisibleCount(1)
            setTranslationInterval(8.0f)
            setScaleInterval(0.95f)
            setSwipeThreshold(0.3f)
            setMaxDegree(20.0f)
            setDirections(Direction.HORIZONTAL)
            setCanScrollHorizontal(true)
            setCanScrollVertical(false)
            setSwipeBlocked(swipeBlocked)
            setSwipeableMethod(SwipeableMethod.AutomaticAndManual)

            // Automatic swipes leave downward on the fast duration; rewinds come back from the top
            // on the slow duration, both decelerating.
            setSwipeAnimationSetting(
                SwipeAnimationSetting.Builder()
                    .setDirection(Direction.Bottom)
                    .setDuration(Duration.Fast.duration)
                    .setInterpolator(DecelerateInterpolator()).build()
            )

            setReverseSwipeAnimationSetting(
                RewindAnimationSetting.Builder()
                    .setDirection(Direction.Top)
                    .setDuration(Duration.Slow.duration)
                    .setInterpolator(DecelerateInterpolator()).build()
            )

        }

        cardStackView.layoutManager = cardStackLayoutManager
        cardStackView.adapter = CardStackAdapter(
            getContext(), cards, showButtons, showFeedback, enableTapToFlip, cardHeightRatio, this
        )

        // Change animations are turned off so that rebinding a card in place does not cross-fade
        // it.
        val animator = cardStackView.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        // The stack is 3 % of the screen taller than a card, e.g. 2000 px × (0.70 + 0.03) = 1460
        // px in swipe mode.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val cardHeight = screenHeight * (cardHeightRatio + 0.03)
        val params = cardStackView.layoutParams
        params.height = cardHeight.toInt()
        cardStackView.layoutParams = params
    }

    /**
     * Builds the view for the card at currentCardIndex, telling the listener the card is loading
     * before anything is built. A card format of MULTIPLE_CHOICE, in any letter case, gives a
     * multiple-choice view wired to this view's MCQ callbacks; any other format gives a flashcard
     * bound with the screen height and display flags. Configured labels replace button text when
     * present. The caller has to show the returned view.
     */
    private fun createCardView(): View {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        listener?.onLoadFlashcard(cards[currentCardIndex])
        return if (cards[currentCardIndex].cardFormat.equals("MULTIPLE_CHOICE", ignoreCase = true)) {
            McqCardView2(getContext()).apply {
                layoutParams = params
                bindQuestion(cards[currentCardIndex])
                labels?.let { l ->
                    configureLabels(l.mcqSubmitAnswerButtonLabel, l.disclaimerLinkLabels)
                }
                setListener(this@PracticeView)
            }
        } else {
            FlashcardView(getContext()).apply {
                layoutParams = params
                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                bindCard(
                    cardData = cards[currentCardIndex],
                    rootContainerHeight = screenHeight,
                    showButtons = showButtons,
                    showFeedback = showFeedback,
                    enableTapToFlip = enableTapToFlip,
                    listener = this@PracticeView
                )
                labels?.let { l ->
                    setButtonLabels(
                        revealButtonLabel = l.revealButtonLabel,
                        hideButtonLabel = l.hideButtonLabel,
                        disclaimerLinkLabels = l.disclaimerLinkLabels
                    )
                }
            }
        }
    }

    /**
     * Fetches the deck only when the network is available and rebuilds the session on each
     * non-empty result. Each group becomes one card: its answer is the value of the first correct
     * item, or an empty string when none is correct, and a null id or correlation id becomes an
     * empty string. With no network, a null result or no groups, the session closes with two empty
     * strings.
     */
    private fun loadCardsFromApi(
        deckId: String,
        isEnableSpaceRepetition: Boolean,
        apiHandler: InternalApiViewModel,
        viewLifecycleOwner: LifecycleOwner
    ) {
        getContext()?.let { ctx ->
            if (NetworkUtils.isNetworkAvailable(ctx)) {
                val response = apiHandler.loadDeckCards(deckId, isEnableSpaceRepetition)

            response.observe(viewLifecycleOwner) { deckResponse ->
                if (deckResponse != null && deckResponse.groups.isNotEmpty()) {
                    val list = ArrayList<PracticeCard>()
                    for (group in deckResponse.groups) {
                        // Every item of the group is kept as an answer option, correct or not.
                        val practiceAnswers = group.items.map {
                            PracticeAnswer(it.correct, it.id, it.type, it.value)
                        }
                        val card = PracticeCard(
                            id = group.id?:"",
                            question = group.question,
                            answer = group.items.firstOrNull(){it.correct}?.value ?: "",
                            cardType = labelForCardType(group.cardType),
                            correlationId = group.correlationId?:"",
                            practiceAnswers = practiceAnswers,
                            cardFormat= group.cardFormat,
                            category = group.cardType,
                            chapterId = group.chapterId,
                            previousConfidence = group.previousConfidence

                        );

                        list.add(card)
                    }
                    cards = list
                    refreshDeck()
                } else {

                    listener?.close("", "")
                }
            }}else {
             listener?.close("", "")
            }


        }
    }

    /**
     * Resets the session for the current cards: builds the legend, puts every card in the
     * not-viewed slice, draws the summary, then shows the card at currentCardIndex and builds the
     * card stack, or closes when the deck is empty. Colors are applied last, after every view they
     * style exists.
     */
    private fun refreshDeck() {
        val l = labels
        // Configured rating labels each get ": " appended and the not-viewed label is added last;
        // without them the five built-in labels are used in the order nailed it, almost there, not
        // really, no clue, not viewed.
        if (l != null && l.confidenceRatingLabels.isNotEmpty()) {
            legendLabels = ArrayList(l.confidenceRatingLabels.map { "$it: " })
            legendLabels.add(context.getString(R.string.study_summary_not_viewed_legend_label))
        } else {
            legendLabels = arrayListOf(
                getContext().getString(R.string.study_summary_nailed_it_legend_label),
                getContext().getString(R.string.study_summary_almost_there_legend_label),
                getContext().getString(R.string.study_summary_not_really_legend_label),
                getContext().getString(R.string.study_summary_no_clue_legend_label),
                getContext().getString(R.string.study_summary_not_viewed_legend_label),
            )
        }
        // With more labels than the scale's slices plus not viewed, the list is replaced by
        // ColorHelper.mergeSmallSlices. The five built-in labels on a scale of 3 exceed 4 and go
        // through it, while a scale of 4 keeps all five.
        if (legendLabels.size > ratingScale + 1) {
            legendLabels = ColorHelper.mergeSmallSlices(legendLabels, ratingScale)
        }

        pieEntries.clear()

        // Every rated slice starts at 0 and the last, not-viewed slice holds the whole deck; with
        // 12 cards and five labels the values are 0, 0, 0, 0, 12.
        for (i in 0 until (legendLabels.size - 1)) {
            pieEntries.add(PieEntry(0f, legendLabels[i] + "0"))
        }
        pieEntries.add(PieEntry(cards.size.toFloat(), legendLabels.last() + cards.size))
        colors?.let { summaryExpandView.setPieChartColors(it) }
        summaryExpandView.updateSummary(cards.size, pieEntries, ratingScale)

        updateSummaryCounts(cards.size, ratingScale)

        // createCardView reads cards[currentCardIndex], so this check keeps an empty deck away
        // from it.
        if (cards.isNotEmpty()) {
            showCard(createCardView())
            setupCardStack()
        } else {
            listener?.close("", "")
        }
        colors?.let { applyColors(it) }
    }

    /**
     * Moves forward from the current card. A rated advance (a rating selected, not a swipe or
     * skip) reports the translated rating and moves one count from the earlier slice into the
     * selected one; a swipe with a decision does the same on the two-slice layout. The card is
     * then reported as swiped and, if skipped, as skipped. On the last card the session closes;
     * otherwise the index moves on and the next card is shown. previousConfidence is the card's
     * earlier rating, or -1 when its count still sits in not viewed.
     */
    private fun advanceCard(
        previousConfidence: Int = -1,
        isSwipeCard: Boolean = false,
        isSkipCard: Boolean = false,
        isLearned: Boolean? = null
    ) {

        // A missing selection counts as -1, so an advance without a rating that is also not a
        // swipe decision passes both update branches and only moves on.
        val selectedConfidence = confidenceRatingView.getSelectedRating() ?: -1
        if (selectedConfidence > -1 && !isSwipeCard && !isSkipCard) {

            // Translate the selected rating for the listener according to the rating scale
            val selectedRating = when (ratingScale) {
                // On a 2-level scale the view's ratings 1 and 3 become 0 and 3; on a 3-level scale
                // 1, 2 and 3 become 0, 1 and 3. Any other value becomes -1, and larger scales pass
                // the rating through unchanged.
                2 -> when (selectedConfidence) {
                    1 -> 0
                    3 -> 3
                    else -> -1
                }
                3 -> when (selectedConfidence) {
                    1 -> 0
                    2 -> 1
                    3 -> 3
                    else -> -1
                }
                else -> selectedConfidence
            }
            listener?.onRatingSelected(selectedRating, cards[currentCardIndex])

            // Before the last card the listener also hears of the move, with the raw selected
            // rating and the card that comes next.
            if (!isLastCard) {
                listener?.onMovedNextCard(
                    confidenceRatingView.getSelectedRating()!!, cards[currentCardIndex + 1], isSwipeCard, isSkipCard
                )
            }

            // The slice index is the rating view's scale minus 1 minus the rating. Example on a
            // scale of 4: a card first rated 2 adds one to slice 1 and takes one from the
            // not-viewed slice; re-rated 3 with previousConfidence 2, it adds one to slice 0 and
            // takes one from slice 1.
            val selectedPieIndex = confidenceRatingView.getRatingScale() - 1 - confidenceRatingView.getSelectedRating()!!
            val previousPieIndex = confidenceRatingView.getRatingScale() - 1 - previousConfidence
            val selectedPieValue = pieEntries[selectedPieIndex].value + 1f
            val previousPieValue = if (previousConfidence < 0) {
                pieEntries[pieEntries.size - 1].value - 1f
            } else {
                pieEntries[previousPieIndex].value - 1f
            }

            // Entries are replaced rather than changed in place so that each label carries the new
            // count.
            pieEntries[selectedPieIndex] = PieEntry(selectedPieValue, legendLabels[selectedPieIndex] + selectedPieValue.toInt())
            if (previousConfidence < 0) {
                pieEntries[pieEntries.size - 1] = PieEntry(previousPieValue, legendLabels[legendLabels.size - 1] + previousPieValue.toInt())
            } else {
                pieEntries[previousPieIndex] = PieEntry(previousPieValue, legendLabels[previousPieIndex] + previousPieValue.toInt())
            }

            // The learned percentage is the first slice over the deck size, truncated: 3 of 8
            // cards gives 37 %.
            val learnedPercentage = if (cards.isNotEmpty()) {
                ((pieEntries[0].value / cards.size) * 100).toInt()
            } else {
                0
            }

            summaryExpandView.renderChart(cards.size, pieEntries, ratingScale)
            learnPercentage.text = "$learnedPercentage%"
            nailedItCount.text = pieEntries[0].value.toInt().toString()
            // Same slot layout as updateSummaryCounts, filled from the slices just changed.
            when (ratingScale) {
                3 -> {
                    notReallyCard.visibility = View.GONE
                    almostThereCount.text = pieEntries[1].value.toInt().toString()
                    noClueCount.text = pieEntries[2].value.toInt().toString()
                    notViewedCount.text = pieEntries[3].value.toInt().toString()
                }
                2 -> {
                    notReallyCard.visibility = View.GONE
                    almostThereCard.visibility = View.GONE
                    noClueCount.text = pieEntries[1].value.toInt().toString()
                    notViewedCount.text = pieEntries[2].value.toInt().toString()
                }
                else -> {
                    almostThereCount.text = pieEntries[1].value.toInt().toString()
                    notReallyCount.text = pieEntries[2].value.toInt().toString()
                    noClueCount.text = pieEntries[3].value.toInt().toString()
                    notViewedCount.text = pieEntries[4].value.toInt().toString()
                }

            }

            // The selection is cleared so the next card starts unrated unless its stored rating is
            // restored further down.
            confidenceRatingView.clearSelectedRating()
        } else if (isSwipeCard && isLearned != null) {
            // A swipe decision reports 3 for learned and 0 otherwise. Learned adds to slice 0 and
            // not learned to slice 1, and with previousConfidence -1, which both swipe paths pass,
            // the count comes out of the last, not-viewed slice. Example with 10 cards: a first
            // right swipe gives slice 0 a value of 1, not viewed 9, and 10 % learned.
            listener?.onRatingSelected(if (isLearned) 3 else 0, cards[currentCardIndex])

            val selectedPieIndex = if (isLearned) 0 else 1
            val previousPieIndex = 1 - previousConfidence

            val selectedPieValue = pieEntries[selectedPieIndex].value + 1f
            val previousPieValue = if (previousConfidence < 0) {
                pieEntries[pieEntries.size - 1].value - 1f
            } else {
                pieEntries[previousPieIndex].value - 1f
            }

            pieEntries[selectedPieIndex] = PieEntry(selectedPieValue, legendLabels[selectedPieIndex] + selectedPieValue.toInt())
            if (previousConfidence < 0) {
                pieEntries[pieEntries.size - 1] = PieEntry(previousPieValue, legendLabels[legendLabels.size - 1] + previousPieValue.toInt())
            } else {
                pieEntries[previousPieIndex] = PieEntry(previousPieValue, legendLabels[previousPieIndex] + previousPieValue.toInt())
            }

            val learnedPercentage = if (cards.isNotEmpty()) {
                ((pieEntries[0].value / cards.size) * 100).toInt()
            } else {
                0
            }

            summaryExpandView.renderChart(cards.size, pieEntries, ratingScale)
            learnPercentage.text = "$learnedPercentage%"
            // The summary here always uses the two-slot layout, hiding the almost-there and
            // not-really slots.
            nailedItCount.text = pieEntries[0].value.toInt().toString()
            notReallyCard.visibility = View.GONE
            almostThereCard.visibility = View.GONE
            noClueCount.text = pieEntries[1].value.toInt().toString()
            notViewedCount.text = pieEntries[2].value.toInt().toString()
        }
        // On the last card the index stays put. The session ends through close, with the learned
        // percent without "%" and the value of slice 0 as text.
        finishButton.visibility = View.GONE
        // Both paths report the swipe result and any skip for the card still at currentCardIndex,
        // before the index changes.
        if (isLastCard) {
            notifySwipeResult(isSwipeCard, isLearned)
            if (isSkipCard) listener?.onSkipCard(cards[currentCardIndex])
            setButtonDisable(finishButton)
            confidenceRatingView.disable()
            listener?.close(learnPercentage.text.toString().replace("%", ""), pieEntries[0].value.toInt().toString())
        } else {
            notifySwipeResult(isSwipeCard, isLearned)
            if (isSkipCard) listener?.onSkipCard(cards[currentCardIndex])
            // The rating view is disabled before the next card is shown and re-enabled at once
            // only if that card's answer was already revealed, so an unrevealed card cannot be
            // rated.
            currentCardIndex++
            setButtonDisable(finishButton)
            confidenceRatingView.disable()
            // Bounds check before reading the next card; the index cannot move past the last card
            // here because the last card takes the closing path.
            if (cards.isNotEmpty() && currentCardIndex < cards.size) {
                val currentCard = cards[currentCardIndex]
                if (currentCard.isRevealed) {
                    confidenceRatingView.setSelectedRating(currentCard.currentConfidenceRating)
                    confidenceRatingView.enable()
                }
                showCard(createCardView())
            }
        }
    }

    /**
     * Steps back one card and does nothing on the first. The listener first gets the card being
     * returned to, then, for a swipe, a right-swipe report for it. The rating view comes back
     * enabled, with the stored rating, only if that card's answer was revealed. Going back leaves
     * the slices as they are, so the card's count stays where its rating put it until it is
     * re-rated.
     */
    private fun goToPreviousCard(isSwipeCard: Boolean) {
        if (!isFirstCard) {
            listener?.onMovedPreviousCard(cards[currentCardIndex - 1], isSwipeCard)
        }
        if (!isFirstCard) {
            currentCardIndex--
            if (isSwipeCard) {
                listener?.onSwipeRightCard(cards[currentCardIndex])
            }
            finishButton.visibility = View.GONE
            if (cards[currentCardIndex].isRevealed) {
                confidenceRatingView.enable()
                if (cards[currentCardIndex].currentConfidenceRating > -1) {
                    confidenceRatingView.setSelectedRating(cards[currentCardIndex].currentConfidenceRating)
                }
            } else {
                confidenceRatingView.disable()
            }
            if (cards.isNotEmpty()) showCard(createCardView())
        }
    }

    /**
     * Handles a swipe-mode decision from the card's own swipe callbacks. Before the last card it
     * colors the border for the decision, picks the matching exit animation and raises the correct
     * or incorrect counter; on the last card only the advance runs, which records the slice and
     * closes the session.
     */
    private fun onSwipeDecision(isLearned: Boolean) {
        if (!isLastCard) {
            val currentView = viewSwitcher.currentView
            (currentView as? FlashcardView)?.setFlashcardBoarderColor(isLearned)

            val animResId = if (isLearned) R.anim.sudy_tinder_animation_right_up else R.anim.sudy_tinder_animation_left_up
            viewSwitcher.setOutAnimation(getContext(), animResId)

            if (isLearned) correctCountView.text = (++correctCount).toString() else incorrectCountView.text = (++incorrectCount).toString()
        }
        advanceCard(-1, true, false, isLearned)
    }

    /**
     * Writes the percentage and the per-slot counts from pieEntries. On a scale of 3 the
     * not-really slot is hidden and slices 1 to 3 fill almost there, no clue and not viewed; on a
     * scale of 2 two slots are hidden and slices 1 and 2 fill no clue and not viewed; any other
     * scale fills all five slots, so pieEntries needs at least five entries then. An empty deck
     * shows 0 %.
     */
    private fun updateSummaryCounts(totalCardCount: Int, ratingScale: Int) {
        val learnedPercentage = if (totalCardCount > 0) {
            ((pieEntries[0].value / totalCardCount) * 100).toInt()
        } else {
            0
        }
        learnPercentage.text = "$learnedPercentage%"
        nailedItCount.text = pieEntries[0].value.toInt().toString()

        when (ratingScale) {
            3 -> {
                notReallyCard.visibility = View.GONE
                almostThereCount.text = pieEntries[1].value.toInt().toString()
                noClueCount.text = pieEntries[2].value.toInt().toString()
                notViewedCount.text = pieEntries[3].value.toInt().toString()
            }
            2 -> {
                notReallyCard.visibility = View.GONE
                almostThereCard.visibility = View.GONE
                noClueCount.text = pieEntries[1].value.toInt().toString()
                notViewedCount.text = pieEntries[2].value.toInt().toString()
            }
            else -> {
                almostThereCount.text = pieEntries[1].value.toInt().toString()
                notReallyCount.text = pieEntries[2].value.toInt().toString()
                noClueCount.text = pieEntries[3].value.toInt().toString()
                notViewedCount.text = pieEntries[4].value.toInt().toString()
            }
        }
    }

    /**
     * Entry point the host calls to start a session. It stores the options, switches between swipe
     * mode (card stack and counters) and rating mode (view switcher, rating view, skip), sets the
     * card height ratio, then loads cards from the API source when one is given, otherwise from
     * cardList. With neither, the session closes at once with two empty strings. Every field is
     * set before loading because refreshDeck, createCardView and setupCardStack read them.
     */
    fun configure(
        summaryTitle: String = "",
        chapterTitle: String = "",
        chapter: ChapterInfo? = null,
        cardList: List<PracticeCard>? = null,
        ratingScale: Int = 4,
        showCardCount: Boolean = false,
        showSummaryView: Boolean = true,
        showConfidenceRating: Boolean = true,
        skipCardEnabled: Boolean = true,
        showButtons: Boolean = true,
        showFeedback: Boolean = true,
        enableTapToFlip: Boolean = true,
        fetchCardsByInternalApi: InternalApiCardSource? = null,
        labels: FlashcardLabels? = null,
        colors: StudyColorScheme? = null,
        listener: PracticeCallbacks,
        isSwipeBlocked: Boolean = false,
        correctCount: Int = 0,
        incorrectCount: Int = 0
    ) {
        this.swipeBlocked = isSwipeBlocked
        this.listener = listener
        this.ratingScale = ratingScale
        this.chapter = chapter
        this.colors = colors
        this.labels = labels
        this.skipCardEnabled = skipCardEnabled
        this.showButtons = showButtons
        this.showFeedback = showFeedback
        this.enableTapToFlip = enableTapToFlip
        this.summaryViewEnabled = showSummaryView
        this.correctCount = correctCount
        this.incorrectCount = incorrectCount
        // The title views are looked up again and given the new text.
        this.summaryTitle = findViewById<AppCompatTextView>(R.id.summaryViewTitle).apply { text = summaryTitle }
        this.practiceTitle = findViewById<AppCompatTextView>(R.id.practiceViewTitle).apply { text = chapterTitle }
        cardCountLabel.visibility = if (showCardCount) View.VISIBLE else View.GONE
        confidenceRatingView.setScale(ratingScale)
        labels?.let {
            confidenceRatingView.setLabels(it.confidenceIntroLabel, it.confidenceRatingLabels)
        }
        isRatingScaleSmall = ratingScale <= 2
        // The rating view shows only in rating mode and only when showConfidenceRating is on.
        confidenceRatingView.visibility = if (isRatingScaleSmall || !showConfidenceRating) View.GONE else View.VISIBLE
        viewSwitcher.visibility = if (isRatingScaleSmall) View.GONE else View.VISIBLE
        cardStackView.visibility = if (isRatingScaleSmall) View.VISIBLE else View.GONE
        // The collapsed summary strip appears only on tablets, in rating mode, with the summary
        // turned on.
        val showCollapseView = showSummaryView && ColorHelper.isTablet(context) && !isRatingScaleSmall

        summaryCollapseContainer.visibility =
            if (showCollapseView) View.VISIBLE else View.GONE

        correctCountView.visibility = if (isRatingScaleSmall) View.VISIBLE else View.GONE
        incorrectCountView.visibility = if (isRatingScaleSmall) View.VISIBLE else View.GONE
        correctCountView.text = correctCount.toString()
        incorrectCountView.text = incorrectCount.toString()
        bottomInfo.visibility = if (isRatingScaleSmall) View.VISIBLE else View.GONE
        // Swipe mode gives cards a larger share of the screen, 0.70 against 0.60.
        cardHeightRatio = if (isRatingScaleSmall) 0.70 else 0.60


        if (fetchCardsByInternalApi != null) {
            loadCardsFromApi(
                deckId = fetchCardsByInternalApi.deckId,
                isEnableSpaceRepetition = fetchCardsByInternalApi.enableSpaceRepetition,
                apiHandler = fetchCardsByInternalApi.apiViewModel,
                viewLifecycleOwner = fetchCardsByInternalApi.lifecycleOwner
            )
        } else {
            if (cardList != null) {
                cards = cardList
                refreshDeck()
            } else {
                listener.close("", "")
            }
        }
    }

    /**
     * Called when a swipe is tried on the stack while swiping is blocked; the listener hears of it
     * and, if the top card shows its answer, the card gets the same handling as a tap.
     */
    override fun onCardSwipeAttemptBlocked() {
        listener?.onCardSwipeAttemptBlocked()
        val currentView = cardStackView.currentChild as? FlashcardView
        if (currentView?.isAnswerRevealed() == true) {
            currentView.onCardTapped()
        }
    }

    /**
     * Hiding an answer disables and clears the rating and hides Finish, so the card has to be
     * revealed again before it can be rated.
     */
    override fun onClickButtonToHideAnswer(card: PracticeCard) {
        confidenceRatingView.disable()
        confidenceRatingView.clearSelectedRating()
        // Hiding the answer drops the stored rating and returns its count to not viewed, so coming
        // back to this card does not restore it.
        returnRatingToNotViewed(cards[currentCardIndex].currentConfidenceRating)
        cards[currentCardIndex].currentConfidenceRating = -1
        setButtonDisable(finishButton)
        finishButton.visibility = View.GONE
        card.isRevealed = false
        listener?.onClickButtonToHideAnswer(card)
    }

    /**
     * Revealing enables the rating view; Finish appears on the last card but stays disabled until
     * a rating arrives in onRatingSelected.
     */
    override fun onClickButtonToRevealAnswer(card: PracticeCard) {
        confidenceRatingView.enable()
        setButtonDisable(finishButton)
        finishButton.visibility = if (isLastCard) View.VISIBLE else View.GONE
        card.isRevealed = true
        listener?.onClickButtonToRevealAnswer(card)
    }

    /**
     * Passed straight to the host.
     */
    override fun onClickCreatedByLabelFlashcard(card: PracticeCard) {
        listener?.onClickCreatedByLabelFlashcard(card)
    }

    /**
     * On rotation the card area is sized again against the new screen height: the stack to
     * cardHeightRatio + 0.03 of it in swipe mode, otherwise the switcher around the current card
     * through sizeCardContainer.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            if (isRatingScaleSmall) {
                val params = cardStackView.layoutParams
                params.height = (Resources.getSystem().displayMetrics.heightPixels * (cardHeightRatio + 0.03)).toInt()
                cardStackView.layoutParams = params
            } else {
                sizeCardContainer(viewSwitcher.currentView)
            }
        }
    }

    override fun onCreatedByClickMcq(card: PracticeCard) {
        listener?.onCreatedByClickMcq(card)
    }

    /**
     * Only a state this view saved is unpacked; any other state goes straight to the superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The deck, index and slices come back from the saved state. The chart and counters are
        // redrawn from them before the current card is rebuilt. A state read from a parcel has no
        // listener, so the one the host configured stays.
        super.onRestoreInstanceState(state.parentState)
        cards = state.cardList
        listener = state.listener ?: listener
        currentCardIndex = state.currentCardPosition
        pieEntries.clear()
        pieEntries.addAll(state.entries)
        summaryExpandView.renderChart(state.totalCardCount, pieEntries, state.ratingScale)
        updateSummaryCounts(state.totalCardCount, state.ratingScale)
        if (cards.isNotEmpty()) {
            showCard(createCardView())
        } else {
            listener?.close("", "")
        }
    }

    /**
     * Saves the deck, index, slices and scale with the parent state. The card list and pieEntries
     * are handed over as the live objects and are copied into a parcel only when writeToParcel
     * runs.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return SavedState(
            parentState = superState!!,
            listener = listener,
            currentCardPosition = currentCardIndex,
            totalCardCount = cards.size,
            cardList = cards,
            entries = pieEntries,
            ratingScale = ratingScale)
    }

    /**
     * Submitting a multiple-choice answer counts as revealing it: the listener hears first, then
     * rating is enabled, Finish appears on the last card, and the chosen answer id is kept on the
     * card.
     */
    override fun onSubmitMcqAnswer(card: PracticeCard, selectedAnswerId: Long, isCorrect: Boolean) {
        listener?.onSubmitMcqAnswer(card, selectedAnswerId, isCorrect)
        confidenceRatingView.enable()
        setButtonDisable(finishButton)
        finishButton.visibility = if (isLastCard) View.VISIBLE else View.GONE
        card.isRevealed = true
        card.mcqSelectedAnswerId = selectedAnswerId

    }

    /**
     * In swipe mode a left swipe means not learned; in rating mode it moves forward without a
     * rating when skipping is allowed.
     */
    override fun onSwipeLeft(isSwipeCard: Boolean) {
        if (isRatingScaleSmall) {
            onSwipeDecision(false)
        } else {
            if (skipCardEnabled) {
                advanceCard(previousConfidence = -1, isSwipeCard = true, isSkipCard = false, isLearned = null)
            }
        }
    }

    /**
     * In swipe mode a right swipe means learned; in rating mode it goes back one card when
     * skipping is allowed.
     */
    override fun onSwipeRight(isSwipeCard: Boolean) {
        if (isRatingScaleSmall) {
            onSwipeDecision(true)
        } else {
            if (skipCardEnabled) {
                goToPreviousCard(isSwipeCard = true)
            }
        }
    }

    /**
     * Same steps as hiding by button, reported through the tap callback instead.
     */
    override fun onTapFlashcardToHideAnswer(card: PracticeCard) {
        confidenceRatingView.disable()
        confidenceRatingView.clearSelectedRating()
        returnRatingToNotViewed(cards[currentCardIndex].currentConfidenceRating)
        cards[currentCardIndex].currentConfidenceRating = -1
        setButtonDisable(finishButton)
        finishButton.visibility = View.GONE
        card.isRevealed = false
        listener?.onTapFlashcardToHideAnswer(card)
    }

    /**
     * Unlike the button path, a tap shows Finish on the last card only in rating mode.
     */
    override fun onTapFlashcardToRevealAnswer(card: PracticeCard) {
        confidenceRatingView.enable()
        setButtonDisable(finishButton)
        finishButton.visibility = if (isLastCard && !isRatingScaleSmall) View.VISIBLE else View.GONE
        card.isRevealed = true
        listener?.onTapFlashcardToRevealAnswer(card)
    }

    /**
     * Feedback taps on either card type are passed straight to the host.
     */
    override fun onThumbsDownClickFlashcard(card: PracticeCard) {
        listener?.onThumbsDownClickFlashcard(card)
    }

    override fun onThumbsDownClickMCQ(card: PracticeCard) {
        listener?.onThumbsDownClickMCQ(card)
    }

    override fun onThumbsUpClickFlashcard(card: PracticeCard) {
        listener?.onThumbsUpClickFlashcard(card)
    }

    override fun onThumbsUpClickMCQ(card: PracticeCard) {
        listener?.onThumbsUpClickMCQ(card)
    }

    /**
     * Touches on this view go to the fling detector first; the superclass sees the event only when
     * the detector does not take it.
     */
    override fun onTouchEvent(event: MotionEvent?) = gestureDetector.onTouchEvent(event!!) || super.onTouchEvent(event)

    /**
     * These card stack callbacks need no handling here.
     */
    override fun onItemClick(view: View?, position: Int) {}

    override fun onItemLongClick(view: View?, position: Int) {}

    override fun onStackChanged() {}

    override fun onStackEmpty() {}

    /**
     * A drag released short of a swipe puts the card's normal background back.
     */
    override fun onCardCanceled() {
        val currentView = cardStackView.currentChild as? FlashcardView
        currentView?.applyCardBackground()
    }

    /**
     * A finished stack swipe: right marks learned and left not learned, each raising its counter
     * and setting the border. Any other direction leaves isLearned null, so advanceCard moves on
     * without touching the slices. The background is reset before the advance.
     */
    override fun onCardSwiped(direction: Direction?) {
        val currentView = cardStackView.currentChild as? FlashcardView
        var isLearned: Boolean? = null
        when (direction) {
            Direction.Right -> {
                currentView?.setFlashcardBoarderColor(true)
                isLearned = true
                correctCountView.text = (++correctCount).toString()
            }
            Direction.Left -> {
                currentView?.setFlashcardBoarderColor(false)
                isLearned = false
                incorrectCountView.text = (++incorrectCount).toString()
            }
            else -> {}
        }
        currentView?.applyCardBackground()
        advanceCard(-1, true, false, isLearned)
    }

    /**
     * Past a drag ratio of 0.6 the border previews the decision for a left or right drag, and any
     * other direction resets the background; below that nothing changes.
     */
    override fun onCardDragged(direction: Direction?, ratio: Float) {
        val currentView = cardStackView.currentChild as? FlashcardView
        if(ratio > 0.6){
            when (direction) {
                Direction.Right -> currentView?.setFlashcardBoarderColor(true)
                Direction.Left -> currentView?.setFlashcardBoarderColor(false)
                else -> {
                    currentView?.applyCardBackground()
                }
            }
        }
    }

    /**
     * A new rating for the current card. Its earlier rating, if any, is kept as previousConfidence
     * so that slice can give its count back. Before the last card this advances at once and also
     * moves the card stack on; on the last card it only enables Finish and hides Skip, leaving the
     * slices alone until Finish.
     */
    override fun onRatingSelected(rating: Int) {
        val currentCard = cards[currentCardIndex]
        var previousSelectedConfidence = -1
        if (currentCard.currentConfidenceRating != -1) {
            previousSelectedConfidence = currentCard.currentConfidenceRating
            currentCard.previousConfidence = currentCard.currentConfidenceRating
        }

        cards[currentCardIndex].currentConfidenceRating = rating

        if (isLastCard) {
            setButtonEnable(finishButton)
            skipButton.visibility = View.GONE
        } else {
            advanceCard(previousSelectedConfidence, false, false, null)
            cardStackView.scrollToNext()
        }
    }

    /**
     * Keeps the listener and card list as object references alongside the parent state. A parcel
     * carries all but the listener, which comes back null.
     */
    private class SavedState(
        val parentState: Parcelable,
        val listener: PracticeCallbacks?,
        val currentCardPosition: Int,
        val totalCardCount: Int,
        val cardList: List<PracticeCard>,
        val entries: ArrayList<PieEntry>,
        val ratingScale: Int
    ) : BaseSavedState(parentState) {

        /**
         * The write order has to match createFromParcel exactly: parent state, position, total,
         * cards, entry count with value and label pairs, then scale. Cards go through
         * Parcel.writeList, so PracticeCard must be a type a Parcel can write.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            parcel.writeInt(currentCardPosition)
            parcel.writeInt(totalCardCount)
            parcel.writeList(cardList)
            parcel.writeInt(entries.size)
            entries.forEach { parcel.writeFloat(it.value); parcel.writeString(it.label) }
            parcel.writeInt(ratingScale)
        }

        /**
         * Reads back in the write order; the listener slot is null, and slices are rebuilt from
         * the stored count of value and label pairs.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState = SavedState(
                parcel.readParcelable(SavedState::class.java.classLoader)!!,
                null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readArrayList(PracticeCard::class.java.classLoader)!!.map { it as PracticeCard },
                ArrayList(List(parcel.readInt()) { PieEntry(parcel.readFloat(), parcel.readString()) }),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }

    /**
     * Makes a built card current. The switcher keeps at most two children: the oldest is dropped
     * before the new one is added, and showNext animates to it. The switcher is then resized and
     * the first and last flags are set for the new index, so later handlers see them. Coming back
     * to a revealed last card shows Finish in rating mode, enabled only if the card has a rating.
     */
    private fun showCard(view: View) {
        if (view is FlashcardView) {
            colors?.let {
                view.setFlashcardViewColors(it)
            }
        }
        updateCardNumber()

        if (viewSwitcher.childCount >= 2) {
            viewSwitcher.removeViewAt(0)
        }
        viewSwitcher.addView(view)
        viewSwitcher.showNext()
        sizeCardContainer(view)
        // With 5 cards, index 4 is last and index 0 is first; a single card is both.
        isLastCard = currentCardIndex >= cards.size - 1
        isFirstCard = currentCardIndex <= 0
        skipButton.visibility = if (skipCardEnabled && !isRatingScaleSmall) View.VISIBLE else View.GONE
        if (cards[currentCardIndex].isRevealed && isLastCard) {
            val rating = cards[currentCardIndex].currentConfidenceRating
            finishButton.visibility = if (isRatingScaleSmall) View.GONE else View.VISIBLE
            if (rating > -1) setButtonEnable(finishButton)
        }
    }

    /**
     * Moves one count from a card's rating slice back to not viewed and redraws. Example on a
     * scale of 4: rating 1 maps to slice 2, which loses one, and the not-viewed slice gains one. A
     * negative rating means the card was never rated, so nothing moves.
     */
    private fun returnRatingToNotViewed(rating: Int) {
        // A rating on the last card is not counted in the slices until Finish.
        if (rating < 0 || isLastCard) return
        val index = confidenceRatingView.getRatingScale() - 1 - rating
        val last = pieEntries.size - 1
        val ratedValue = pieEntries[index].value - 1f
        val notViewedValue = pieEntries[last].value + 1f
        pieEntries[index] = PieEntry(ratedValue, legendLabels[index] + ratedValue.toInt())
        pieEntries[last] = PieEntry(notViewedValue, legendLabels[last] + notViewedValue.toInt())
        summaryExpandView.renderChart(cards.size, pieEntries, ratingScale)
        updateSummaryCounts(cards.size, ratingScale)
    }

    /**
     * Shows the position counting from 1: index 0 in a deck of 8 is formatted with 1 and 8.
     */
    private fun updateCardNumber() {
        cardCountLabel.text =
            String.format(getContext().getString(R.string.study_practice_card_no), currentCardIndex + 1, cards.size)
    }

    /**
     * In swipe mode only a swipe with a decision is reported, as right or left by that decision.
     * In rating mode every advance, whether rated, skipped, swiped or finished, reports a left
     * swipe for the card being left.
     */
    private fun notifySwipeResult(isSwipeCard: Boolean, isLearned: Boolean?) {
        if (isRatingScaleSmall) {
            if (isSwipeCard && isLearned != null) {
                if (isLearned) {
                    listener?.onSwipeRightCard(cards[currentCardIndex])
                } else {
                    listener?.onSwipeLeftCard(cards[currentCardIndex])
                }
            }
        } else {
            listener?.onSwipeLeftCard(cards[currentCardIndex])
        }
    }

    /**
     * Disabled and enabled buttons take their text color from theme attributes, so their look
     * follows the current theme.
     */
    private fun setButtonDisable(button: AppCompatTextView) {
        button.isEnabled = false
        button.setTextColor(button.context.resolveColor(R.attr.studyButtonTextColor))
    }

    private fun setButtonEnable(button: AppCompatTextView) {
        button.isEnabled = true
        button.setTextColor(button.context.resolveColor(R.attr.studyMatchSummaryTextLightColor))
    }
}
