/*
 * Shows one chapter's practice deck and handles what the learner does with it. onCreate reads the
 * chapter, deck-type filter and open-in-flashcards info from the arguments. onViewCreated calls
 * loadCards, which fetches questions, maps them to PracticeCard objects and passes them to
 * setData; setData configures the PracticeView with this fragment as its callback receiver. The
 * PracticeCallbacks overrides build FlashcardAnalytics events for deliverExtras, save confidence
 * ratings and feedback, and open the disclaimer and feedback dialogs. cardCount, correctAnswers
 * and expandMode are shared between loading, answering and close, which reports them when the
 * session ends.
 */
package matchsummary

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.flashcard.analytics.FlashcardAnalytics
import app.flashcard.listener.PracticeCallbacks
import app.network.NetworkUtils
import app.network2.TokenProvider
import app.practice.ApiCredentials
import app.practice.ApiEnvironment
import app.practice.ChapterInfo
import app.practice.DeckType2
import app.practice.FeedbackState
import app.practice.FlashcardLabels
import app.practice.InternalApiCardSource
import app.practice.PracticeAnswer
import app.practice.PracticeCard
import app.practice.StudyColorScheme
import com.dratetia.study.R
import com.dratetia.study.model.OpenInFlashcardsInfo
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.StudyCardFeedbackType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.getDeckType
import com.dratetia.study.model.enums.getFilterCardType
import com.dratetia.study.model.enums.getSortedGAEventDeckTypes
import com.dratetia.study.model.prep.StudyCardFeedBackRawContent
import com.dratetia.study.model.viewmodels.SharedConfigurationViewModel
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.practice.view.PracticeView
import vx.StudyFeedbackDialog
import internalapi.InternalApiViewModel
import study.StudyBaseFragment
import app.auth.util.hideKeyboard

