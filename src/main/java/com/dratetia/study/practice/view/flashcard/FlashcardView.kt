/*
 * Shows one practice card as a custom FrameLayout: the term fills the card until the answer is
 * revealed, and then the term pane shrinks while a separator and the definition pane scale and
 * fade in. The host calls bindCard with a PracticeCard, a height, display flags and a
 * FlashcardListener, and can call setButtonLabels and setFlashcardViewColors to supply text and
 * theme colors. Taps, the reveal and hide buttons and horizontal flings all run through
 * animateRevealAnswer or animateHideAnswer, and then report to the listener. bindCard must run
 * before any tap or click, because cardData is lateinit and those handlers read it.
 */
package com.dratetia.study.practice.view.flashcard

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dratetia.study.practice.R

import app.practice.DeckType2
import app.practice.FeedbackState
import app.practice.PracticeCard
import app.practice.StudyColorScheme

import accessibility.FocusRunnable
import util.ColorHelper
import util.TextStyler

import kotlin.math.abs

class FlashcardView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var termView: AppCompatTextView
    private var termScrollView: ScrollView
    private var definitionView: AppCompatTextView
    private var definitionScrollView: ScrollView
    private var containerView: ConstraintLayout
    private val rootLayout: LinearLayout
    private var revealButton: TextView
    private var hideButton: TextView
    private var separatorView: View
    private var cardView: CardView
    private var bottomContainer: LinearLayoutCompat
    private var feedbackContainer: LinearLayoutCompat
    private val createdByLabel: AppCompatTextView
    private val thumbsUpButton: AppCompatImageView
    private val thumbsDownButton: AppCompatImageView
    /**
     * The same object the host passed in. The thumbs handlers write feedbackThumbsUpdate on it
     * directly, so the host's reference sees the new state.
     */
    private lateinit var cardData: PracticeCard
    private var listener: FlashcardListener? = null
    /**
     * Pixel height applied to cardView's layout params by bindCardContent and setFlashcardHeight.
     */
    private var cardHeight: Int = 0
    /**
     * Fling distance in pixels. The comparison is strict, so a move of exactly 100 px is not a
     * swipe.
     */
    private val swipeThreshold = 100
    /**
     * Compared with onFling's velocity, which is in pixels per second.
     */
    private val swipeVelocityThreshold = 100
    /**
     * Only animateRevealAnswer and animateHideAnswer change this. It follows what is on screen,
     * not cardData.isRevealed.
     */
    private var answerRevealed = false
    /**
     * When false, reveal and hide change only the card content and never the buttons' visibility.
     */
    private var showButtons = true
    private var showFeedback = true
    private var gestureDetector: GestureDetector

    private var tapToFlipEnabled = true
    /**
     * Read from textSize, which returns pixels, so it is restored with COMPLEX_UNIT_PX.
     */
    private var defaultTermTextSize = 0f
    private var defaultDefinitionTextSize = 0f

    /**
     * Read only when the answer is revealed. A deck type with no entry falls back to a string
     * resource or an empty label.
     */
    private var disclaimerLinkLabels: HashMap<DeckType2, String> = HashMap()

    init {
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this finds them.
        LayoutInflater.from(context)
            .inflate(R.layout.view_study_flashcard_card_container, this, true)

        // Bind views
        termView = findViewById(R.id.term)
        termScrollView = findViewById(R.id.termScrollView)
        definitionView = findViewById(R.id.definition)
        definitionScrollView = findViewById(R.id.definitionScrollView)
        containerView = findViewById(R.id.containerView)
        rootLayout = findViewById(R.id.root)
        revealButton = findViewById(R.id.btnShowAnswer)
        hideButton = findViewById(R.id.btnHideAnswer)
        separatorView = findViewById(R.id.separatorView)
        cardView = findViewById(R.id.cardView)
        bottomContainer = findViewById(R.id.bottomContainer)
        feedbackContainer = findViewById(R.id.feedbackContainer)
        createdByLabel = findViewById(R.id.cratedByLabel)
        thumbsUpButton = findViewById(R.id.thumbsUp)
        thumbsDownButton = findViewById(R.id.thumbsDown)
        // Captured here, before any bindCard can shrink the text, so it is the size from the
        // layout.
        defaultTermTextSize = termView.textSize
        defaultDefinitionTextSize = definitionView.textSize

        // Initial setup
        animateHideAnswer()
        // The hide animation sets views GONE only at its end, so the buttons are set straight
        // away.
        hideButton.visibility = GONE
        revealButton.visibility = VISIBLE

        // Gesture detection
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // If e1 is null, 0 stands in, so the distance is measured from the view's origin.
                val diffX = e2.x - (e1?.x ?: 0f)
                val diffY = e2.y - (e1?.y ?: 0f)
                // Example: diffX -150, diffY 30 and velocityX -400 pass all three tests and report
                // a left swipe. A vertical or short drag returns false.
                if (abs(diffX) > abs(diffY)
                    && abs(diffX) > swipeThreshold
                    && abs(velocityX) > swipeVelocityThreshold
                ) {
                    if (diffX < 0)
                        {
                            listener?.onSwipeLeft(true)
                    }
                    else if (diffX > 0)
                    {
                            listener?.onSwipeRight(true)
                    }
                        return true
                }
                return false
            }

            // Flips the card but returns the superclass result, so the tap is not marked as
            // consumed here.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (tapToFlipEnabled) {
                    onCardTapped()
                }
                return super.onSingleTapUp(e)
            }
        })

        // Touch & scroll behaviors
        termScrollView.setOnTouchListener { v, event -> onTermTouch(v, event) }
        definitionScrollView.setOnTouchListener { v, event -> onDefinitionTouch(v, event) }

        // Button behaviors
        revealButton.setOnClickListener { onRevealClick(it) }
        hideButton.setOnClickListener { onHideClick(it) }
        createdByLabel.setOnClickListener { onCreatedByLabelClick(it) }
        thumbsUpButton.setOnClickListener { onThumbsUpClick(it) }
        thumbsDownButton.setOnClickListener { onThumbsDownClick(it) }

    }

    fun applyCardBackground() {
        // If the drawable is not a GradientDrawable, the cast gives null and the container loses
        // its background. This replaces any border set by setFlashcardBoarderColor or
        // setFlashcardViewColors.
        val fill = ContextCompat.getDrawable(context, R.drawable.bg_study_practice_card_fill) as? GradientDrawable
        containerView.background = fill
    }


    /**
     * Can be called again on the same view to show another card. It stores every argument first,
     * because bindCardContent and the later handlers read the fields, not the parameters.
     */
    fun bindCard(
        cardData: PracticeCard,
        rootContainerHeight: Int,
        showButtons: Boolean,
        showFeedback: Boolean,
        enableTapToFlip: Boolean,
        listener: FlashcardListener
    )
    {
        this.cardData = cardData
        this.listener = listener
        cardHeight = rootContainerHeight
        this.showButtons = showButtons
        this.showFeedback = showFeedback
        this.tapToFlipEnabled = enableTapToFlip

        bindCardContent(showButtons, showFeedback)

        // Click listeners are only attached when enabled. Later disabling keeps earlier listeners,
        // but those listeners and onSingleTapUp check tapToFlipEnabled.
        if (enableTapToFlip) {
            setFlipCardClickListener(rootLayout)
            setFlipCardClickListener(termScrollView)
            setFlipCardClickListener(definitionScrollView)
            setFlipCardClickListener(cardView)
        }
        // With tap-to-flip off, the root layout stops taking clicks.
        rootLayout.isClickable = enableTapToFlip
    }


    /**
     * Resets the buttons to the hidden state, sizes the card, sets the text, and then brings the
     * reveal state in line with cardData.isRevealed.
     */
    private fun bindCardContent(showButtons: Boolean, showFeedback: Boolean) {
        revealButton.visibility = if (showButtons) VISIBLE else GONE
        hideButton.visibility = GONE
        feedbackContainer.visibility = if (showFeedback) VISIBLE else GONE

        val layoutParams = cardView.layoutParams
        layoutParams.height = cardHeight
        cardView.layoutParams = layoutParams

        // The question length alone decides the size of both texts. For example, a 51-character
        // question puts both at 14 (scaled pixels, the setTextSize(float) default), and 50 or
        // fewer restores the pixel defaults.
        if (cardData.question.length > 50) {
            termView.textSize = 14f
            definitionView.textSize = 14f
        } else {
            termView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTermTextSize)
            definitionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultDefinitionTextSize)
        }
        TextStyler.setStyledText(termView, cardData.question)
        TextStyler.setStyledText(definitionView, cardData.answer)

        // A hidden card runs the hide animation only if this view currently shows an answer.
        // Without that check, a view already hidden would replay the shrink animation on every
        // bind.
        if (cardData.isRevealed) {
            animateRevealAnswer()
            if (showButtons) {
                hideButton.visibility = VISIBLE
                revealButton.visibility = GONE
            }
        } else if (answerRevealed) {
            animateHideAnswer()
        }
    }

    /**
     * Needs the scroll view to have a child at index 0. Before layout both heights are 0, so this
     * returns false and touches go to the gesture detector.
     */
    private fun isScrollable(scrollView: ScrollView): Boolean {
        val childHeight = scrollView.getChildAt(0).height
        return childHeight > scrollView.height
    }

    /**
     * Always asks for focus on the card. Only when touch exploration is on does it make the card
     * focusable and post a FocusRunnable for cardView 2000 ms later. The no-argument Handler uses
     * the calling thread's looper.
     */
    private fun getAllyFocusToCard() {
        cardView.requestFocus()
        val manger = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (manger.isEnabled && manger.isTouchExplorationEnabled) {
            cardView.isFocusable = true
            cardView.isFocusableInTouchMode = true
            val handle = Handler()
            handle.postDelayed(FocusRunnable(cardView), 2000)
        }
    }


    /**
     * Changes only the height, without rebinding text or reveal state. A later bindCard replaces
     * cardHeight with its own argument.
     */
    fun setFlashcardHeight(rootContainerHeight: Int) {
        cardHeight = rootContainerHeight
        val layoutParams = cardView.layoutParams
        layoutParams.height = rootContainerHeight
        cardView.layoutParams = layoutParams
    }

    // Overflowing text keeps the touch for scrolling; otherwise it goes to the swipe/tap detector
    private fun onTermTouch(v: View, event: MotionEvent): Boolean {
        if (isScrollable(termScrollView)) {
            when (event.action) {
                // Stops the parent from stealing the gesture while the text scrolls. Up or cancel
                // gives it back.
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(
                    false
                )
            }
            // The event goes to the scroll view and the listener returns false, so swipes and taps
            // are not detected while this pane overflows.
            v.onTouchEvent(event)
            return false
        }
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Same routing as onTermTouch, but for the definition pane.
     */
    private fun onDefinitionTouch(v: View, event: MotionEvent): Boolean {
        if (isScrollable(definitionScrollView)) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(
                    false
                )
            }
            v.onTouchEvent(event)
            return false
        }
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * The clicked view is ignored. Every flip click ends in onCardTapped.
     */
    private fun onTermTapped(view: View) {
        onCardTapped()
    }

    /**
     * Does what the tap reveal does, but reports onClickButtonToRevealAnswer, so the listener can
     * tell a button from a tap. It does not check answerRevealed.
     */
    private fun onRevealClick(v: View) {
        animateRevealAnswer()
        if (showButtons) {
            hideButton.visibility = VISIBLE
            revealButton.visibility = GONE
        }
        getAllyFocusToCard()
        listener?.onClickButtonToRevealAnswer(cardData)
    }

    /**
     * Mirror of onRevealClick, reporting onClickButtonToHideAnswer.
     */
    private fun onHideClick(v: View) {

        animateHideAnswer()
        if (showButtons) {
            hideButton.visibility = GONE
            revealButton.visibility = VISIBLE
        }
        getAllyFocusToCard()
        listener?.onClickButtonToHideAnswer(cardData)
    }

    private fun onCreatedByLabelClick(v: View) {
        // Only AI and AI_PRACTICE decks report label clicks. These are also the only types whose
        // label is underlined on reveal.
        if (cardData.deckType == DeckType2.AI ||
            cardData.deckType == DeckType2.AI_PRACTICE
        )
        {
            listener?.onClickCreatedByLabelFlashcard(cardData)
        }
    }

    fun isAnswerRevealed(): Boolean {
        return answerRevealed
    }

    private fun onThumbsUpClick(v: View) {
        // Toggle: POSITIVE goes to NONE, and NONE or NEGATIVE goes to POSITIVE. Example: NEGATIVE
        // then thumbs up gives POSITIVE, so at most one thumb is selected. The icons refresh
        // before the listener hears of it.
        val newState = if (cardData.feedbackThumbsUpdate == FeedbackState.REPORT_AS_POSITIVE)
        {
            FeedbackState.NONE
        }
        else
        {
            FeedbackState.REPORT_AS_POSITIVE
        }
        cardData.feedbackThumbsUpdate = newState
        updateFeedbackIcons()
        listener?.onThumbsUpClickFlashcard(cardData)
    }

    private fun onThumbsDownClick(v: View) {
        // Mirror of the thumbs-up toggle: NEGATIVE goes to NONE, anything else goes to NEGATIVE.
        val newState = if (cardData.feedbackThumbsUpdate == FeedbackState.REPORT_AS_NEGATIVE)
        {
            FeedbackState.NONE
        }
        else
        {
            FeedbackState.REPORT_AS_NEGATIVE
        }
        cardData.feedbackThumbsUpdate = newState
        updateFeedbackIcons()
        listener?.onThumbsDownClickFlashcard(cardData)
    }

    /**
     * Public, so the host can flip the card. The direction comes from answerRevealed, not
     * cardData.isRevealed, and nothing in this view writes isRevealed, so a later bindCard
     * restores whatever the card object holds.
     */
    fun onCardTapped() {
        if (!answerRevealed) {
            animateRevealAnswer()
            if (showButtons) {
                hideButton.visibility = VISIBLE
                revealButton.visibility = GONE
            }
            getAllyFocusToCard()
            listener?.onTapFlashcardToRevealAnswer(cardData)
        } else {
            animateHideAnswer()
            if (showButtons) {
                hideButton.visibility = GONE
                revealButton.visibility = VISIBLE
            }
            getAllyFocusToCard()
            listener?.onTapFlashcardToHideAnswer(cardData)
        }
    }

    /**
     * The map is kept by reference and read at each reveal. Call this before revealing, or the
     * fallback labels show.
     */
    fun setButtonLabels(revealButtonLabel: String, hideButtonLabel: String, disclaimerLinkLabels: HashMap<DeckType2, String>) {
        revealButton.setText(revealButtonLabel)
        hideButton.setText(hideButtonLabel)
        this.disclaimerLinkLabels = disclaimerLinkLabels
    }


    /**
     * true selects the correct-border drawable and false the incorrect one. Both are loaded on
     * every call.
     */
    fun setFlashcardBoarderColor(swipeRight: Boolean)
    {
        val correctBackground = ContextCompat.getDrawable(context, R.drawable.bg_study_practice_card_fill_correct_boarder) as? GradientDrawable
        val incorrectBackground = ContextCompat.getDrawable(context, R.drawable.bg_study_practice_card_fill_incorrect_boarder) as? GradientDrawable
        val bgDrawable = if (swipeRight){
            correctBackground
        }else{
            incorrectBackground
        }
        containerView.background = bgDrawable
    }

    /**
     * Weight 49.8 shrinks the term pane's share of the LinearLayout from the 100 set by
     * animateHideAnswer. answerRevealed becomes true at the end, before the animations finish.
     */
    private fun animateRevealAnswer() {
        val params = termScrollView.layoutParams as LinearLayout.LayoutParams
        params.weight = 49.8f
        termScrollView.layoutParams = params

        // Make both views visible for animation
        separatorView.visibility = VISIBLE
        definitionScrollView.visibility = VISIBLE

        // The separator and definition grow from zero scale and fade in over 600 ms, while the
        // term regrows from 0.1 scale over 800 ms.
        separatorView.apply {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(600)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { separatorView.visibility = VISIBLE }
                .start()
        }


        definitionScrollView.apply {
            scaleX = 0f
            scaleY = 0f
            alpha = 0f
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(600)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { definitionScrollView.visibility = VISIBLE }
                .start()
        }


        termScrollView.apply {
            scaleX = 0.1f
            scaleY = 0.1f
            alpha = 1f
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(800)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { termScrollView.visibility = VISIBLE }
                .start()
        }


        val changeBounds = ChangeBounds().apply {
            duration = 700
            interpolator = AccelerateDecelerateInterpolator()
        }

        // Both transitions share one 700 ms ChangeBounds, rooted at each scroll view.
        TransitionManager.beginDelayedTransition(termScrollView, changeBounds)
        TransitionManager.beginDelayedTransition(definitionScrollView, changeBounds)

        // PRACTICE and KEY_TERMS use the map label or an empty string, with no thumbs. CUSTOM
        // falls back to a string resource. The AI types get an underlined label and thumbs,
        // whatever showFeedback says. Other types leave the label and thumbs as they were.
        when (cardData.deckType) {
            DeckType2.PRACTICE, DeckType2.KEY_TERMS -> {
                setDisclaimerText(disclaimerLinkLabels[cardData.deckType] ?: "")
                hideThumbsButtons()
            }
            DeckType2.CUSTOM -> {
                val customLabel = disclaimerLinkLabels[DeckType2.CUSTOM] ?: resources.getString(R.string.study_practice_disclaimer_label_created_by_you)
                setDisclaimerText(customLabel)
                hideThumbsButtons()
            }
            DeckType2.AI -> {
                val aiLabel = disclaimerLinkLabels[DeckType2.AI] ?: resources.getString(R.string.study_practice_disclaimer_label_created_using_ai)
                setDisclaimerText(aiLabel, isLink = true)
                showFeedbackButtons()
            }

            DeckType2.AI_PRACTICE -> {
                val aiPracticeLabel = disclaimerLinkLabels[DeckType2.AI_PRACTICE] ?: resources.getString(R.string.study_practice_disclaimer_label_created_using_ai)
                setDisclaimerText(aiPracticeLabel, isLink = true)
                showFeedbackButtons()
            }

            else -> {}
        }

        // Keeps the icons in step with the bound card's feedback state, which may differ from the
        // last card shown.
        updateFeedbackIcons()
        answerRevealed = true
    }

    /**
     * Weight 100 gives the term the whole card again. The separator and definition shrink and fade
     * over 600 ms and then become GONE. The label text is left, and only the thumbs are hidden.
     */
    private fun animateHideAnswer() {
        val termParams = termScrollView.layoutParams as LinearLayout.LayoutParams
        termParams.weight = 100f
        termScrollView.layoutParams = termParams
        separatorView.apply {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(600)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { separatorView.visibility = GONE }
                .start()
        }
        // A new animate() on a view cancels the one running, and withEndAction does not run for a
        // cancelled animation. So a reveal started mid-hide is not undone by this GONE action.
        definitionScrollView.apply {
            scaleX = 1f
            scaleY = 1f
            alpha = 1f
            animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(600)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { definitionScrollView.visibility = GONE }
                .start()
        }


        // The term replays the same 0.1 to full-scale grow that the reveal uses.
        termScrollView.apply {
            scaleX = 0.1f
            scaleY = 0.1f
            alpha = 1f
            animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(800)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { termScrollView.visibility = VISIBLE }
                .start()
        }

        val changeBounds = ChangeBounds().apply {
            duration = 700
            interpolator = AccelerateDecelerateInterpolator()
        }

        TransitionManager.beginDelayedTransition(termScrollView, changeBounds)
        TransitionManager.beginDelayedTransition(definitionScrollView, changeBounds)

        hideThumbsButtons()
        answerRevealed = false
    }

    private fun setFlipCardClickListener(view: View)
    {
        // The flag is checked when the click happens, so clicks behave like onSingleTapUp, which
        // also goes to onCardTapped.
        view.setOnClickListener { if (tapToFlipEnabled) onTermTapped(it) }
    }

    private fun showFeedbackButtons() {
        thumbsUpButton.visibility = VISIBLE
        thumbsDownButton.visibility = VISIBLE
    }

    private fun hideThumbsButtons() {
        thumbsUpButton.visibility = GONE
        thumbsDownButton.visibility = GONE
    }

    private fun updateFeedbackIcons() {
        // Both buttons draw from the same pair of drawables. For example, NONE shows both
        // unselected, and POSITIVE shows only the upper one selected.
        val thumbsUpRes = if (cardData.feedbackThumbsUpdate == FeedbackState.REPORT_AS_POSITIVE)
        {
            R.drawable.ic_study_practice_feedback_selected_thumbs_up
        }
        else
        {
            R.drawable.ic_study_practice_thumbs_up
        }

        val thumbsDownRes = if (cardData.feedbackThumbsUpdate == FeedbackState.REPORT_AS_NEGATIVE)
        {
            R.drawable.ic_study_practice_feedback_selected_thumbs_up
        }
        else
        {
            R.drawable.ic_study_practice_thumbs_up
        }

        // The thumbs-down icon is the thumbs-up icon turned upside down
        thumbsDownButton.rotation = 180f

        thumbsUpButton.setImageResource(thumbsUpRes)
        thumbsDownButton.setImageResource(thumbsDownRes)
    }

    private fun setDisclaimerText(label: String, isLink: Boolean = false) {
        // A new SpannableString each time, so a label set without isLink loses any earlier
        // underline. With isLink, the whole label is underlined.
        val spannableString = SpannableString(label)
        if (isLink) {
            spannableString.setSpan(
                UnderlineSpan(),
                0,
                label.length,
                0
            )
        }
        createdByLabel.text = spannableString
    }

    /**
     * Applies theme colors from the scheme strings, with a 2 dp border on the container and the
     * hide button. SRC_IN tints the thumbs so the icon shapes take the secondary fill color.
     */
    fun setFlashcardViewColors(practiceViewColors: StudyColorScheme)
    {
        val borderWidth = ColorHelper.dpToPx(getContext(), 2)
        ColorHelper.setBorderedBackground(containerView,
            practiceViewColors.newUIWidgetBorderColor,
            practiceViewColors.newUIWidgetFillTertiaryColor,
            borderWidth
        )

        termView.setTextColor(ColorHelper.parseColor(practiceViewColors.textPrimaryColor))
        definitionView.setTextColor(ColorHelper.parseColor(practiceViewColors.textPrimaryColor))
        separatorView.setBackgroundColor(ColorHelper.parseColor(practiceViewColors.widgetFillSecondaryColor))
        revealButton.setTextColor(ColorHelper.parseColor(practiceViewColors.matchSummaryTextLightColor))
        hideButton.setTextColor(ColorHelper.parseColor(practiceViewColors.textPrimaryColor))

        ColorHelper.setBorderedBackground(hideButton, practiceViewColors.textPrimaryColor,
            practiceViewColors.newUIWidgetFillTertiaryColor, borderWidth)
        ColorHelper.setButtonColors(revealButton,
            practiceViewColors.textPrimaryColor,
            practiceViewColors.buttonTextColor,
            practiceViewColors.newUIWidgetDisableButtonColor,
            practiceViewColors.buttonTextColor)

        createdByLabel.setTextColor(ColorHelper.parseColor(practiceViewColors.textPrimaryColor))
        thumbsUpButton.setColorFilter(ColorHelper.parseColor(practiceViewColors.widgetFillSecondaryColor), PorterDuff.Mode.SRC_IN)
        thumbsDownButton.setColorFilter(ColorHelper.parseColor(practiceViewColors.widgetFillSecondaryColor), PorterDuff.Mode.SRC_IN)

        val correctBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_study_practice_card_fill_correct_boarder) as GradientDrawable
        val incorrectBackground = ContextCompat.getDrawable(getContext(), R.drawable.bg_study_practice_card_fill_incorrect_boarder) as GradientDrawable


        ColorHelper.setDrawableColors(correctBackground, practiceViewColors.learnedIndicatorColor,
            practiceViewColors.newUIWidgetFillTertiaryColor, borderWidth)
        ColorHelper.setDrawableColors(incorrectBackground, practiceViewColors.notLearnedIndicatorColor,
            practiceViewColors.newUIWidgetFillTertiaryColor, borderWidth)

    }

    /**
     * The view always passes true to both swipe callbacks. Reveal and hide are split by source
     * (button or tap), and every card callback receives the PracticeCard last bound.
     */
    interface FlashcardListener {
        fun onSwipeLeft(isSwipeCard: Boolean)

        fun onSwipeRight(isSwipeCard: Boolean)

        fun onClickButtonToRevealAnswer(card: PracticeCard)

        fun onClickButtonToHideAnswer(card: PracticeCard)

        fun onTapFlashcardToRevealAnswer(card: PracticeCard)


        fun onTapFlashcardToHideAnswer(card: PracticeCard)


        fun onThumbsUpClickFlashcard(card: PracticeCard)

        fun onThumbsDownClickFlashcard(card: PracticeCard)

        fun onClickCreatedByLabelFlashcard(card: PracticeCard)
    }
}
