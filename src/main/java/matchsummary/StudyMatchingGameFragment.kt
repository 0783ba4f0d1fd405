/*
 * Runs a matching game for one chapter inside a parent fragment. It reads the chapter and
 * card-type filters from its arguments, fetches practice questions through the activity-scoped
 * StudyPrepViewModel, turns them into term/definition cards and hands them to a StudyMatchView.
 * The view reports back through MatchEventListener: each feedback event updates the correct count,
 * logs analytics and submits a confidence rating, and the completion event passes the counts to
 * the parent. The parent must implement MatchingGameCallback before attach, and the inherited
 * `callback` must be set by onViewCreated. Closing the game, or receiving no questions, ends it
 * through callback.onCancel().
 */
package matchsummary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels

import listener.MatchEventListener

import com.dratetia.study.R
import com.dratetia.study.match.R as MatchR
import com.dratetia.study.match.data.StudyFeedback
import com.dratetia.study.match.data.StudyMatchCardData
import com.dratetia.study.match.ui.StudyMatchView
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.getFilterCardType
import com.dratetia.study.model.enums.getGAEventCardTypeByCardType
import com.dratetia.study.model.viewmodels.StudyPrepViewModel

import app.flashcard.analytics.FlashcardAnalytics
import app.network.NetworkUtils
import app.practice.PracticeAnswer
import app.practice.PracticeCard

import study.StudyBaseFragment

/**
 * Attaching this fragment under a parent that is not a MatchingGameCallback throws in onAttach.
 */
