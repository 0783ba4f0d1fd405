package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import ui.binding.AssessmentCardBinding
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.IxnoRiaQuestionFeedback
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.TableCardView
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.vocab.models.VocabData
import extensions.getThemeColor
import extensions.unwrapActivity
import app.callback2.ActionListener
import ixnoria.feedback.QuestionFeedbackDialog
import assessment.ui2.ProgramKind
import assessment.ui2.ReaderTheme
import ui.hide
import ui.showAll

// This file is an excerpt of the AssessmentCardLayout class. It covers collecting and submitting
// answers, the feedback switch handlers, toggling the expanded view and showing feedback.
// Members used here but declared in other parts of the class:
//   private fun hasAnsweredDisplayItem(): Boolean
//   private fun bindFeedback(title: String, feedback: PopupItem, isCorrect: Boolean, feedbackObject: FeedBack)
//   private fun updateContentDescription()
class AssessmentCardLayout(context: Context) : FrameLayout(context), View.OnClickListener, Refreshable, CompoundButton.OnCheckedChangeListener {
    private var binding: AssessmentCardBinding
    private val cardContainer: LinearLayout
    private val attemptsText: TextView
    private val statusIcon: ImageView
    private val feedbackContainer: RelativeLayout
    private val ixnoRiaFeedbackLayout: RelativeLayout
    private val feedbackTextView: TextView
    private val challengeFrame: RelativeLayout
    private val expandIcon: ImageView
    private val actionLayout: LinearLayout
    private val feedbackSwitch: SwitchMaterial
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private lateinit var displayItem: SingleDisplayItem
    private var learningMode: ProgramKind? = null
    private var actionButtonShown: Boolean = false
    private var contentVisible: Boolean = false
    private var interactionEnabled: Boolean = false
    private var learningAidMode: Boolean = false
    private var answerLocked: Boolean = false
    private var answerRevealed: Boolean = false
    private var cardView: CardView? = null
    private lateinit var assessmentDataList: List<AssessmentData>
    private var feedbackDialogListener: ActionListener? = null
    private var assessmentCardUpdates: HashMap<Int?, AssessmentHandler?>

