/*
 * Runs a sequence of practice questions, one per term, and picks a flashcard, multiple-choice or
 * text-input view for each term from its card type. Terms come either from an observed
 * recommendation LiveData or, after recreation, from the existing bucket, and then the question at
 * currentIndex is shown. The answer callbacks record a Feedback entry keyed by the term text and
 * log an event; attempts and skips also report to host and call advanceQuestion. That call builds
 * the next card, or hands the bucket items and the feedback map to host once the index passes the
 * last term. onSaveInstanceState saves the index, the feedback and the current view's state, and
 * onActivityCreated reads them back.
 */
package belvivio.prepare

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ViewSwitcher

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import androidx.annotation.Keep
import app.content.ActionType
import app.content.KeyboardUtils
import app.flashcard.Flashcard2
import app.study.CardType
import app.study.StudyAction
import app.belvivio.LegacyBaseFragment
import app.belvivio.BelviVioActivity

import com.dratetia.aquila.basics.flashcard.widget.FlashCardView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.quiz.textinput.widget.TextInputView
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.composite.ui.SessionState
import com.dratetia.aquila.belvivio.data.Recommendation

import quiz.feedback.TermFeedbackListener
import quiz.ui.QuizMcqItemView

/**
 * The fragment passes itself as the callback to every card view it builds, and it also observes
 * the recommendation LiveData.
 */
