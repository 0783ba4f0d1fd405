/*
 * Shows one multiple-choice PracticeCard as a FrameLayout. bindQuestion builds one row per answer
 * in shuffled order, and tapping a row stores its id in selectedAnswerId and enables submit.
 * Submitting marks the right and wrong rows, sets the created-by label and thumbs feedback by deck
 * type, and reports the result to an McqCardListener. card and mcqChapterCardAnswer are lateinit,
 * so bindQuestion must run before any click handler fires. configureLabels should run before
 * bindQuestion, because a revealed card reads disclaimerLinkLabels during binding.
 */
package app.ui.mcq

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.practice.DeckType2
import app.practice.FeedbackState
import app.practice.PracticeAnswer
import app.practice.PracticeCard
import util.TextStyler
import com.dratetia.study.practice.R
import java.util.Collections

class McqCardView2 : FrameLayout {
    private var questionText: AppCompatTextView
    private var answerContainer: LinearLayout
    /**
     * A shuffled copy of the card's answers. Index i matches the i-th child of answerContainer,
     * which markAnswers and the row click handlers rely on.
     */
    private lateinit var mcqChapterCardAnswer: List<PracticeAnswer>
    private val createdByLabel: AppCompatTextView
    private val thumbsUp: AppCompatImageView
    private val thumbsDown: AppCompatImageView
    private var feedbackContainer: LinearLayoutCompat
    /**
     * -1 means no answer is chosen; updateSubmitEnabled keeps submit disabled while it holds.
     */
    private var selectedAnswerId: Long = -1
    /**
     * Label text per deck type. When a deck type has no entry, updateDisclaimer falls back to a
     * string resource, or to an empty label for PRACTICE and KEY_TERMS.
     */
    private var disclaimerLinkLabels: HashMap<DeckType2, String> = HashMap()
    private var listener: McqCardListener? = null
    private lateinit var card: PracticeCard
    /**
     * Stored so that showFeedbackViews, which runs after binding, honours the flag passed to
     * bindQuestion.
     */
    private var showFeedback: Boolean = true
    private var submitButton: AppCompatTextView

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_study_pratice_mcq_card, this, true)

        questionText = findViewById(R.id.question_text)
        answerContainer = findViewById(R.id.answers_container)
        createdByLabel = findViewById(R.id.cratedByLabel)
        thumbsUp = findViewById(R.id.thumbsUp)
        thumbsDown = findViewById(R.id.thumbsDown)
        feedbackContainer = findViewById(R.id.feedbackContainer)
        submitButton = findViewById(R.id.submit_answer)

        // The button is hidden with INVISIBLE, so it keeps its layout space. The rows are marked
        // and the disclaimer is updated before the listener receives the result.
        submitButton.setOnClickListener {
            submitButton.visibility = View.INVISIBLE
            val result = evaluateAnswer()
            val deckType = card.deckType
            val label: String? = disclaimerLinkLabels.get(deckType)
            updateDisclaimer(deckType, label)
            listener?.onSubmitMcqAnswer(card, selectedAnswerId, result)
        }
        // Only the two AI deck types forward clicks; for those types updateDisclaimer underlines
        // the label.
        createdByLabel.setOnClickListener {
            if (card.deckType == DeckType2.AI || card.deckType == DeckType2.AI_PRACTICE) {
                listener?.onCreatedByClickMcq(card)
            }
        }
        // Tapping the thumb that is already active clears it. For example, with state
        // REPORT_AS_POSITIVE, a thumbs-up tap sets NONE; with NONE or REPORT_AS_NEGATIVE, it sets
        // REPORT_AS_POSITIVE.
        thumbsUp.setOnClickListener {
            var newState: FeedbackState = FeedbackState.REPORT_AS_POSITIVE
            if (newState == card.feedbackThumbsUpdate) {
                newState = FeedbackState.NONE
            }
            card.markFeedbackState(newState)
            updateFeedbackIcons()
            listener?.onThumbsUpClickMCQ(card)
        }
        // Mirrors the thumbs-up toggle: REPORT_AS_NEGATIVE becomes NONE, and any other state
        // becomes REPORT_AS_NEGATIVE.
        thumbsDown.setOnClickListener {
            var newState: FeedbackState = FeedbackState.REPORT_AS_NEGATIVE
            if (newState == card.feedbackThumbsUpdate) {
                newState = FeedbackState.NONE
            }
            card.markFeedbackState(newState)
            updateFeedbackIcons()
            listener?.onThumbsDownClickMCQ(card)
        }
        // The feedback views start out GONE until updateDisclaimer shows them for an AI deck.
        hideFeedback()
    }

    /**
     * Clears the highlight and indicator on every row before a newly tapped row is highlighted.
     */
    private fun resetAnswerBackgrounds() {
        for (i in 0 until answerContainer.childCount) {
            val answerLayout = answerContainer.getChildAt(i) as LinearLayout
            answerLayout.setBackgroundResource(R.drawable.bg_study_mcq_grey_border)
            val indicatorImageView =
                    answerLayout.findViewById<AppCompatImageView>(R.id.indicator_image)
            indicatorImageView.visibility = View.GONE
        }
    }

    /**
     * When isLink is set, the underline spans the whole label. It is used for AI decks, whose
     * label forwards clicks.
     */
    private fun setCreatedByLabel(label: String, isLink: Boolean = false) {
        val spString = SpannableString(label)
        if (isLink) {
            spString.setSpan(UnderlineSpan(), 0, label.length, 0)
        }
        createdByLabel.text = spString
    }

    /**
     * Enabled and clickable are toggled together, so a disabled button ignores taps.
     */
    private fun updateSubmitEnabled() {
        if (selectedAnswerId != -1L) {
            submitButton.isEnabled = true
            submitButton.isClickable = true
        } else {
            submitButton.isEnabled = false
            submitButton.isClickable = false
        }
    }

    private fun hideFeedback() {
        feedbackContainer.visibility = View.GONE
        thumbsUp.visibility = View.GONE
        thumbsDown.visibility = View.GONE
    }

    /**
     * Deck type decides the label fallback and whether feedback views appear; only AI and
     * AI_PRACTICE show them. The icons are refreshed afterwards in every branch, to match the
     * card's stored feedback state.
     */
    private fun updateDisclaimer(deckType: DeckType2, label: String?) {
        when (deckType) {
            DeckType2.PRACTICE, DeckType2.KEY_TERMS -> {
                setCreatedByLabel(label ?: "")
                hideFeedback()
            }
            DeckType2.CUSTOM -> {
                setCreatedByLabel(label ?: resources.getString(R.string.study_practice_disclaimer_label_created_by_you))
                hideFeedback()
            }
            DeckType2.AI -> {
                setCreatedByLabel(label ?: resources.getString(R.string.study_practice_disclaimer_label_created_using_ai), true)
                showFeedbackViews()
            }
            DeckType2.AI_PRACTICE -> {
                setCreatedByLabel(label ?: resources.getString(R.string.study_practice_disclaimer_label_created_using_ai), true)
                showFeedbackViews()
            }

        }
        updateFeedbackIcons()
    }

    /**
     * Both thumbs use the thumbs-up drawables; the thumbs-down view is that image rotated 180
     * degrees. The selected variant appears only when the state matches the thumb.
     */
    private fun updateFeedbackIcons() {
        val thumbImage = if (card.feedbackThumbsUpdate === FeedbackState.REPORT_AS_POSITIVE) R.drawable.ic_study_practice_feedback_selected_thumbs_up else R.drawable.ic_study_practice_thumbs_up
        val thumbDown = if (card.feedbackThumbsUpdate === FeedbackState.REPORT_AS_NEGATIVE) R.drawable.ic_study_practice_feedback_selected_thumbs_up else R.drawable.ic_study_practice_thumbs_up
        thumbsDown.rotation = 180f
        thumbsUp.setImageResource(thumbImage)
        thumbsDown.setImageResource(thumbDown)
    }

    /**
     * The thumbs always become visible, but their container appears only if showFeedback was set
     * at bind time.
     */
    private fun showFeedbackViews() {
        feedbackContainer.visibility = if (showFeedback) View.VISIBLE else View.GONE
        thumbsUp.visibility = View.VISIBLE
        thumbsDown.visibility = View.VISIBLE
    }

    /**
     * Finds the answer whose id equals selectedAnswerId. The result is false when no answer
     * matches (for example, an id of -1) or when the matched answer is not correct.
     */
    private fun evaluateAnswer(): Boolean {
        var correctAnswer: PracticeAnswer? = null
        for (answer in mcqChapterCardAnswer) {
            if (answer.id == selectedAnswerId) {
                correctAnswer = answer
                break
            }
        }

        if (correctAnswer != null && correctAnswer.isCorrect) {
            markAnswers(true)
            return true
        } else {
            markAnswers(false)
            return false
        }
    }

    /**
     * Disables every row. The selected row gets a correct or incorrect indicator, border and
     * accessibility suffix. Any other correct row is also marked, so a wrong pick still reveals
     * the right answer. Remaining rows keep their current look.
     */
    private fun markAnswers(isCorrect: Boolean) {
        for (i in 0 until answerContainer.childCount) {
            val answerLayout = answerContainer.getChildAt(i).findViewById<LinearLayout>(R.id.answer_layout)
            answerLayout.isEnabled = false
            answerLayout.isClickable = false
            val indicator = answerLayout.findViewById<AppCompatImageView>(R.id.indicator_image)
            val text = answerLayout.findViewById<AppCompatTextView>(R.id.study_guide_answer_text)
            val answer = mcqChapterCardAnswer[i]

            if (answer.id == selectedAnswerId) {
                indicator.visibility = View.VISIBLE
                indicator.setImageResource(if (isCorrect) R.drawable.ic_study_practice_correct_answer else R.drawable.ic_study_practice_incorrect_answer)
                answerLayout.setBackgroundResource(if (isCorrect) R.drawable.bg_study_mcq_correct_border else R.drawable.bg_study_mcq_incorrect_border)
                // The content description is the row's visible text, a space, then the correct or
                // incorrect accessibility string.
                val contentDescription = text.text
                        .toString() + " " + if (isCorrect)
                    resources.getString(R.string.a11y_study_mcq_correct_answer)
                else
                    resources.getString(R.string.a11y_study_mcq_incorrect_answer)
                answerLayout.contentDescription = contentDescription
            } else if (answer.isCorrect) {
                indicator.visibility = View.VISIBLE
                indicator.setImageResource(R.drawable.ic_study_practice_correct_answer)
                answerLayout.setBackgroundResource(R.drawable.bg_study_mcq_correct_border)
                val cDescription = text.text
                        .toString() + " " + resources.getString(R.string.a11y_study_mcq_correct_answer)
                answerLayout.contentDescription = cDescription
            }
        }
    }

    /**
     * The map replaces, rather than merges with, any previous labels.
     */
    fun configureLabels(submitAnswerButtonLabel: String, disclaimerLinkLabels: HashMap<DeckType2, String>) {
        submitButton.text = submitAnswerButtonLabel
        this.disclaimerLinkLabels = disclaimerLinkLabels
    }

    /**
     * Rebuilds every answer row on each call. Because of the shuffle, the order can change between
     * binds of the same card.
     */
    fun bindQuestion(question: PracticeCard, showFeedback: Boolean = true) {
        card = question
        this.showFeedback = showFeedback
        feedbackContainer.visibility = if (showFeedback) View.VISIBLE else View.GONE
        TextStyler.setStyledText(questionText, question.question)
        answerContainer.removeAllViews()
        val answers = question.practiceAnswers.size

        // toMutableList makes a separate list, so shuffling leaves the order of
        // question.practiceAnswers untouched.
        mcqChapterCardAnswer = question.practiceAnswers.toMutableList()
        Collections.shuffle(mcqChapterCardAnswer)

        for (i in 0 until answers) {
            val answerLayout = LayoutInflater.from(context)
                    .inflate(R.layout.view_study_practice_mcq_answeritem, answerContainer, false)
            answerContainer.addView(answerLayout)
            val answerText: AppCompatTextView = answerLayout.findViewById(R.id.study_guide_answer_text)
            TextStyler.setStyledText(answerText, mcqChapterCardAnswer[i].value)

            val answerIndicator = answerLayout.findViewById<View>(R.id.indicator_image)
            val answerLayoutSelector = answerLayout.findViewById<LinearLayout>(R.id.answer_layout)

            //Label the answer
            val prefixTextView: AppCompatTextView = answerLayout.findViewById(R.id.option_prefix)
            // Char plus Int gives a Char, so i=0 gives 'A' and i=2 gives 'C'. Appending "" turns
            // it into a String.
            prefixTextView.text = 'A' + i + ""

            answerLayout.isFocusable = true
            // The lambda captures i, so a tap selects the shuffled answer at that same index.
            answerLayout.setOnClickListener(View.OnClickListener {
                resetAnswerBackgrounds()
                answerLayoutSelector.setBackgroundResource(R.drawable.bg_study_mcq_selected_border)
                selectedAnswerId = mcqChapterCardAnswer[i].id
                updateSubmitEnabled()
            })
        }

        // A revealed card restores its earlier selection and re-marks the rows without calling the
        // listener. Otherwise the selection is cleared and submit stays disabled until a row is
        // tapped.
        if (card.isRevealed) {
            selectedAnswerId = card.mcqSelectedAnswerId
            submitButton.visibility = View.INVISIBLE
            evaluateAnswer()
            val deckType = card.deckType
            val label: String? = disclaimerLinkLabels.get(deckType)
            updateDisclaimer(deckType, label)
        } else {
            selectedAnswerId = -1
            updateSubmitEnabled()
            submitButton.visibility = View.VISIBLE
        }
    }

    fun setListener(listener: McqCardListener) {
        this.listener = listener
    }

    /**
     * Callbacks to the host. Each one receives the bound card, and the submit callback also gets
     * the chosen id and whether it was correct.
     */
    interface McqCardListener {
        fun onSubmitMcqAnswer(card: PracticeCard, selectedAnswerId: Long, isCorrect: Boolean)
        fun onCreatedByClickMcq(card: PracticeCard)
        fun onThumbsUpClickMCQ(card: PracticeCard)
        fun onThumbsDownClickMCQ(card: PracticeCard)
    }
}