    private fun submitAnswers() {
        // Cleared before collecting, so any later change to the answers marks the attempt as
        // changed again.
        displayItem.isAttemptChanged = false
        // Only the last item whose handler returns data carries its fields forward; its answerList
        // is later replaced by the inputs from every item. If no handler returns anything, a fresh
        // AnswerData with an empty list is still submitted.
        var answerData = AnswerData()
        val result = ArrayList<CheckAnswerRequest.Inputs>()
        for (i in assessmentDataList.indices) {
            val assessmentData = assessmentDataList[i]
            when (assessmentData.assessmentType) {
                1 -> {
                    if (assessmentData is McqData) {
                        // Items whose viewPosition has no registered handler, or whose handler
                        // returns null, add nothing to the request.
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                2, 3, 21 -> {
                    if (assessmentData is FibFrData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                5, 20 -> {
                    if (assessmentData is GraphData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            // Only graph items copy the item id and a type string onto the answer:
                            // type 5 becomes "sdGrapherInteraction" and type 20 becomes
                            // "xycursor".
                            it.id = assessmentData.id
                            it.type = if (assessmentData.assessmentType == 5) "sdGrapherInteraction" else "xycursor"
                            answerData = it
                        }
                    }
                }
                7 -> {
                    if (assessmentData is TableData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                23, 24 -> {
                    if (assessmentData is MatchingData) {
                        // When the answer is locked, a matching item asks the listener to reset
                        // instead of contributing inputs. The submission below still runs with
                        // whatever the other items collected.
                        if (answerLocked) {
                            onAssessmentItemsListener.onReset()
                        } else {
                            assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                                it.answerList?.let { answers -> result.addAll(answers) }
                                answerData = it
                            }
                        }
                    }
                }
                28 -> {
                    if (assessmentData is VocabData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                25, 26 -> {
                    if (assessmentData is CodeInputData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
            }
        }
        // Marks the item as attempted before the listener sees the answer. The button flags copy
        // the current locked and revealed state.
        answerData.run {
            answerList = result
            displayItem.attempted = true
            showAnswerButtonEnabled = answerLocked
            skipPartButtonClicked = answerRevealed
            continueButtonEnabled = displayItem.isContinuePart
            onAssessmentItemsListener.onAnswerSubmitted(this)
        }
    }

    /**
     * The TableData flag stores isChecked for later rebinding. The view itself flips whatever
     * feedback state it currently shows and stops accepting edits.
     */
    private fun setTableFeedbackChecked(isChecked: Boolean) {
        val tableAssessmentCards = assessmentDataList.filter {
            it.assessmentType == 7
        }
        tableAssessmentCards.forEach { assessmentCard ->
            val view: View? = cardContainer.getChildAt(assessmentCard.viewPosition)
            (assessmentCard as? TableData)?.apply { isFeedBackSwitchChecked = isChecked }
            (view as? TableCardView)?.apply {
                val showAnswerExpected = !baseTableView.isFeedbackShown()
                baseTableView.setEditingEnabled(false)
                baseTableView.setFeedbackShown(showAnswerExpected)
                baseTableView.refresh()
            }
        }
    }

    private fun toggleExpanded() {
        // When contentVisible is true, the challenge frame and the next-entry button are both
        // hidden, and the expand icon is shown.
        contentVisible = !contentVisible
        challengeFrame.visibility = if (contentVisible) GONE else VISIBLE
        val icon = if (contentVisible) R.drawable.ic_expand else R.drawable.ic_collapse
        expandIcon.setImageResource(icon)
        binding.assessmentFeedback.nextEntryButton.visibility = if (!contentVisible) VISIBLE else GONE
        updateContentDescription()
    }

    private fun showFeedback(feedbackObject: FeedBack?, isCorrect: Boolean) {
        // A null feedback object hides the feedback container and does nothing else.
        feedbackObject?.let {
            feedbackContainer.showAll(actionLayout, feedbackTextView)
            val title = it.correctnessTitle
            val feedback = it.feedbackMessage
            // The feedback is bound even on the rapid-view path, where the regular container is
            // hidden straight afterwards.
            bindFeedback(title, feedback, isCorrect, it)
            updateContentDescription()
            // Rapid-view questions show a compact row and a dialog instead of the inline feedback,
            // unless they are learning-aid questions.
            if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
                feedbackContainer.hide()
                ixnoRiaFeedbackLayout.visibility = VISIBLE

                val correctIconRes: Drawable?
                if (isCorrect) {
                    correctIconRes = ResourcesCompat.getDrawable(resources, R.drawable.ic_rapid_view_question_feedback_icon_correct, context.theme)
                } else {
                    correctIconRes = ResourcesCompat.getDrawable(resources, R.drawable.ic_rapid_view_question_feedback_icon_wrong, context.theme)
                }

                val dropDownIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_temp_expand_down, context.theme)
                dropDownIcon?.setTint(context.getThemeColor(R.attr.assessmentSummaryViewTextPrimaryColor))

                ixnoRiaFeedbackLayout.findViewById<TextView>(R.id.ixnoRiaFeedbackText).setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownIcon, null)
                ixnoRiaFeedbackLayout.findViewById<ImageView>(R.id.ixnoRiaFeedbackIcon).setImageDrawable(correctIconRes)
                // The listener captures the title and feedback, so tapping the row reopens the
                // same dialog.
                ixnoRiaFeedbackLayout.setOnClickListener { view ->
                    openIxnoRiaFeedbackDialog(this, title, it, isCorrect, view)
                }
                // Opens the dialog at once, the same as a first tap.
                ixnoRiaFeedbackLayout.callOnClick()
            } else {
                ixnoRiaFeedbackLayout.hide()
            }
        } ?: kotlin.run { feedbackContainer.hide() }
    }

    companion object {
        /**
         * Each switch handler stores the flag on the data and then resets that item's handler so
         * it redraws with the new state. Nothing happens to the view if no handler is registered
         * at that position.
         */
        private fun onVocabFeedbackSwitchChanged(vocabData: VocabData, cardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
            vocabData.isFeedbackSwitchChecked = isChecked
            cardLayout.assessmentCardUpdates[vocabData.viewPosition]?.reset()
        }

        private fun onCodeInputFeedbackSwitchChanged(codeInputData: CodeInputData, cardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
            codeInputData.isFeedbackSwitchChecked = isChecked
            cardLayout.assessmentCardUpdates[codeInputData.viewPosition]?.reset()
        }

        private fun onMatchingFeedbackSwitchChanged(matchingData: MatchingData, cardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
            // All bins are expanded before the reset, so the redrawn matching item shows every
            // bin's contents.
            matchingData.bins?.forEach { it.isExpanded = true }
            matchingData.isFeedbackSwitchChecked = isChecked
            cardLayout.assessmentCardUpdates[matchingData.viewPosition]?.reset()
        }

        private fun openIxnoRiaFeedbackDialog(
            cardAssessmentView: AssessmentCardLayout,
            correctnessTitle: String,
            feedback: FeedBack,
            isCorrect: Boolean,
            v: View,
        ) {
            // If the context does not unwrap to an activity, no dialog is shown.
            cardAssessmentView.context.unwrapActivity()?.let { activity ->
                val answered = cardAssessmentView.hasAnsweredDisplayItem() && !cardAssessmentView.learningAidMode
                val isLearningMode = cardAssessmentView.learningAidMode
                val dialog =
                    QuestionFeedbackDialog.newInstance(
                        IxnoRiaQuestionFeedback(correctnessTitle, feedback.feedbackMessage, answered, isLearningMode, isCorrect),
                        ReaderTheme.LIGHT,
                    )
                // The listener is attached only when one has been set. Otherwise the dialog is
                // shown without one.
                cardAssessmentView.feedbackDialogListener?.let {
                    dialog.setListener(it)
                }
                dialog.show(activity.supportFragmentManager, "feedbackDialog")
            }
        }
    }
}