class StudyMatchingGameFragment : StudyBaseFragment(),
    MatchEventListener {

    /**
     * Implemented by the parent fragment, which receives the chapter's correct and total counts
     * when the completion page is reached.
     */
    interface MatchingGameCallback {
        fun onChapterProgressChanged(
            chapter: StudyChapterItem?,
            filterList: ArrayList<String>,
            correctCardCount: Int,
            totalCardCount: Int,
        )
    }

    private var chapter: StudyChapterItem? = null
    /**
     * Assigned only in onCreate when arguments exist. Without arguments, the first use throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterList: ArrayList<String>

    /**
     * Set to the number of cards built from the latest question response.
     */
    private var totalCardCount = 0
    /**
     * Grows by one for each SUCCESSFUL feedback event and is never reset here.
     */
    private var correctCardCount = 0

    private lateinit var progressViewContainer: LinearLayoutCompat
    private lateinit var matchingGameTitle: AppCompatTextView
    private lateinit var closeIcon: AppCompatImageView
    /**
     * Stays null until questions arrive and showMatchCards runs.
     */
    private var matchingGameView: StudyMatchView? = null
    /**
     * Mirrors the host's expand mode: onViewCreated forces EXPAND, and onCloseClicked asks for
     * COLLAPSE when the mode differs.
     */
    private var expandMode: StudyExpandMode = StudyExpandMode.COLLAPSE

    private var gameCallback: MatchingGameCallback? = null

    private val prepViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Does nothing while detached, when context is null. Offline, it only shows an alert and no
     * game starts. Online, it shows the progress view and observes the LiveData under
     * viewLifecycleOwner, so every emission rebuilds the whole card list.
     */
    private fun loadPracticeQuestions(chapterId: String?) {
        context?.let { ctx ->
            if (NetworkUtils.isOnline(ctx)) {

                progressViewContainer.visibility = View.VISIBLE

                val liveData = prepViewModel.getPracticeQuestions(chapterId, filterList)
                liveData.observe(viewLifecycleOwner) {
                    val cards = arrayListOf<PracticeCard>()

                    // A null response, or null or empty questions, leaves `cards` empty, so the
                    // game is cancelled below.
                    it?.questions?.takeIf { it.isNotEmpty() }
                        ?.let { subQuestions ->
                            subQuestions.forEach { rsp ->
                                val answers = arrayListOf<PracticeAnswer>().apply {
                                    // The card's answer is the value of the first answer flagged
                                    // correct. For example, answers [A false, B true, C true] give
                                    // "B". With no correct answer it is "".
                                    rsp.answers.forEach { answer ->
                                        add(
                                            PracticeAnswer(
                                                isCorrect = answer.correct,
                                                id = answer.id,
                                                type = answer.type,
                                                value = answer.value
                                            )
                                        )
                                    }
                                }

                                cards.add(PracticeCard(
                                    id = rsp.id ?: "",
                                    question = rsp.question,
                                    answer = answers.firstOrNull { answer -> answer.isCorrect }?.value
                                        ?: "",
                                    cardType = getFilterCardType(rsp.category),
                                    correlationId = rsp.correlationId ?: "",
                                    practiceAnswers = answers,
                                    cardFormat = rsp.kind,
                                    category = rsp.category,
                                    chapterId = rsp.chapterId,
                                    previousConfidence = rsp.previousConfidence
                                ))
                            }
                        }

                    totalCardCount = cards.size

                    // An empty result cancels instead of showing an empty board.
                    if (totalCardCount == 0) {
                        // Terminate the game here
                        callback?.onCancel()
                    } else {
                        showMatchCards(cards)
                    }

                    // Hidden after both branches, so the spinner clears whether or not the game
                    // started.
                    progressViewContainer.visibility = View.GONE
                }

            } else {
                val message = this.resources.getString(R.string.no_internet_connection)
                val title = this.resources.getString(R.string.failed)
                NetworkUtils.showAlert(ctx, title, message)

            }
        }
    }

    /**
     * Logs the close event with the book id, the filter types mapped to event names and
     * comma-joined (for example, two filters give "a,b"), and both counts as strings. It then
     * restores COLLAPSE before cancelling, so the host's mode is reset first.
     */
    private fun onCloseClicked(view: View) {
        deliverExtras(
            FlashcardAnalytics.closeMatching(
                viewModel.bookId, filterList.joinToString(
                    ","
                ) { cardType -> getGAEventCardTypeByCardType(cardType) }, correctCardCount.toString(),
                totalCardCount.toString()
            ), context
        )

        if (expandMode != StudyExpandMode.COLLAPSE) {
            callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
        }

        callback?.onCancel()
    }

    /**
     * A no-op if the view is gone. Each card's question becomes the term and its resolved answer
     * becomes the definition. The chapter id is passed as the subtitle.
     */
    private fun showMatchCards(questionList: List<PracticeCard>) {
        view?.apply {

            val matchView = findViewById<StudyMatchView>(R.id.matchingGameView).apply {
                val cards = questionList.map {
                    StudyMatchCardData(
                        id = it.id,
                        term = it.question,
                        definition = it.answer,
                        cardType = it.cardType
                    )
                }

                setData(displayData = cards)
                setTitles(title = chapter?.chapterTitle, subtitle = chapter?.chapterId)
                // Registered before advancePage so that events from the first page reach this
                // fragment.
                eventListener = this@StudyMatchingGameFragment

                advancePage()
            }

            matchingGameView = matchView
        }
    }

    /**
     * Offline, it shows the same alert as loading does and sends nothing. Online, the observer
     * ignores the emitted value, so a failed update is not reported to the player.
     */
    private fun submitConfidenceRate(cardId: String, rate: Int) {
        context?.let { ctx ->
            if (NetworkUtils.isOnline(ctx)) {
                val liveData = prepViewModel.updateConfidenceRate(cardId, rate)
                liveData.observe(viewLifecycleOwner) {

                }

            } else {
                val message = this.resources.getString(R.string.no_internet_connection)
                val title = this.resources.getString(R.string.failed)
                NetworkUtils.showAlert(ctx, title, message)

            }
        }
    }

    /**
     * Page changes need no handling here.
     */
    override fun onPageChanged(
        pageIndex: Int,
        totalPages: Int,
    ) {
    }

    /**
     * Card selection needs no handling here.
     */
    override fun onCardSelected(position: Int) {
    }

    override fun onFeedbackReceived(
        firstSelectedCardId: String,
        term: String,
        status: StudyFeedback.FeedbackStatus,
        pointsGained: Int,
        bonusGained: Int,
        attemptCount: Int,
    ) {
        // Compares status codes rather than the enum instances.
        if (status.code == StudyFeedback.FeedbackStatus.SUCCESSFUL.code) {
            correctCardCount += 1
        }

        // Sent for every feedback, whatever its status.
        deliverExtras(
            FlashcardAnalytics.matchInMatchingGame(viewModel.bookId, filterList.joinToString(
                ","
            ) { getGAEventCardTypeByCardType(it) }
            ), context
        )

        // A successful match rates the card as known, any other outcome as unknown
        if (status.code == StudyFeedback.FeedbackStatus.SUCCESSFUL.code) {
            // Rates the first selected card 3 after a successful match and 0 otherwise.
            submitConfidenceRate(firstSelectedCardId, 3)
        } else {
            submitConfidenceRate(firstSelectedCardId, 0)
        }
    }

    /**
     * feedbackMap, viewIndex and totalPages are not used. The counts come from this fragment's own
     * fields.
     */
    override fun onPagesUpdated(
        feedbackMap: Map<String, StudyFeedback>?,
        viewIndex: Int,
        totalPages: Int,
    ) {
        // Shown and hidden within the same synchronous call.
        progressViewContainer.visibility = View.VISIBLE

        deliverExtras(
            FlashcardAnalytics.viewMatchingCompletionPage(
                viewModel.bookId,
                filterList.joinToString(",") { getGAEventCardTypeByCardType(it) },
                correctCardCount.toString(),
                totalCardCount.toString(),
                viewModel.publishedLanguage
            ), context
        )

        // The parent receives the running correct count and the total from the latest load.
        gameCallback?.onChapterProgressChanged(
            chapter,
            filterList,
            correctCardCount,
            totalCardCount
        )

        progressViewContainer.visibility = View.GONE
    }

    /**
     * Checks parentFragment, not the host activity, for the callback. The exception message
     * interpolates the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        gameCallback = if (parentFragment is MatchingGameCallback) {
            parentFragment as MatchingGameCallback
        } else {
            throw  RuntimeException("$context must implement Callback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            chapter = it.getParcelable(ARG_PARAM1)
            // A missing filter list falls back to an empty list, so joins produce "".
            filterList = it.getStringArrayList(ARG_PARAM2) ?: arrayListOf()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates under viewModel.studyThemeStyle instead of the activity's own theme.
        val themedContext: Context = ContextThemeWrapper(
            activity,
            viewModel.studyThemeStyle
        )

        // Cloning the inflater makes the layout resolve its attributes against the study theme.
        val themedInflater = inflater.cloneInContext(themedContext)
        return themedInflater.inflate(R.layout.fragment_study_matching, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressViewContainer = view.findViewById(R.id.progress_container)
        matchingGameTitle = view.findViewById(R.id.matchingGameTitle)
        closeIcon = view.findViewById(R.id.closeIcon)

        // The method reference matches View.OnClickListener because onCloseClicked takes the
        // clicked View.
        closeIcon.setOnClickListener(::onCloseClicked)

        matchingGameTitle.text = chapter?.chapterTitle

        // The chapter id may be null when the fragment has no chapter; it is passed through
        // unchanged.
        loadPracticeQuestions(chapter?.chapterId)

        // callback must be set by the time the view is created; the non-null assertion throws
        // otherwise.
        expandMode = callback!!.getExpandMode()
        // The host is only notified when the mode actually changes, and the local copy is updated
        // to match.
        if (expandMode != StudyExpandMode.EXPAND) {
            callback!!.onExpandModeChanged(StudyExpandMode.EXPAND)
            expandMode = StudyExpandMode.EXPAND
        }

        // Screen readers hear this label, together with the custom role description set by the
        // delegate below.
        closeIcon.contentDescription = closeIcon.resources.getString(R.string.a11y_close)
        ViewCompat.setAccessibilityDelegate(
            closeIcon,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    v: View, info: AccessibilityNodeInfoCompat,
                ) {
                    super.onInitializeAccessibilityNodeInfo(v, info)
                    info.setRoleDescription(
                        closeIcon.context.resources.getString(
                            MatchR.string.a11y_study_action_button
                        )
                    )
                }
            }
        )
    }

    /**
     * The argument keys are private, so newInstance is the only way to supply the chapter and
     * filters that onCreate reads.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * The chapter may be null. In that case the title is empty and the chapter id passed to
         * the question request is null.
         */
        fun newInstance(chapter: StudyChapterItem?, filterList: ArrayList<String>) =
            StudyMatchingGameFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, chapter)
                    putStringArrayList(ARG_PARAM2, filterList)
                }
            }
    }
}