/**
 * Bundle keys for the arguments: ARG_PARAM1 holds the chapter item, ARG_PARAM2 the filter list and
 * ARG_PARAM3 the open-in-flashcards info. newInstance writes them and onCreate reads them back, so
 * both sides must use the same key.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"

class PracticeFragment : StudyBaseFragment(), PracticeCallbacks, TokenProvider {

    /**
     * activityViewModels scopes these view models to the host activity, so their state is shared
     * with other fragments of that activity and outlives this fragment's view.
     */
    private val studyPrepViewModel: StudyPrepViewModel by activityViewModels()
    private val sharedConfigViewModel: SharedConfigurationViewModel by activityViewModels()
    private val internalApiViewModel: InternalApiViewModel by activityViewModels()

    /**
     * Stays null when no arguments were given. setData dereferences it with !!, so it must be set
     * before any question list is delivered.
     */
    private var chapterItem: StudyChapterItem? = null
    /**
     * Assigned only in onCreate when arguments exist. loadCards and onSkipCard read it, so the
     * fragment must be built with arguments, as newInstance does.
     */
    private lateinit var filterList: ArrayList<String>
    private var openInFlashcardsInfo: OpenInFlashcardsInfo? = null
    /**
     * Size of the loaded deck, or 0 when nothing loaded. close reports it as totalNoOfCards.
     */
    private var cardCount: Int = 0
    /**
     * Counts correct multiple-choice submissions in onSubmitMcqAnswer. onViewCreated resets it to
     * zero, and close reports it.
     */
    private var correctAnswers: Int = 0
    /**
     * Shown while a question request is pending and hidden once the response arrives.
     */
    private lateinit var progressViewContainer: LinearLayoutCompat

    /**
     * Created only when first shown, which is why onPause checks isInitialized before touching
     * either dialog.
     */
    private lateinit var disclaimerDialog: Dialog
    private lateinit var feedbackDialog: Dialog

    /**
     * The expand mode this fragment last requested through callback. close and the empty-result
     * path use it to skip a redundant collapse request.
     */
    private var expandMode = StudyExpandMode.COLLAPSE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments every field keeps its default and filterList stays uninitialized.
        arguments?.let {
            chapterItem = it.getParcelable(ARG_PARAM1)
            // A missing list becomes an empty list, so the field is never null once assigned.
            filterList = it.getStringArrayList(ARG_PARAM2) ?: arrayListOf()
            openInFlashcardsInfo = it.getParcelable(ARG_PARAM3)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressViewContainer = view.findViewById<LinearLayoutCompat>(R.id.progress_container)
        // Reset on each view creation, so a recreated view on a reused fragment instance starts
        // counting from zero.
        correctAnswers = 0
        // A null chapterId is passed through unchanged to the question request.
        loadCards(chapterItem?.chapterId)

        // callback must be non-null here or the !! throws. The deck is always shown expanded, and
        // expandMode records that so a later close knows to collapse again.
        expandMode = callback!!.getExpandMode()
        if(expandMode != StudyExpandMode.EXPAND) {
            callback!!.onExpandModeChanged(StudyExpandMode.EXPAND)
            expandMode = StudyExpandMode.EXPAND
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Wrapping the activity context in viewModel.studyThemeStyle makes the cloned inflater
        // apply the study theme to the inflated layout rather than the activity's theme.
        val contextThemeWrapper = ContextThemeWrapper(activity, viewModel.studyThemeStyle)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.fragment_study_practice, container, false)
    }

    override fun onPause() {
        // Reading an uninitialized lateinit property throws, so each dialog is only checked once
        // it has been created by showAiDisclaimerDialog or showFeedbackThanksDialog.
        if (::disclaimerDialog.isInitialized && disclaimerDialog.isShowing) {
            disclaimerDialog.dismiss()
        }
        if (::feedbackDialog.isInitialized && feedbackDialog.isShowing) {
            feedbackDialog.dismiss()
        }
        super.onPause()
    }

    /**
     * Finds the first card whose question contains keyTerm, ignoring case, and moves it to index
     * 0. Index 0 needs no move and -1 means no match, so both leave the list as is. Example: [A,
     * B, C] with B matching becomes [B, A, C]. An empty keyTerm matches the first card, so nothing
     * changes.
     */
    private fun moveMatchingCardToFront(
        cards: MutableList<PracticeCard>,
        keyTerm: String
    ) {
        val index = cards.indexOfFirst {
            it.question.contains(keyTerm, ignoreCase = true)
        }
        if (index > 0) {
            val item = cards.removeAt(index)
            cards.add(0, item)
        }
    }

    private fun loadCards(chapterId: String?) {
        // When the fragment is not attached, nothing loads and no error is shown.
        val context = context ?: return
        // Offline, only an error dialog appears. The progress view is never shown and callback is
        // not told, so the deck stays empty.
        if (NetworkUtils.isConnected(context)) {
            progressViewContainer.visibility = View.VISIBLE
            // Comparing with true treats a null info object the same as false.
            val isDeckOpenedFromFlashcard = openInFlashcardsInfo?.openInFlashcards == true
            // A deck opened from a flashcard is loaded without the deck type filter
            val deckTypesFilter = if (isDeckOpenedFromFlashcard) {
                null
            } else {
                filterList
            }
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
            // Each call adds a new observer, and the fragment calls this once per view creation.
            studyPrepViewModel.getPracticeQuestions(chapterId, deckTypesFilter).observe(
                viewLifecycleOwner, { response ->
                    val questions = response?.questions
                    // A null response, null questions and an empty list all take the else branch.
                    if (!questions.isNullOrEmpty()) {
                        val practiceCardList = questions.map { question ->
                            val practiceAnswerList = question.answers.map {
                                PracticeAnswer(
                                    isCorrect = it.correct,
                                    id = it.id,
                                    type = it.type,
                                    value = it.value
                                )
                            }
                            // Uses the first answer flagged correct. If none is flagged, the
                            // answer becomes an empty string; when several are flagged, only the
                            // first counts.
                            val correctAnswerValue =
                                question.answers.find { it.correct }?.value.orEmpty()
                            val cardType: String = question.category
                            // A null id or correlationId becomes an empty string, and
                            // submitFeedback later sends that correlationId as is.
                            PracticeCard(
                                id = question.id ?: "",
                                question = question.question,
                                answer = correctAnswerValue,
                                cardType = getFilterCardType(cardType),
                                practiceAnswers = practiceAnswerList,
                                correlationId = question.correlationId ?: "",
                                cardFormat = question.kind,
                                category = question.category,
                                chapterId = question.chapterId,
                                previousConfidence = question.previousConfidence
                            )
                        }.toMutableList()
                        // Only decks opened from a flashcard are reordered, bringing the card
                        // matching info.term to the front so the deck starts on it.
                        if (openInFlashcardsInfo?.openInFlashcards == true) {
                            moveMatchingCardToFront(practiceCardList, openInFlashcardsInfo!!.term)
                        }
                        // The count is taken after reordering. Reordering never changes the size.
                        cardCount = practiceCardList.size
                        setData(practiceCardList)
                    } else {
                        // With no questions, the fragment collapses if needed and asks callback to
                        // cancel, which ends the session without calling setData.
                        hideKeyboard(activity)
                        if (expandMode != StudyExpandMode.COLLAPSE) {
                            callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
                        }
                        cardCount = 0
                        callback?.onCancel()
                    }
                    // Hidden in both branches once any response arrives.
                    progressViewContainer.visibility = View.GONE
                })
        } else {
            NetworkUtils.showErrorDialog(
                context,
                getString(R.string.failed),
                getString(R.string.no_internet_connection)
            )
        }
    }

    private fun setData(questionList: MutableList<PracticeCard>) {
        // The custom color scheme is built only when enableCustomColors is set; otherwise null is
        // passed to configure.
        val colorScheme = if (sharedConfigViewModel.enableCustomColors) {
            StudyColorScheme(
                "#1C222E",
                "#020917",
                "#DBDBDB",
                "#FEFEFE",
                "#05112A",
                "#393F4A",
                "#FEFEFE",
                "#FEFEFE",
                "#05112A",
                "#13203B",
                "#F7F9FD",
                "#DDE3EE",
                "#80272D39",
                "#19A292",
                "#31d843",
                "#D97532",
                "#020917",
                arrayListOf("#01CBB7", "#9B81E2", "#B79BFF", "#D1BCFF", "#777B83")
            )
        } else {
            null
        }

        // Custom labels are built only when enableCustomLabel is set. PRACTICE and KEY_TERMS map
        // to empty strings, so only the custom and AI deck types get a label text.
        val labels = if (sharedConfigViewModel.enableCustomLabel) {
            FlashcardLabels(
                "Show answer",
                "Flip answer",
                "Check answer",
                "Rate the question",
                arrayListOf("Rating 1", "Rating 2", "Rating 3", "Rating 4"),
                hashMapOf(
                    DeckType2.PRACTICE to "",
                    DeckType2.KEY_TERMS to "",
                    DeckType2.CUSTOM to "Custom card",
                    DeckType2.AI to "AI card",
                    DeckType2.AI_PRACTICE to "AI practice card"
                )
            )
        } else {
            null
        }


        // An internal-API card source is built only when the flag is on and userInfo is present.
        // Credentials and this fragment as token provider are set on internalApiViewModel before
        // that view model is handed to InternalApiCardSource.
        val cardSourceInternal =
            if(sharedConfigViewModel.enableInternalAPI && studyPrepViewModel.userInfo != null) {
                val userInfo = studyPrepViewModel.userInfo!!
                val credentials = ApiCredentials(
                    userId = userInfo.userId,
                    environment = ApiEnvironment.STAGING,
                    tenantId = userInfo.tenantId,
                    tenantKey = userInfo.tenantKey
                )
                internalApiViewModel.setCredentials(credentials)
                internalApiViewModel.setTokenProvider(this)
                val deckId = sharedConfigViewModel.deckIdForInternalAPI
                InternalApiCardSource(deckId, false, internalApiViewModel, viewLifecycleOwner)
            } else null

        // If the view is already gone, nothing is configured and the loaded list is dropped.
        view?.let { view ->
            view.findViewById<PracticeView>(R.id.practiceView).apply {
                // Animates the view to full scale over 300 ms.
                animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start()
                // chapterItem is read with !! several times, so a null chapter throws here.
                // Passing this@PracticeFragment routes the view's events to the overrides below.
                configure(
                    resources.getString(R.string.study_summary_view_title),
                    chapterItem!!.chapterTitle,
                    ChapterInfo(
                        chapterItem!!.chapterId,
                        chapterItem!!.chapterTitle,
                        chapterItem!!.chapterNumber,
                        chapterItem!!.cardCount
                    ),
                    questionList,
                    sharedConfigViewModel.ratingScale,
                    sharedConfigViewModel.showCardCount,
                    sharedConfigViewModel.showSummaryView,
                    sharedConfigViewModel.showConfidenceRating,
                    sharedConfigViewModel.skipCardEnabled,
                    sharedConfigViewModel.showButtons,
                    sharedConfigViewModel.showFeedback,
                    sharedConfigViewModel.enableTapToFlip,
                    cardSourceInternal,
                    labels,
                    colorScheme,
                    this@PracticeFragment,
                )
            }
        }
    }

    /**
     * Returns a new HashMap copied from viewModel.token, so a caller that changes the returned map
     * leaves the view model's map untouched.
     */
    override val token: HashMap<String, String?>
        get() = HashMap(viewModel.token)

    override fun onCardSwipeAttemptBlocked() {
        // Do nothing
    }

    /**
     * A right swipe is reported as moving to the previous card, with source "Swipe".
     */
    override fun onSwipeRightCard(practiceCard: PracticeCard) {
        deliverExtras(FlashcardAnalytics.previousCard(
                bookId = viewModel.bookId,
                cardId = practiceCard.id,
                cardType = getDeckType(practiceCard.cardType).GACardType,
                practiceType = practiceCard.cardFormat.toCardFormatLabel(),
                commSourceCode = "Swipe"
            ), context)
    }

    /**
     * A left swipe is reported as moving to the next card, with source "Swipe".
     */
    override fun onSwipeLeftCard(practiceCard: PracticeCard) {
        deliverExtras(FlashcardAnalytics.nextCard(
                bookId = viewModel.bookId,
                cardId = practiceCard.id,
                cardType = getDeckType(practiceCard.cardType).GACardType,
                practiceType = practiceCard.cardFormat.toCardFormatLabel(),
                commSourceCode = "Swipe"
            ), context)
    }

    /**
     * Tapping the card to reveal or hide the answer is tagged "Swipe". The button variants below
     * send the same events tagged "Click".
     */
    override fun onTapFlashcardToRevealAnswer(card: PracticeCard) {
        deliverExtras(FlashcardAnalytics.flipToBack(
                bookId = viewModel.bookId,
                cardId = card.id,
                cardType = getDeckType(card.cardType).GACardType,
                practiceType = card.cardFormat.toCardFormatLabel(),
                commSourceCode = "Swipe"
            ), context)
    }

    override fun onTapFlashcardToHideAnswer(card: PracticeCard) {
        deliverExtras(FlashcardAnalytics.flipToFront(
                bookId = viewModel.bookId,
                cardId = card.id,
                cardType = getDeckType(card.cardType).GACardType,
                practiceType = card.cardFormat.toCardFormatLabel(),
                commSourceCode = "Swipe"
            ), context)
    }

    override fun onClickButtonToRevealAnswer(card: PracticeCard) {
        deliverExtras(FlashcardAnalytics.flipToBack(
                bookId = viewModel.bookId,
                cardId = card.id,
                cardType = getDeckType(card.cardType).GACardType,
                practiceType = card.cardFormat.toCardFormatLabel(),
                commSourceCode = "Click"
            ), context)
    }

    override fun onClickButtonToHideAnswer(card: PracticeCard) {
        deliverExtras(FlashcardAnalytics.flipToFront(
                bookId = viewModel.bookId,
                cardId = card.id,
                cardType = getDeckType(card.cardType).GACardType,
                practiceType = card.cardFormat.toCardFormatLabel(),
                commSourceCode = "Click"
            ), context)
    }

    /**
     * Only correct submissions raise correctAnswers. Every submission, right or wrong, is also
     * reported as a flip to the back with source "Click".
     */
    override fun onSubmitMcqAnswer(
        card: PracticeCard,
        selectedAnswerId: Long,
        isCorrect: Boolean
    ) {
        if (isCorrect) correctAnswers += 1

        deliverExtras(FlashcardAnalytics.flipToBack(
                bookId = viewModel.bookId,
                cardId = card.id,
                cardType = getDeckType(card.cardType).GACardType,
                practiceType = card.cardFormat.toCardFormatLabel(),
                commSourceCode = "Click"
            ), context)
    }

    /**
     * Sent when a card's front is loaded. Unlike the other card events, this one carries no source
     * code.
     */
    override fun onLoadFlashcard(card: PracticeCard) {
        deliverExtras(FlashcardAnalytics.practiceViewCardFront(
                bookId = viewModel.bookId,
                cardId = card.id,
                cardType = getDeckType(card.cardType).GACardType,
                practiceType = card.cardFormat.toCardFormatLabel(),
            ), context)
    }

    override fun onMovedPreviousCard(practiceCard: PracticeCard, swipeCard: Boolean) {
        // Do nothing
    }

    /**
     * Automatic moves to the next card are tagged "System", which keeps them apart from swipe and
     * click moves.
     */
    override fun onMovedNextCard(
        rating: Int,
        practiceCard: PracticeCard,
        isSwipeCard: Boolean,
        isSkipCard: Boolean
    ) {
        deliverExtras(FlashcardAnalytics.nextCard(
                bookId = viewModel.bookId,
                cardId = practiceCard.id,
                cardType = getDeckType(practiceCard.cardType).GACardType,
                practiceType = practiceCard.cardFormat.toCardFormatLabel(),
                commSourceCode = "System"
            ), context)
    }

    /**
     * Sends two events in order: skipCard, carrying the sorted deck types from filterList joined
     * by commas, then nextCard tagged "Click".
     */
    override fun onSkipCard(practiceCard: PracticeCard) {
        deliverExtras(FlashcardAnalytics.skipCard(
                viewModel.bookId,
                practiceCard.id,
                getSortedGAEventDeckTypes(filterList).joinToString(","),
                practiceCard.cardFormat.toCardFormatLabel()
            ), context)

        deliverExtras(FlashcardAnalytics.nextCard(
                bookId = viewModel.bookId,
                cardId = practiceCard.id,
                cardType = getDeckType(practiceCard.cardType).GACardType,
                practiceType = practiceCard.cardFormat.toCardFormatLabel(),
                commSourceCode = "Click"
            ), context)
    }

    /**
     * The rating is sent as text, such as 3 becoming "3". The analytics event goes out before the
     * network check, so it is sent even when saving fails offline.
     */
    override fun onRatingSelected(rating: Int, practiceCard: PracticeCard) {
        deliverExtras(FlashcardAnalytics.selectConfidence(
                confidenceRating = "$rating",
                bookId = viewModel.bookId,
                cardId = practiceCard.id,
                cardType = getDeckType(practiceCard.cardType).GACardType,
                practiceType = practiceCard.cardFormat.toCardFormatLabel(),
                commSourceCode = "Click"
            ), context)

        context?.let {
            if (NetworkUtils.isConnected(it)) {
                // The saved rating's result is observed but ignored. The observer is tied to
                // viewLifecycleOwner.
                studyPrepViewModel.updateConfidenceRate(
                    practiceCard.id,
                    confidence = rating
                ).observe(
                    viewLifecycleOwner, {

                    }
                )

            } else {
                NetworkUtils.showErrorDialog(
                    it,
                    getString(R.string.failed),
                    getString(R.string.no_internet_connection)
                )
            }
        }
    }

    /**
     * The feedback dialog opens only when the card's feedbackThumbsUpdate equals
     * REPORT_AS_POSITIVE at call time. isSelected reads the same state, so when the dialog is
     * skipped the event reports isSelected false.
     */
    override fun onThumbsUpClickFlashcard(card: PracticeCard) {
        if (card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_POSITIVE)
            showFeedbackDialog(card = card, StudyCardFeedbackType.REPORT_AS_POSITIVE)
        val isPositiveFeedbackActivated = card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_POSITIVE
        deliverExtras(FlashcardAnalytics.thumbsUpDown(
                isLike = true,
                isSelected = isPositiveFeedbackActivated,
                cardType = getDeckType(card.cardType).GACardType,
                cardId = card.id,
                bookId = viewModel.bookId,
                practiceType = card.cardFormat.toCardFormatLabel(),
            ), context)
    }

    /**
     * Same rule as the thumbs-up handler, keyed on REPORT_AS_NEGATIVE and sent with isLike false.
     */
    override fun onThumbsDownClickFlashcard(card: PracticeCard) {
        if (card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_NEGATIVE)
            showFeedbackDialog(card = card, StudyCardFeedbackType.REPORT_AS_NEGATIVE)

        val isNegativeFeedbackActivated = card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_NEGATIVE

        deliverExtras(FlashcardAnalytics.thumbsUpDown(
                isLike = false,
                isSelected = isNegativeFeedbackActivated,
                cardType = getDeckType(card.cardType).GACardType,
                cardId = card.id,
                bookId = viewModel.bookId,
                practiceType = card.cardFormat.toCardFormatLabel(),
            ), context)
    }

    /**
     * Multiple-choice version of the thumbs-up handler, with the same state check and event.
     */
    override fun onThumbsUpClickMCQ(card: PracticeCard) {
        if (card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_POSITIVE)
            showFeedbackDialog(card = card, StudyCardFeedbackType.REPORT_AS_POSITIVE)

        val isPositiveFeedbackActivated = card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_POSITIVE

        deliverExtras(FlashcardAnalytics.thumbsUpDown(
                isLike = true,
                isSelected = isPositiveFeedbackActivated,
                cardType = getDeckType(card.cardType).GACardType,
                cardId = card.id,
                bookId = viewModel.bookId,
                practiceType = card.cardFormat.toCardFormatLabel(),
            ), context)
    }

    /**
     * Multiple-choice version of the thumbs-down handler, with the same state check and event.
     */
    override fun onThumbsDownClickMCQ(card: PracticeCard) {
        if (card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_NEGATIVE)
            showFeedbackDialog(card = card, StudyCardFeedbackType.REPORT_AS_NEGATIVE)

        val isNegativeFeedbackActivated = card.feedbackThumbsUpdate == FeedbackState.REPORT_AS_NEGATIVE

        deliverExtras(FlashcardAnalytics.thumbsUpDown(
                isLike = false,
                isSelected = isNegativeFeedbackActivated,
                cardType = getDeckType(card.cardType).GACardType,
                cardId = card.id,
                bookId = viewModel.bookId,
                practiceType = card.cardFormat.toCardFormatLabel(),
            ), context)
    }

    /**
     * Each call inflates a new view and replaces disclaimerDialog, so onPause dismisses only the
     * most recent one. container only supplies layout parameters, because attachToRoot is false.
     */
    private fun showAiDisclaimerDialog() {
        val container: ViewGroup? = view?.findViewById(android.R.id.content)

        val inflater = LayoutInflater.from(view?.context)

        val disclaimerDialogView =
            inflater.inflate(R.layout.view_study_ai_disclaimer, container, false)

        // Initialize views
        val disclaimerTitle =
            disclaimerDialogView.findViewById<AppCompatTextView>(R.id.disclaimerTitle)
        // Marks the title as a heading for accessibility services.
        disclaimerTitle.setAccessibilityHeading(true)
        val disclaimerText = disclaimerDialogView.findViewById<AppCompatTextView>(R.id.disclaimerText)
        val closeButton = disclaimerDialogView.findViewById<AppCompatTextView>(R.id.closeButton)

        // Set text values
        disclaimerTitle.text = resources.getString(R.string.study_disclaimer_title)
        disclaimerText.text = resources.getString(R.string.study_disclaimer_desc)

        // Inflate and create Dialog
        val dialogBuilder = Dialog(disclaimerDialogView.context)
        dialogBuilder.setContentView(disclaimerDialogView)
        disclaimerDialog = dialogBuilder

        // The window background is made transparent right after show, so only the inflated
        // layout's own background is visible.
        disclaimerDialog.show()

        val backgroundDrawable = ColorDrawable(
            ContextCompat.getColor(
                disclaimerDialogView.context ?: requireContext(),
                android.R.color.transparent
            )
        )
        disclaimerDialog.window?.setBackgroundDrawable(backgroundDrawable)
        // Configure views
        closeButton.setOnClickListener {
            // The close button is the layout's own way out. Dismissal also happens in onPause.
            disclaimerDialog.dismiss()
        }

        disclaimerDialog.setOnDismissListener {
        }
    }

    /**
     * Unlike the other two dialogs, this AlertDialog is held only in a local, so onPause does not
     * dismiss it.
     */
    private fun showFeedbackDialog(
        card: PracticeCard,
        cardFeedbackType: StudyCardFeedbackType
    ) {
        val ctx = this.view?.context ?: this.requireContext()
        val feedbackView = StudyFeedbackDialog(ctx)
        val dialog = AlertDialog.Builder(this.view?.context)
            .setView(feedbackView).create()
        val backgroundDrawable = ColorDrawable(
            ContextCompat.getColor(
                ctx,
                android.R.color.transparent
            )
        )
        dialog.window?.setBackgroundDrawable(backgroundDrawable)
        feedbackView.feedbackType = cardFeedbackType
        // Cancel only closes the dialog and hides the keyboard; nothing is submitted.
        feedbackView.setOnCancel {
            dialog.dismiss()
            hideKeyboard(activity)
        }
        // On submit, the dialog closes, the keyboard hides, and feedback is sent before the thanks
        // dialog appears. The thanks dialog is shown whatever submitFeedback does, including after
        // its offline error dialog.
        feedbackView.setOnSubmit { feedbackType, comment, reasonForDislike ->
            dialog.dismiss()
            hideKeyboard(activity)
            submitFeedback(
                card = card,
                studyCardFeedbackType = feedbackType,
                comments = comment,
                reasonForDislike = reasonForDislike
            )
            // Show the thank you dialog
            showFeedbackThanksDialog()
        }
        dialog.show()
    }

    /**
     * Stores the new dialog in feedbackDialog, so onPause can dismiss it, replacing any earlier
     * one.
     */
    private fun showFeedbackThanksDialog() {
        val container: ViewGroup? = view?.findViewById(android.R.id.content)
        val inflater = LayoutInflater.from(view?.context)
        val feedbackThanksDialogView =
            inflater.inflate(R.layout.view_study_feedback_thanks_dialog, container, false)

        val context = view?.context ?: requireContext()
        feedbackDialog = Dialog(context).apply {
            setContentView(feedbackThanksDialogView)
        }
        feedbackDialog.show()

        val backgroundDrawable = ColorDrawable(
            ContextCompat.getColor(
                context,
                android.R.color.transparent,
            )
        )
        feedbackDialog.window?.setBackgroundDrawable(backgroundDrawable)
        // The width comes from a dimension resource and the height wraps the content. It is set
        // after show, on the dialog's window.
        feedbackDialog.window?.setLayout(
            resources.getDimensionPixelOffset(R.dimen.study_feedback_thanks_dialog_width),
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        val supportButton = feedbackThanksDialogView.findViewById<AppCompatTextView>(R.id.buttonDismiss)
        supportButton.setOnClickListener {
            feedbackDialog.dismiss()
        }
    }

    /**
     * Sends the card snapshot, its correlationId and the user's choices only when online. The
     * result is observed but ignored; offline, an error dialog appears instead.
     */
    private fun submitFeedback(
        card: PracticeCard,
        studyCardFeedbackType: StudyCardFeedbackType,
        comments: String,
        reasonForDislike: List<String>
    ) {
        context?.let {
            if (NetworkUtils.isConnected(it)) {
                // The platform is always sent as "ANDROID".
                val content = feedbackToModel(card, platform = "ANDROID")
                val correlationId = card.correlationId
                studyPrepViewModel.saveFeedBack(
                    content,
                    correlationId,
                    studyCardFeedbackType,
                    comments,
                    reasonForDislike
                ).observe(viewLifecycleOwner) {
                }
            } else {
                NetworkUtils.showErrorDialog(
                    it,
                    getString(R.string.failed),
                    getString(R.string.no_internet_connection)
                )
            }
        }
    }

    override fun onSwipeLeft(isSwipeCard: Boolean) {
        // Do nothing
    }

    override fun onSwipeRight(isSwipeCard: Boolean) {
        // Do nothing
    }

    /**
     * The match is case-sensitive and may appear anywhere in the string. For example, a format
     * containing "MULTIPLE_CHOICE" gives "MCQ"; any other value, including an empty one, gives
     * "Traditional".
     */
    private fun String.toCardFormatLabel() = if (contains("MULTIPLE_CHOICE")) "MCQ" else "Traditional"

    /**
     * Copies the card's question, format, correct answer and id into the payload that saveFeedBack
     * receives.
     */
    private fun feedbackToModel(card: PracticeCard, platform: String): StudyCardFeedBackRawContent {
        return StudyCardFeedBackRawContent(
            question = card.question,
            kind = card.cardFormat,
            answer = card.answer,
            platform = platform,
            id = card.id
        )
    }

    /**
     * The created-by label on a flashcard and on a multiple-choice card both open the same
     * disclaimer.
     */
    override fun onClickCreatedByLabelFlashcard(card: PracticeCard) {
        showAiDisclaimerDialog()
    }

    override fun onCreatedByClickMcq(card: PracticeCard) {
        showAiDisclaimerDialog()
    }

    /**
     * Expanding and collapsing the summary each send one event carrying only the book id.
     */
    override fun summaryExpand() {
        deliverExtras(FlashcardAnalytics.showPracticeSummary(
            bookId = viewModel.bookId,
        ), context)
    }

    override fun summaryCollapse() {
        deliverExtras(FlashcardAnalytics.closePracticeSummary(
            bookId = viewModel.bookId,
        ), context)
    }

    /**
     * Ends the session. The closePractice event is sent only when both strings are non-empty; for
     * example learned "3" and noConfidentAnswers "1" with correctAnswers 2 and cardCount 5 send
     * "3", "1", "2" and "5". callback.onCancel runs either way.
     */
    override fun close(learned: String, noConfidentAnswers: String) {
        hideKeyboard(activity)
        // Skips the collapse request when the fragment already recorded COLLAPSE.
        if (expandMode != StudyExpandMode.COLLAPSE) {
            callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
        }
        if (learned.isNotEmpty() && noConfidentAnswers.isNotEmpty()) {
            deliverExtras(FlashcardAnalytics.closePractice(
                bookId = viewModel.bookId,
                learned = learned,
                noConfidentAnswers = noConfidentAnswers,
                noCorrectAnswers = correctAnswers.toString(),
                totalNoOfCards = cardCount.toString()
            ), context)
        }
        callback?.onCancel()
    }

    companion object {
        /**
         * Packs the three values under the keys that onCreate reads. A null chapter is allowed
         * here, but setData later requires it.
         */
        fun newInstance(
            chapter: StudyChapterItem?,
            filterList: ArrayList<String>,
            openInFlashcardsInfo: OpenInFlashcardsInfo?
        ) =
            PracticeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, chapter)
                    putStringArrayList(ARG_PARAM2, filterList)
                    putParcelable(ARG_PARAM3, openInFlashcardsInfo)
                }
            }
    }
}
