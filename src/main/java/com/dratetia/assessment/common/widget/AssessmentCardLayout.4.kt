package com.dratetia.assessment.common.widget

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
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
import app.assessment.display.QuestionContentHelper
import app.choice.DragAndDropView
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
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.vocab.models.VocabData
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import ui.binding.AssessmentCardBinding

class AssessmentCardLayout : FrameLayout, View.OnClickListener, Refreshable,
    CompoundButton.OnCheckedChangeListener {

    private lateinit var displayItem: SingleDisplayItem
    private var learningMode: ProgramKind? = null
    private lateinit var assessmentName: String
    private var assessmentId: String? = null
    private lateinit var assessmentDataList: List<AssessmentData>
    private var answerRevealed: Boolean = false
    private var answerLocked = false
    private var embeddedQuiz = false
    private var actionButtonShown: Boolean = false
    private var contentVisible = false
    private var interactionEnabled = false
    private var selectedIndex = -1
    private var choiceBottomSheetUpdateListener: DragAndDropView? = null

    private var onAssessmentItemsListener: AssessmentEventListener? = null

    private val viewsByPosition = HashMap<Int, View>()

    private var binding: AssessmentCardBinding

    private val scoreText: TextView
    private val seeAnswerButton: Button
    lateinit private var answerContainer: LinearLayout
    private val checkButton: Button
    private val attemptsText: TextView
    private val statusIcon: ImageView
    private val contentLayout: RelativeLayout
    private val challengeFrame: RelativeLayout
    private val actionLayout: LinearLayout
    private val bottomBar: RelativeLayout
    private val toggleSwitch: SwitchMaterial
    lateinit private var cardView: CardView
    private val hintButton: Button
    private val feedbackLayout: LinearLayout
    private val submitButton: Button
    private var assessmentCardUpdates: HashMap<Int, AssessmentHandler>

    private fun updateAllViews() {
        getFeedback()?.let { feedBack ->
            handleFeedBackState(feedBack)
        }
        // Only these types reach the `when` below, and its branches cover the same set, so any
        // other type is skipped.
        assessmentDataList.filter { it.assessmentType in ALLOWED_TYPES }
            .forEach { assessmentData ->
            var assignFeedback: FeedBack

            assessmentCardUpdates[assessmentData.viewPosition]?.getAssessment()
            when (assessmentData.assessmentType) {
                1 -> {
                    (assessmentData as McqData).let {
                        val questionAttemptedStatus = assessmentData.questionAttemptedStatus
                        // Unlike the other branches, a null quizFeedBackMapper is not skipped
                        // here; the `!!` throws for an MCQ item without one.
                        showQuestionStatus(questionAttemptedStatus, assessmentData.quizFeedBackMapper!![assessmentData.id], displayItem.pointsEarned, assessmentData.isAnsweredCorrect)
                    }
                }
                2, 3, 21 -> {
                    (assessmentData as FibFrData).let {
                        getFeedback()?.let { it ->
                            assignFeedback = it
                            updateAttemptsText(assignFeedback)
                            // A noOfAttemptLeft of -2 hides the attempts line, and quiz types hide
                            // it in every case.
                            attemptsText.visibility =
                                if (assignFeedback.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
                            if (attemptsText.visibility == View.VISIBLE && isQuizType()) {
                                attemptsText.visibility = View.GONE
                            }

                            updateShowAnswerButton(assignFeedback, assignFeedback.isAnswered)
                            showFeedbackDetails(assignFeedback)
                            showAttemptStatus(assignFeedback)
                            // The score line is built only for items worth more than zero points,
                            // unlike updatePointsText, which also shows zero.
                            if (displayItem.points > 0) {
                                var textColor = ContextCompat.getColor(context, R.color.problem_statement_score_title_color)
                                val span = if (assessmentData.isAnswered) {
                                    val scoreText = context.resources.getString(
                                        R.string.earned_assessment_point,
                                        "" + formatPoints(displayItem.pointsEarned)
                                    )
                                    val spannable = SpannableString(scoreText)

                                    textColor = ContextCompat.getColor(
                                        context, if (assignFeedback.isCorrect) {
                                            // A correct answer that earned 0 points takes the
                                            // past-due colour rather than the points colour.
                                            if (displayItem.pointsEarned == 0F) R.color.assessment_past_due_color else R.color.assessment_points_update
                                        } else {
                                            R.color.assessment_past_due_color
                                        }
                                    )
                                    spannable
                                } else {
                                    SpannableString("" + formatPoints(displayItem.pointsEarned))
                                }
                                // The colour span covers only the text present at this point.
                                // Because it is EXCLUSIVE_EXCLUSIVE, the plural text appended
                                // below is not coloured by it.
                                span.setSpan(ForegroundColorSpan(textColor), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                scoreText.text = span
                                if (displayItem.isDuePassed) {
                                    val span =
                                        SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem.pointsEarned.toInt(), formatPoints(displayItem.pointsEarned)))
                                    scoreText.append(span)
                                } else {
                                    val span =
                                        SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem.points, displayItem.points))
                                    scoreText.append(span)
                                }
                                ViewUtils2.show(scoreText)
                            }

                            // Nongraded items always move focus to the feedback title. Graded
                            // items do so only for quiz types in "do" play mode.
                            if (!"nongraded".equals(displayItem.grading, ignoreCase = true)) {
                                if (isQuizType()) {
                                    if ("do".equals(displayItem.playMode, ignoreCase = true)) {
                                        focusFeedbackTitle()
                                    }
                                }
                            } else focusFeedbackTitle()
                            bindFibFrData(assessmentData)
                        }
                    }
                }
                5, 20 -> {
                    (assessmentData as GraphData).let {
                        (assessmentData).quizFeedBackMapper?.let { map ->
                            updateGraphFeedback(assessmentData, map[displayItem.id], displayItem.pointsEarned)
                        }
                    }
                }
                7 -> {
                    (assessmentData as TableData).let {
                        updateTabletSwitchStyle()
                        // The restored checked state is set before this pass's listener is
                        // attached, so a listener from an earlier pass is still the one that sees
                        // this change.
                        binding.feedbackBar.feedbackSwitch.isChecked = assessmentData.isFeedBackSwitchChecked
                        binding.feedbackBar.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked -> onFeedBackSwitchChanged(this, buttonView, isChecked) }
                        (assessmentData as TableData).let {
                            (assessmentData).quizFeedBackMapper?.let { map ->
                                showTableScore(assessmentData, map[assessmentData.id], displayItem.pointsEarned)
                            }
                        }
                    }
                }
                28 -> {
                    (assessmentData as VocabData).let {
                        (assessmentData as VocabData).quizFeedBackMapper?.let { map ->
                            showVocabScore(assessmentData, map[assessmentData.id], displayItem.pointsEarned)
                        }
                    }
                }
                23, 24 -> {
                    (assessmentData as MatchingData).quizFeedBackMapper?.let { feedBack ->
                        updateMatchingFeedback(assessmentData, assessmentData.isAnswered, feedBack[assessmentData.id], displayItem.pointsEarned, assessmentData.isAnsweredCorrect)
                    }
                }
                25, 26 -> {
                    (assessmentData as CodeInputData).let {
                        (assessmentData as CodeInputData).quizFeedBackMapper?.let { feedBack ->
                            updateCodeInputFeedback(assessmentData, feedBack[assessmentData.id], displayItem.pointsEarned)
                        }
                    }
                }
            }
        }

        // Each branch hides the control and then shows it again only when some table is wrong and
        // the item is not a previous attempt. Tablets toggle just the switch; phones toggle the
        // whole bottom bar.
        if (hasTableAssessment()) {
            if (resources.getBoolean(R.bool.isTabletType)) {
                if (areAllQuizzesAnswered()) {
                    ViewUtils2.hide(binding.feedbackBar.feedbackSwitch)
                    if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) {
                        ViewUtils2.show(binding.feedbackBar.feedbackSwitch)
                    }
                } else {
                    // When canShowNextEntry() is false, the switch and check button keep whatever
                    // visibility they already had.
                    if (canShowNextEntry()) {
                        ViewUtils2.hide(binding.feedbackBar.feedbackSwitch)
                        ViewUtils2.show(checkButton)
                        if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) ViewUtils2.show(binding.feedbackBar.feedbackSwitch)
                    }
                }

            } else {
                if (areAllQuizzesAnswered()) {
                    ViewUtils2.hide(bottomBar)
                    if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) ViewUtils2.show(bottomBar)
                } else {
                    if (canShowNextEntry()) {
                        ViewUtils2.hide(bottomBar)
                        ViewUtils2.show(checkButton)
                        if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) ViewUtils2.show(bottomBar)
                    }
                }

                // An empty interactiveIds list hides the bar even after it was shown above. A null
                // list leaves it unchanged.
                displayItem.interactiveIds?.let { ids ->
                    if (ids.isEmpty()) ViewUtils2.hide(bottomBar)
                }
            }

        }
        // This runs last so that it overrides any of these views shown earlier in this method.
        if (displayItem.isChallengingQuestion) {
            ViewUtils2.hideAll(attemptsText, scoreText, actionLayout, challengeFrame)
        }

    }

    private fun onFeedBackSwitchChanged(assessmentCardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
        assessmentCardLayout.setTableFeedbackChecked(isChecked)
    }

    private fun handleFeedBackState(feedback: FeedBack) {
        // A null assessmentId matches none of these names, so it takes the non-review path.
        val isReviewAssessment =
            "chaptertest".equals(assessmentId, ignoreCase = true) ||
                    "quiz".equals(assessmentId, ignoreCase = true) ||
                    "test".equals(assessmentId, ignoreCase = true)

        // Review assessments show feedback only once answered; others show it as soon as the item
        // is attempted.
        if (isReviewAssessment) {
            if (displayItem.isAnswered) {
                showFeedback(feedback, feedback.isCorrect)
            }
        } else {
            if (displayItem.isAnswered || displayItem.isAttempted) {
                showFeedback(feedback, feedback.isCorrect)
            }
        }
    }

    private fun updatePointsText() {
        // Zero counts as a valid point total here, so a 0-point item still shows its score line.
        if (displayItem.points >= 0) {
            scoreText.text = context.resources.getQuantityString(
                if (displayItem.isDuePassed) {
                    R.plurals.past_due_assessment_points
                } else {
                    R.plurals.assessment_points
                }, displayItem.points, formatPoints(displayItem.pointsEarned), displayItem.points
            )
            ViewUtils2.show(scoreText)
        }

        if ("nongraded".equals(displayItem.grading, ignoreCase = true)) { focusFeedbackTitle() }
    }

    private fun updateShowAnswerButton(feedback: FeedBack, isAnsweredStatus: Boolean, isTableOrGraph: Boolean = false) {
        val mode = learningMode
        // A null learningMode also returns here, because only GLP and ILP show this button.
        if (ProgramKind.GLP != mode && ProgramKind.ILP != mode) {
            return
        }
        if (displayItem.isLearningAidQuestion) { return }
        // None of these early returns reach the table/graph handling at the end of this method, so
        // feedbackLayout is left unchanged in those cases.
        if (displayItem.isPreviousAttemptQuestion || displayItem.isChallengingQuestion || isQuizType()) { return }
        val targetButton = if (isTableOrGraph) hintButton else seeAnswerButton
        // A positive maxTries hides the button outright. Otherwise it is enabled only after more
        // than one try: triesUsed 2 enables it, and 1 leaves it disabled.
        if (feedback.maxTries > 0) {
            targetButton.visibility = View.GONE
        } else {
            if (feedback.triesUsed > 1) {
                targetButton.isEnabled = true
                targetButton.isClickable = true
                targetButton.background = ContextCompat.getDrawable(context, R.drawable.button_show_answer_pressed)
                targetButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentShowAnswerButtonTextColor))
            } else {
                targetButton.isEnabled = false
                targetButton.isClickable = false
                targetButton.background = ContextCompat.getDrawable(context, R.drawable.button_show_answer_disabled)
                targetButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSecondaryButtonDisabledTextColor))
            }
            if (isAnsweredStatus) {
                targetButton.visibility = View.GONE
            } else {
                targetButton.visibility = View.VISIBLE
                // This flag is only ever set to true in this method, never reset.
                actionButtonShown = true
            }
        }
        if (isTableOrGraph) {
            // For tables and graphs, feedbackLayout follows the hint button's visibility. The
            // see-answer button is hidden so that only one of the two can show.
            feedbackLayout.visibility = targetButton.visibility
            if (seeAnswerButton.visibility == View.VISIBLE) seeAnswerButton.visibility = View.GONE
        }
    }

    companion object {
        // Assessment types whose views are refreshed in updateAllViews
        private val ALLOWED_TYPES = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)
    }
}
