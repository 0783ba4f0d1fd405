package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.callback2.ActionListener
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.choice.DragAndDropView
import assessment.ui2.DeviceDisplayState
import assessment.ui2.ProgramKind
import assessment.ui2.ViewUtils2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.GraphData
import ui.binding.AssessmentCardBinding

class AssessmentCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, Refreshable,
    CompoundButton.OnCheckedChangeListener {

    private var actionButtonShown: Boolean = false
    private lateinit var controller: MultipleChoiceView

    /**
     * Kotlin runs this block before the initializers of any properties declared further down in
     * the class. lateinit fields have no initializer, so the values init() assigns to them stay.
     */
    init {
        init()
    }

    //Initialize the AssessmentCardLayout from here onwards
    private fun init() {
        // Inflates with this view as the parent, so the card's views become children of this
        // FrameLayout. binding must be assigned before getFeedbackButtons() reads from it.
        binding = AssessmentCardBinding.inflate(LayoutInflater.from(context), this)
        getFeedbackButtons()
    }

    /**
     * Caches the footer and layout views from binding into fields, so every later update works on
     * these references rather than on binding.
     */
    private fun getFeedbackButtons() {
        //Get feedback views
        scoreText = binding.assessmentFeedback.assessmentPoints
        submitButton = binding.assessmentFeedback.submitAnswerBnt
        editButton = binding.assessmentFeedback.editAnswerBnt
        seeAnswerButton = binding.assessmentFeedback.showAnswerBnt
        checkButton = binding.assessmentFeedback.checkBnt
        clearAllButton = binding.assessmentFeedback.clearAnswers
        answerContainer = binding.assessmentLayout.answerContainer
        cardContainer = binding.assessmentLayout.cardContainer
        attemptsText = binding.assessmentFeedback.tvNoOfAttemptLeft
        statusIcon = binding.assessmentFeedback.feedbackTitleIcon
        feedbackContainer = binding.assessmentFeedback.feedbackTitle
        feedbackTextView = binding.assessmentFeedback.feedbackText
        challengeFrame = binding.assessmentFeedback.challengingFrame
        expandIcon = binding.assessmentFeedback.expandIcon
        actionLayout = binding.assessmentFeedback.actionLayout
        bottomBar = binding.assessmentFeedback.btFooter
        feedbackSwitch = binding.assessmentFeedback.feedbackSwitch
        cardView = binding.assessmentFeedback.assessmentCardView
        ixnoRiaFeedbackLayout = binding.assessmentFeedback.feedbackHeader
        hintButton = binding.assessmentFeedback.hintButton
        feedbackLayout = binding.assessmentFeedback.assessmentFeedbackLayout
        continueButton = binding.assessmentFeedback.continueButton
    }

    private fun updateMatchingFeedback(
        matchingData: MatchingData,
        isAnsweredStatus: Boolean,
        feedback: FeedBack?,
        pointsEarned: Float,
        isAnsweredCorrect: Boolean
    ) {
        feedback?.let {
            updateAttemptsText(it)
            // Only -2 hides the attempts line. Every other value stays visible, including
            // negatives that updateAttemptsText shows as unlimited tries.
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateShowAnswerButton(it, isAnsweredStatus)
            updateFeedbackView(it)
            showAttemptStatus(it)
        }
        // The earned-points text is rebuilt only for an answered question that is worth points.
        if (isAnsweredStatus && displayItem.points > 0) {
            val points = context.resources.getString(
                R.string.earned_assessment_point,
                "" + formatPoints(pointsEarned)
            )
            val spannableString = SpannableString(points)

            val color: Int = ContextCompat.getColor(
                context,
                if (isAnsweredCorrect) {
                    // This checks displayItem.pointsEarned, not the pointsEarned argument. A
                    // correct answer that earned 0 points still gets the past-due colour.
                    if (displayItem.pointsEarned == 0f) {
                        R.color.assessment_past_due_color
                    } else {
                        R.color.assessment_points_update
                    }
                } else {
                    R.color.assessment_past_due_color
                }
            )
            // The span covers only this string. SPAN_EXCLUSIVE_EXCLUSIVE does not grow over text
            // added at its end, so the total appended below keeps the default colour.
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0, //start
                spannableString.length, //end
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreText.text = spannableString
            if (displayItem.isDuePassed) {
                // The plural form is chosen from the truncated value. For example, 1.5 earned
                // picks the form for 1, while the text still shows formatPoints(1.5).
                val pastPoints = context.resources.getQuantityString(
                    R.plurals.past_due_earned_assessment_points,
                    displayItem.pointsEarned.toInt(),
                    formatPoints(displayItem.pointsEarned)
                )
                val pointsText = SpannableString(pastPoints)
                scoreText.append(pointsText)
            } else {
                // The item's total points serve both to pick the plural form and as the format
                // argument.
                val pointsText = context.resources.getQuantityString(
                    R.plurals.earned_assessment_points,
                    displayItem.points,
                    displayItem.points
                )
                val spannableString1 = SpannableString(pointsText)
                scoreText.append(spannableString1)
            }
            ViewUtils2.show(scoreText)
        } else {
            // The question is unanswered but graded, so scoreText is shown with whatever text it
            // already holds. It is not rewritten here.
            if (displayItem.points > 0) {
                ViewUtils2.show(scoreText)
            } else {
                focusFeedbackTitle()
            }
        }
        // Once the question is answered, it can no longer be cleared or resubmitted from the
        // footer.
        if (isAnsweredStatus) {
            ViewUtils2.hideAll(clearAllButton, submitButton)
        }
        if ("nongraded".equals(displayItem.grading, true)) {
            focusFeedbackTitle()
        } else if (isQuizType() && "do".equals(displayItem.playMode, true)) {
            focusFeedbackTitle()
        }

        // The feedback switch applies only to type 24. It appears for a question that is not from
        // a previous attempt and that was answered wrong or is marked challenging.
        if (matchingData.assessmentType == 24) {
            if (!displayItem.isPreviousAttemptQuestion &&
                ((isAnsweredStatus && !isAnsweredCorrect) || displayItem.isChallengingQuestion)
            ) {
                updateTabletSwitchStyle()
                binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
                binding.assessmentFeedback.feedbackSwitch.isChecked =
                    matchingData.isFeedbackSwitchChecked
                // The listener is attached after isChecked is restored, so restoring the saved
                // state does not call this new listener. It replaces any listener from an earlier
                // call, so events go to the latest matchingData.
                binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    onMatchingFeedbackSwitchChanged(
                        matchingData,
                        this,
                        buttonView,
                        isChecked
                    )
                }
                if (displayItem.isChallengingQuestion) {
                    ViewUtils2.show(feedbackContainer)
                }
            }
        }
    }

    private fun updateTabletSwitchStyle() {
        // The tablet thumb and track are also used in multi-window mode, even on a phone.
        if (context.resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode()) {
            binding.assessmentFeedback.feedbackSwitch.setThumbResource(R.drawable.tablet_sorting_feedback_switch_thumb)
            binding.assessmentFeedback.feedbackSwitch.setTrackResource(R.drawable.tablet_feedback_switch_track)
        }
    }

    private fun updateCodeInputFeedback(
        codeInputData: CodeInputData,
        feedback: FeedBack?,
        pointsEarned: Float
    ) {
        feedback?.let {
            updateAttemptsText(it)
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            // The show-answer button is updated only for type 25, and its answered state comes
            // from the feedback rather than from codeInputData.
            if (codeInputData.assessmentType == 25) {
                updateShowAnswerButton(
                    feedback = it,
                    isAnsweredStatus = it.isAnswered
                )
            }
            updateFeedbackView(it)
            showAttemptStatus(it)
        }
        if (codeInputData.isAnswered && displayItem.points > 0) {
            val points = context.resources.getString(
                R.string.earned_assessment_point,
                "" + formatPoints(pointsEarned)
            )
            val spannableString = SpannableString(points)
            val color = ContextCompat.getColor(
                context,
                if (codeInputData.isAnsweredCorrect) {
                    if (displayItem.pointsEarned == 0F) {
                        R.color.assessment_past_due_color
                    } else {
                        R.color.assessment_points_update
                    }
                } else {
                    R.color.assessment_past_due_color
                }
            )
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0, //start
                spannableString.length, //end
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreText.text = spannableString
            if (displayItem.isDuePassed) {
                val pastPoints = context.resources.getQuantityString(
                    R.plurals.past_due_earned_assessment_points,
                    displayItem.pointsEarned.toInt(),
                    formatPoints(displayItem.pointsEarned)
                )
                val pointsText = SpannableString(pastPoints)
                scoreText.append(pointsText)
            } else {
                val pointsText = context.resources.getQuantityString(
                    R.plurals.earned_assessment_points,
                    displayItem.points,
                    displayItem.points
                )
                val spannableString1 = SpannableString(pointsText)
                scoreText.append(spannableString1)
            }
            ViewUtils2.show(scoreText)
        } else {
            if (displayItem.points > 0) {
                ViewUtils2.show(scoreText)
            } else {
                focusFeedbackTitle()
            }
        }
        if ("nongraded".equals(displayItem.grading, true)) {
            focusFeedbackTitle()
        } else if (isQuizType() && "do".equals(displayItem.playMode, true)) {
            focusFeedbackTitle()
        }

        // The switch is shown for type 25 only when isSimple, or for type 26, and in both cases
        // only after a wrong answer.
        if (((codeInputData.assessmentType == 25
                    && codeInputData.isSimple)
                    || codeInputData.assessmentType == 26)
            && codeInputData.isAnswered && !codeInputData.isAnsweredCorrect
        ) {
            binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
            binding.assessmentFeedback.feedbackSwitch.isChecked =
                codeInputData.isFeedbackSwitchChecked
            binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                onCodeInputFeedbackSwitchChanged(
                    codeInputData,
                    this,
                    buttonView,
                    isChecked
                )
            }
        }
    }

    /**
     * This method will update "Got it" button status
     * For a Learning Aid question in a GLP/ILP program, the "Got it" button is shown when one of the
     * button commands is not "continue" and the question is neither answered nor already showing it.
     * The button is hidden when there are no button commands.
     */
    private fun updateGotItButton() {
        // Null or empty commands hide the button. If every command is "continue" (compared
        // ignoring case), the button's visibility is left as it was.
        if (displayItem.isLearningAidQuestion) {
            if (ProgramKind.GLP == learningMode || ProgramKind.ILP == learningMode) {
                val buttonCommands = displayItem.buttonCommands
                if (buttonCommands == null || buttonCommands.isEmpty()) {
                    ViewUtils2.hide(continueButton)
                    return
                }
                for (command in buttonCommands) {
                    // Stops at the first command that qualifies, so the button is shown at most
                    // once per call.
                    if (!"continue".equals(command, true) && !displayItem.isGotItButtonVisible && !displayItem.isAnswered) {
                        actionButtonShown = true
                        ViewUtils2.show(continueButton)
                        return
                    }
                }
            }
        }
    }

    private fun updateGraphFeedback(
        graphData: GraphData,
        feedback: FeedBack?,
        pointsEarned: Float
    ) {
        feedback?.let {
            updateAttemptsText(it)
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateShowAnswerButton(
                feedback = it, isAnsweredStatus = displayItem.isAnswered,
                isTableOrGraph = true
            )
            updateFeedbackView(it)
            showAttemptStatus(it)
        }
        // Unlike the other feedback types, graph points are shown even when unanswered. They
        // appear as the bare formatted displayItem.pointsEarned, with no earned label and no
        // colour.
        if (displayItem.points > 0) {
            val points = if (graphData.isAnswered) {
                context.resources.getString(
                    R.string.earned_assessment_point,
                    "" + formatPoints(pointsEarned)
                )
            } else {
                "" + formatPoints(displayItem.pointsEarned)
            }
            val spannableString = SpannableString(points)
            if (graphData.isAnswered) {
                val color = ContextCompat.getColor(
                    context,
                    if (graphData.isAnsweredCorrect) {
                        if (displayItem.pointsEarned == 0F) {
                            R.color.assessment_past_due_color
                        } else {
                            R.color.assessment_points_update
                        }
                    } else {
                        R.color.assessment_past_due_color
                    }
                )
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    0, //start
                    spannableString.length, //end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            scoreText.text = spannableString
            if (displayItem.isDuePassed) {
                val pastPoints = context.resources.getQuantityString(
                    R.plurals.past_due_earned_assessment_points,
                    displayItem.pointsEarned.toInt(),
                    formatPoints(displayItem.pointsEarned)
                )
                val pointsText = SpannableString(pastPoints)
                scoreText.append(pointsText)
            } else {
                val points = context.resources.getQuantityString(
                    R.plurals.earned_assessment_points,
                    displayItem.points,
                    displayItem.points
                )
                val spannableString1 = SpannableString(points)
                scoreText.append(spannableString1)
            }
            ViewUtils2.show(scoreText)
        } else {
            // A graph worth no points always moves focus to the feedback title.
            focusFeedbackTitle()
        }
        if ("nongraded".equals(displayItem.grading, true)) {
            focusFeedbackTitle()
        } else if (isQuizType() && "do".equals(displayItem.playMode, true)) {
            focusFeedbackTitle()
        }
    }

    /**
     * In GLP/ILP, maxTries decides between a count and unlimited. For example, maxTries 3 with 2
     * left shows the count 2, and maxTries 0 shows unlimited whatever noOfAttemptLeft holds. Other
     * programs decide from noOfAttemptLeft alone.
     */
    private fun updateAttemptsText(feedback: FeedBack) {
        if (ProgramKind.GLP == learningMode || ProgramKind.ILP == learningMode) {
            val attemptsLeftText = if (feedback.maxTries > 0) {
                context.resources.getQuantityString(
                    R.plurals.no_of_attempts_new,
                    feedback.noOfAttemptLeft, feedback.noOfAttemptLeft
                )
            } else {
                context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.text = attemptsLeftText
        } else {
            // 0 still shows a count (the zero form), and any negative value shows unlimited tries.
            val attemptsLeftText = if (feedback.noOfAttemptLeft >= 0) {
                context.resources.getQuantityString(
                    R.plurals.no_of_attempts_new,
                    feedback.noOfAttemptLeft,
                    feedback.noOfAttemptLeft
                )
            } else {
                context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.text = attemptsLeftText
        }
    }

    companion object {
        private val ALLOWED_TYPES = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)
    }

    private var assessmentDataList: List<AssessmentData>? = null
    private lateinit var displayItem: SingleDisplayItem
    private var displayLayout: LinearLayout? = null
    private var choiceBottomSheetUpdateListener: DragAndDropView? = null
    private var learningMode: ProgramKind? = null
    private var currentPosition: Int = -1
    private var itemId: String? = null
    private var itemTitle: String? = null

    // Get View Objects
    private lateinit var binding: AssessmentCardBinding
    private lateinit var feedbackDialogListener: ActionListener
    private var showFeedbackContinue: Boolean = false
    private var isAnsweredCorrect: Boolean = false
    private var canContinue: Boolean = false
    private var showFeedback: Boolean = false
    private var learningAidMode: Boolean = false
    private lateinit var confirmClickListener: DialogInterface.OnClickListener
    private var answerRevealed: Boolean = false
    private var embeddedQuiz: Boolean = false
    private lateinit var ixnoRiaFeedbackLayout: RelativeLayout
    private var cardView: CardView? = null
    private var citeQuestionStatus: String? = null
    private var onAssessmentItemsListener: AssessmentEventListener? = null
    private lateinit var assessmentCardUpdates: java.util.HashMap<Int, AssessmentHandler>
    private val viewCache: java.util.HashMap<Int, View> = java.util.HashMap()

    private lateinit var scoreText: TextView
    private lateinit var submitButton: Button
    private lateinit var editButton: Button
    private lateinit var seeAnswerButton: Button
    private lateinit var checkButton: Button
    private lateinit var continueButton: Button
    private lateinit var clearAllButton: Button
    private var answerContainer: LinearLayout? = null
    private lateinit var cardContainer: LinearLayout
    private lateinit var attemptsText: TextView
    private lateinit var statusIcon: ImageView
    private lateinit var actionLayout: LinearLayout
    private lateinit var bottomBar: RelativeLayout
    private lateinit var feedbackSwitch: SwitchMaterial
    private lateinit var hintButton: Button
    private lateinit var feedbackLayout: LinearLayout
    private lateinit var expandIcon: ImageView
    private lateinit var feedbackTextView: TextView
    private lateinit var feedbackContainer: RelativeLayout
    private lateinit var challengeFrame: RelativeLayout
}