@Keep
class PrepareFragment : LegacyBaseFragment<SessionState>(),
    Flashcard2.FlashcardCallback,
    QuizMcqItemView.QuizCallback,
    TermFeedbackListener,
    Observer<Recommendation> {

    companion object {}

    private lateinit var prepareViewSwitcher: ViewSwitcher
    private lateinit var progressBar: ProgressBar
    /**
     * The ordered question list, indexed by currentIndex; it stays null until recommendations
     * arrive or the bucket is read back.
     */
    private var terms: List<TermDef>? = null
    /**
     * Keyed by term text, so two terms with the same text share one entry and the later answer
     * overwrites the earlier. It is created lazily in recordFeedback, and its size is reported as
     * the number of terms attempted.
     */
    private var feedbackMap: MutableMap<String, Feedback>? = null
    private var recommendationsLiveData: LiveData<Recommendation>? = null
    /**
     * After the last answer this equals the size of terms, the point where feedback is handed to
     * host.
     */
    private var currentIndex: Int = 0
    private var currentView: View? = null
    /**
     * View state read from the saved bundle and applied to the next card that is built; it is
     * cleared on advance and after recommendations arrive, so it reaches at most one card.
     */
    private var savedViewState: Parcelable? = null
    /**
     * Set from the shown term; onSaveInstanceState uses it to choose which view cast and saved
     * state to use.
     */
    private var cardType: CardType = CardType.UNKNOWN

    private fun createCardView(termDef: TermDef?): View? {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val padding = resources.getDimensionPixelSize(R.dimen.aquila_card_padding)

        // The term's cardType is compared with each CardType's type. A null term or an unmatched
        // type yields null, and showQuestion then adds no view.
        return when (termDef?.cardType) {
            CardType.FLASHCARDS.type -> {
                sendInteractiveEvent(CardType.FLASHCARDS.tag, "LannoZa_Flashcards");

                FlashCardView(requireContext(), 1).apply {
                    layoutParams = params
                    setPadding(padding, 0, padding, 0)
                    // Saved state is applied before setValue and setCallback. The MCQ branch
                    // restores nothing, matching onSaveInstanceState, which stores null for MCQ.
                    onRestoreInstanceState(savedViewState)
                    setValue(termDef)
                    setCallback(this@PrepareFragment)
                }
            }
            CardType.MCQ.type -> {
                sendInteractiveEvent(CardType.MCQ.tag, "LannoZa_Mcq");

                QuizMcqItemView(requireContext()).apply {
                    layoutParams = params
                    setValue(termDef)
                    setCallback(this@PrepareFragment)
                }
            }
            CardType.TEXT_INPUT.type -> {
                sendInteractiveEvent(CardType.TEXT_INPUT.tag, "LannoZa_TextInput");

                TextInputView(requireContext()).apply {
                    layoutParams = params
                    onRestoreInstanceState(savedViewState)
                    // The text-input view takes a set, so the single term is wrapped in a
                    // one-element TermDefSet.
                    setValues(TermDefSet().apply {
                        add(termDef)
                    })
                    setEventListener(this@PrepareFragment)
                }
            }
            else -> {
                null
            }
        }
    }

    /**
     * Builds two bundles for sendEvent, one with spaced keys and one with snake_case keys. An
     * empty term or question id is left out, and a status of -1 leaves out correctness. For
     * example, null, an id and -1 give one bundle with only "Question Id" and one with only
     * "question_id".
     */
    private fun logEvent(
        interactive: String,
        screenName: String,
        state: ActionType,
        term: String?,
        questionId: String?,
        status: Int
    ) {
        val map = Bundle().apply {
            if (!TextUtils.isEmpty(term)) {
                putString("Current Term", term)
            }

            if (!TextUtils.isEmpty(questionId)) putString("Question Id", questionId)
        }

        val firebaseMap = Bundle().apply {
            if (!TextUtils.isEmpty(questionId)) putString("question_id", questionId)

            if (status != -1) putInt("attempt_correctness", status)
        }

        sendEvent(interactive, screenName, state, map, firebaseMap)
    }

    private fun onNoTerms() {
    }

    /**
     * With 3 terms and currentIndex 2, the index becomes 3, which is at least 3, so host receives
     * the bucket items, or an empty list, plus the feedback. Otherwise the next card is shown with
     * savedViewState cleared. Null or empty terms do nothing.
     */
    private fun advanceQuestion() {
        terms?.let {
            val count = it.size

            if (count > 0) {
                currentIndex++
                if (currentIndex >= count) {
                    val list = bucket?.items ?: ArrayList()
                    host?.showFeedback(list, feedbackMap as Map<String, Feedback>)
                } else {
                    KeyboardUtils.hideKeyboard(activity)
                    savedViewState = null
                    showQuestion(currentIndex)
                }
            }
        }
    }

    /**
     * The position must lie within terms.
     */
    private fun showQuestion(currentQuestionPosition: Int) {
        terms?.get(currentQuestionPosition)?.let {
            // Falls back to UNKNOWN when no enum value matches the term's type.
            cardType = CardType.values().find { k ->
                k.type == it.cardType
            } ?: CardType.UNKNOWN
            // The card is built only while the fragment is attached to an activity.
            if (activity != null && isAdded) {
                val cardView = createCardView(it)
                cardView?.let { view ->
                    view.id = R.id.prepare_current_interactive
                    showCardView(view)
                    // The title shows a 1-based position: index 0 of 5 terms passes 1 and 5.
                    showToolbarTitle(
                        getString(
                            R.string.belvivio_toolbar_title,
                            currentQuestionPosition + 1,
                            terms?.size
                        )
                    )
                }
                // Assigned even when null, so onSaveInstanceState then stores no view state.
                currentView = cardView
            }
        }
    }

    /**
     * The switcher holds at most two children. For the first card it is empty, so the view is
     * added at index 0 and shown directly. For the second it has one child, so the view is
     * appended and showNext moves to it. From the third on, the oldest child is removed first,
     * leaving one, and the append-and-showNext path runs.
     */
    private fun showCardView(v: View) {
        prepareViewSwitcher.apply {
            if (childCount >= 2) {
                removeViewAt(0)
            }

            if (childCount > 0) {
                addView(v)
                showNext()
            } else {
                addView(v, 0)
            }

            v.requestFocus()
        }
    }

    /**
     * Callers use status 1 for correct, 2 for wrong and 3 for skipped; flashcards pass their
     * position value as is. Attempts is reset to 1 each time, so repeated answers on a term never
     * add up.
     */
    private fun recordFeedback(term: String, status: Int) {
        if (feedbackMap == null) {
            feedbackMap = HashMap()
        }

        val feedback = feedbackMap!!.get(term) ?: Feedback.create(term, status, 0)

        feedback.apply {
            this.status = status
            attempts = 1
        }

        feedbackMap!!.put(term, feedback)
    }

    fun onAudioClicked(view: Flashcard2, item: String?, audioUri: String?, showIcon: Boolean) {

    }

    override fun onFlipStateChanged(view: Flashcard2, starred: Boolean) {
        // no-op
    }

    override fun onTermUpdated(view: Flashcard2, term: String, definition: String, isStarred: Boolean) {
        // no-op: prep does not edit terms
    }

    /**
     * Records the text-input result without logging or advancing; onTermToggled does the logging
     * and advancing.
     */
    override fun onTermUpdated(
        currentItem: TermDef,
        userEntry: String,
        isCorrect: Boolean,
        errorCount: Int
    ) {
        currentItem.term.toString().let {
            val status = if (isCorrect) 1 else 2

            recordFeedback(it, status)
        }

        KeyboardUtils.hideKeyboard(activity)
    }

    /**
     * Logs correctness as 1 or 0, reports an ANSWER to host, then moves to the next term.
     */
    override fun onTermToggled(currentItem: TermDef, isCorrect: Boolean) {
        logEvent(
            CardType.TEXT_INPUT.tag,
            "LannoZa_TextInput",
            ActionType.ATTEMPT,
            currentItem.term.toString(),
            null,
            if (isCorrect) 1 else 0
        )

        host?.onActivityRecorded(
            currentItem,
            StudyAction.ANSWER,
            if (isCorrect) 1 else 0
        )

        advanceQuestion()
    }

    override fun onScoreChanged(position: Int, score: Int) {
        // no-op
    }

    /**
     * Records status 1 and logs MISTYPED with the question id but no term text; this does not
     * advance.
     */
    override fun onTermSelected(currentItem: TermDef) {
        currentItem.term.toString().let {
            recordFeedback(it, 1)
            logEvent(
                CardType.TEXT_INPUT.tag,
                "LannoZa_TextInput",
                ActionType.MISTYPED,
                null,
                currentItem.id,
                -1
            )
        }
    }

    /**
     * Hides the keyboard before the base class decides how back is handled.
     */
    override fun isBackHandled(): Boolean {
        KeyboardUtils.hideKeyboard(activity)
        return super.isBackHandled()
    }

    /**
     * Re-enables correctness on the flashcard and resets it.
     */
    override fun onTermDeleted(view: Flashcard2?) {
        view?.apply {
            setCorrectnessEnabled(true)
            resetState()
        }
    }

    override fun onChanged(recommendations: Recommendation) {
        if (recommendations != null) {
            // Removes the observer at once, so later emissions cannot replace the terms in use.
            recommendationsLiveData?.removeObserver(this)

            // bucket and terms share the same item list, so the restore path in onActivityCreated
            // can rebuild terms from bucket.
            bucket = Bucket(recommendations.items)
            terms = recommendations.items

            progressBar.visibility = View.GONE
            if (terms?.isNotEmpty() == true) {
                sendEvent(
                    CardType.PREPARE.tag,
                    "LannoZa_Prepare",
                    ActionType.OPEN,
                    Bundle().apply {
                       putInt("numberOfTerms", terms?.size ?: 0)
                    },
                    Bundle().apply {
                        putInt("number_of_terms", terms?.size ?: 0)
                        putString("prepare_level", viewModel?.mastery.toString())
                    }
                )

                sendInteractiveEvent(CardType.PREPARE.tag, "LannoZa_Prepare")

                // On a fresh start currentIndex is 0, so the first term is shown.
                showQuestion(currentIndex)
            } else {
                onNoTerms()
            }

            // Cleared after the first card is built, so later cards start with no restored state.
            savedViewState = null
        }
    }

    override fun onTermTapped(view: Flashcard2?) {

    }

    override fun onAnswered(term: String, status: Int) {
    }

    /**
     * The MCQ callback carries no term, so the term at currentIndex is used. The inner it is the
     * term text and goes to logEvent; the outer TermDef goes to host.
     */
    override fun onAnswerResult(success: Boolean) {
        terms?.get(currentIndex)?.let {
            it.term.toString().let {
                val status = if (success) 1 else 2
                recordFeedback(it, status)
                logEvent(
                    CardType.MCQ.tag,
                    "LannoZa_Mcq",
                    ActionType.ATTEMPT,
                    it,
                    null,
                    if (success) 1 else 0
                )
            }

            host?.onActivityRecorded(
                it,
                StudyAction.ANSWER,
                if (success) 1 else 0
            )

            advanceQuestion()
        }
    }

    override fun onTermSwiped(view: Flashcard2, correct: Boolean) {

    }

    override fun onFeedbackReceived(feedbackMap: MutableMap<String, Feedback>) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            feedbackMap = Feedback.from(savedInstanceState, "LannoZa_Prepare")
            // These keys must match the ones written in onSaveInstanceState.
            currentIndex = savedInstanceState.getInt("prepareFragment.currentPosition", 0)
            savedViewState = savedInstanceState.getParcelable("prepareFragment.currentViewState")
        }

        showToolbarTitle("")

        // Stays visible until terms are available on either path below.
        progressBar.visibility = View.VISIBLE

        (activity as? BelviVioActivity)?.let {
            // A viewMode of 1 turns on shuffling and is passed for both arguments.
            val shuffle = viewMode == 1

            // A fresh start, or a recreation before any terms arrived, loads recommendations.
            // Otherwise terms come from the existing bucket and the saved index is shown again,
            // without waiting on LiveData.
            if (savedInstanceState == null || bucket?.items.isNullOrEmpty()) {
                recommendationsLiveData = it.getRecommendations(shuffle, shuffle)?.apply {
                    observe(viewLifecycleOwner, this@PrepareFragment)
                }
            } else {
                progressBar.visibility = View.GONE
                terms = bucket?.items
                showQuestion(currentIndex)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_belvivio_prepare, container, false)
    }

    override fun onDestroyView() {
        // CLOSE is sent only when terms were loaded; the attempted count is the number of distinct
        // term texts in feedbackMap.
        if (terms?.isNotEmpty() == true) {
            sendEvent(
                CardType.PREPARE.tag,
                "LannoZa_Prepare",
                ActionType.CLOSE,
                Bundle().apply {
                    putInt("numberOfTerms", terms?.size ?: 0)
                    putInt("numberOfTermsAttempted", feedbackMap?.size ?: 0)
                },
                Bundle().apply {
                    putInt("number_of_terms", terms?.size ?: 0)
                    putInt("number_of_terms_attempted", feedbackMap?.size ?: 0)
                    putString("prepare_level", viewModel?.mastery.toString())
                }
            )
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Feedback.writeToBundle(feedbackMap, outState, "LannoZa_Prepare")
        outState.putInt("prepareFragment.currentPosition", currentIndex)
        currentView?.let {
            // The cast depends on cardType matching currentView, since both come from the same
            // showQuestion call. MCQ and unknown types store null.
            outState.putParcelable("prepareFragment.currentViewState", when (cardType) {
                CardType.FLASHCARDS -> (it as FlashCardView).onSaveInstanceState()
                CardType.TEXT_INPUT -> (it as TextInputView).onSaveInstanceState()
                else -> null
            })
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These views are looked up here because onViewCreated runs before onActivityCreated,
        // which reads progressBar.
        prepareViewSwitcher = view.findViewById(R.id.prepare_view_switcher)
        progressBar = view.findViewById(R.id.progressbar)
    }

    /**
     * Indicates that the term was dismissed (skipped) in the current user interface.
     * @param currentItem that was dismissed (skipped)
     */
    override fun onTermDismissed(currentItem: TermDef) {
        // Recorded with status 3, logged as SKIP with only the question id, and reported to host
        // as SKIP with 0, then the next term is shown.
        currentItem.term.toString().let {
            recordFeedback(it, 3)

            logEvent(
                CardType.TEXT_INPUT.tag,
                "LannoZa_TextInput",
                ActionType.SKIP,
                null,
                currentItem.id,
                -1
            )

            host?.onActivityRecorded(
                currentItem,
                StudyAction.SKIP,
                0
            )
        }
        KeyboardUtils.hideKeyboard(activity)
        advanceQuestion()
    }

    override fun onPositionChanged(view: Flashcard2?, position: Int) {
        terms?.get(currentIndex)?.let {
            it.term.toString().let {
                // The position value is stored as the status, and only a position of 1 counts as
                // correct in the log and the report.
                recordFeedback(it, position)
                logEvent(
                    CardType.FLASHCARDS.tag,
                    "LannoZa_Flashcards",
                    ActionType.ATTEMPT,
                    it,
                    null,
                    if (position == 1) 1 else 0
                )
            }

            host?.onActivityRecorded(
                it,
                StudyAction.ANSWER,
                if (position == 1) 1 else 0
            )

            advanceQuestion()
        }
    }
}
