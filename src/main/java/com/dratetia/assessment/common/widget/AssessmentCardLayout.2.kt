package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.vocab.models.VocabData
import app.assessment.display.QuestionContentHelper
import app.callbacks.Refreshable
import app.choice.DragAndDropView
import assessment.ui2.AppHelper
import assessment.ui2.ViewUtils2
import ui.binding.AssessmentCardBinding

class AssessmentCardLayout : FrameLayout, View.OnClickListener, Refreshable, CompoundButton.OnCheckedChangeListener {

    companion object {
        private val itemTypeIds = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)
    }

    private var choiceBottomSheetUpdateListener: DragAndDropView? = null
    private var embeddedQuiz: Boolean = false
    private var assessmentId: String? = null
    private lateinit var displayItem: SingleDisplayItem
    private var isExpandedContent = false
    private var answerRevealed = false
    private var answerLocked = false
    private var actionButtonShown = false
    var isContentVisible = false
    var isInteractionEnabled = false
    var selectedIndex = -1

    private lateinit var binding:AssessmentCardBinding

    private lateinit var scoreText:TextView
    private lateinit var submitButton:Button

    private var answerContainer:LinearLayout ? =null

    private lateinit var clearAllButton:Button
    private lateinit var attemptsText:TextView
    private lateinit var statusIcon:ImageView
    private lateinit var feedbackContainer:RelativeLayout
    private lateinit var actionLayout:LinearLayout
    private lateinit var feedbackLayout:LinearLayout

    private fun showTableScore(tdata: TableData, fdata: FeedBack?, pointsEarned: Float) {
        if (fdata != null) {
            updateAttemptsText(fdata)
            // An attempts value of -2 hides the text. Otherwise the text is shown, unless the
            // empty-interactiveIds check below hides it again.
            attemptsText.visibility = if(fdata.noOfAttemptLeft == -2) View.GONE else View.VISIBLE;
            // A null interactiveIds list does not match here, because null?.size == 0 is false.
            // Only an empty list hides the text.
            if(displayItem.interactiveIds?.size == 0) {
                attemptsText.visibility = View.GONE
            }
        }

        fdata?.let {
            updateShowAnswerButton(it, displayItem.isAnswered(),true)
            if(displayItem.interactiveIds?.size == 0) {
                feedbackLayout.visibility = View.GONE
            }

            updateFeedbackStatus(it)
            showAttemptStatus(it)
        }

        if (displayItem!!.points > 0) {
            // An unanswered card shows only the formatted earned points, without the
            // earned_assessment_point wrapper and without color.
            var earnedPointsStr: SpannableString = if (tdata.isAnswered) {
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(pointsEarned)))
            } else {
                SpannableString("" + formatPoints(displayItem!!.pointsEarned))
            }
            // Only an answered card gets a colored score
            if (tdata.isAnswered) {
                // On tablets the score uses the primary text color whether the answer is right or
                // wrong.
                if(context.resources.getBoolean(R.bool.isTabletType)){
                    val tablePpColor = ContextCompat.getColor(context, QuestionContentHelper.primaryTextColorRes);
                    earnedPointsStr.setSpan(ForegroundColorSpan(tablePpColor), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }else {
                    var colorId = 0;
                    if (tdata.isCorrect) {
                        // A correct answer that earned 0 points still gets the past-due color.
                        if (displayItem!!.pointsEarned == 0f) {
                            colorId= R.color.assessment_past_due_color;
                        } else {
                            colorId= R.color.assessment_points_update;
                        }
                    } else {
                        colorId= R.color.assessment_past_due_color;
                    }
                    earnedPointsStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            scoreText.text = earnedPointsStr

            if (displayItem.isDuePassed) {
                // The plural form is chosen by the earned points truncated to an int. For example,
                // 2.5 earned picks the form for 2, while the text shows the formatted 2.5.
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem!!.pointsEarned.toInt(), formatPoints(displayItem!!.pointsEarned))))
            } else {
                // Before the due date, the plural form is chosen by the total points rather than
                // by the earned points.
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem!!.points, displayItem!!.points)))
            }
            ViewUtils2.show(scoreText)
        } else {
            focusFeedbackTitle()
        }
        // Nongraded items, and quizzes in "do" mode, move focus to the feedback title even when a
        // score is shown. With 0 points the title is focused twice.
        if ("nongraded".equals(displayItem!!.grading,true) ||
            (isQuizType() && "do".equals(displayItem!!.playMode,true))) {
            focusFeedbackTitle()
        }
    }


    private fun showAttemptStatus(fData: FeedBack) {
        if (displayItem!!.isPreviousAttemptQuestion) {
            binding.triesLeftLayout.visibility = View.GONE
            binding.triesUsed.visibility = View.VISIBLE
            // Above 20 tries the label is left untouched, so it keeps whatever text it had before
            // this call.
            if (fData.triesUsed > 20) {
                //do nothing
            } else if (!displayItem!!.isCorrectAnswerCard) {
                binding.triesUsed.text =  (AppHelper.getOrdinalSuffix(fData.triesUsed) + context.getString(R.string.tries))
            }

            // This runs after the ordinal label is set, so a correct-answer card always shows the
            // correct-answer text and has its hint container hidden.
            if (displayItem!!.isCorrectAnswerCard) {
                binding.triesUsed.text = context.getString(R.string.correct_answer)
                hideHintContainer()
            }
        } else {
            binding.triesLeftLayout.visibility = View.VISIBLE
            binding.triesUsed.visibility = View.GONE
        }
        // This check runs last, so it overrides the labels above. Feedback that is answered but
        // has inputState "notstarted" shows a plain count, such as 3 followed by the tries_used
        // string.
        if (!TextUtils.isEmpty(fData.inputState) && fData.inputState.equals("notstarted" , true) && fData.isAnswered) {
            binding.triesLeftLayout.visibility = View.GONE
            binding.triesUsed.text = fData.triesUsed.toString()+ " " + context.getString(R.string.tries_used)
            binding.triesUsed.visibility = View.VISIBLE
        }
    }

    private fun showVocabScore(vData: VocabData, fData: FeedBack?, pointsEarned: Float) {
        if (fData != null) {
            updateAttemptsText(fData)
            attemptsText.visibility = if(fData.noOfAttemptLeft == -2) View.GONE else View.VISIBLE;
        }

        fData?.let {
            updateFeedbackStatus(it)
            showAttemptStatus(it)
        }
        if (displayItem!!.points > 0) {

            var earnedPointsStr: SpannableString = if (vData.isAnswered) {
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(pointsEarned)))
            } else {
                SpannableString("" + formatPoints(displayItem!!.pointsEarned))
            }
            // Only an answered card gets a colored score
            if (vData.isAnswered) {
                var colorId = 0;
                if (vData.isAnsweredCorrect) {
                    if (displayItem!!.pointsEarned == 0f) {
                        colorId = R.color.assessment_past_due_color
                    } else {
                        colorId = R.color.assessment_points_update
                    }
                } else {
                    colorId = R.color.assessment_past_due_color
                }
                earnedPointsStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            scoreText.text = earnedPointsStr


            if (displayItem!!.isDuePassed) {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem!!.pointsEarned.toInt(), formatPoints(displayItem!!.pointsEarned) )))
            } else {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem!!.points, displayItem!!.points)))
            }

            ViewUtils2.show(scoreText)
        } else {
            focusFeedbackTitle()
        }

        if(vData.isAnswered){
            // Once a vocab item is answered, it can no longer be cleared or resubmitted from this
            // card.
            ViewUtils2.hideAll(clearAllButton, submitButton)
        }

        if ("nongraded".equals(displayItem!!.grading,true) ||
            (isQuizType() && "do".equals(displayItem!!.playMode,true))) {
                focusFeedbackTitle()
        }

        // The feedback switch appears only for a wrong vocab answer that is not a previous
        // attempt.
        if(vData.isAnswered && vData.isAnsweredCorrect.not()) {
            if(displayItem.isPreviousAttemptQuestion.not()) {
                updateTabletSwitchStyle()
                binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
                // The checked state is restored from vData before this call's listener is
                // attached, so restoring it does not reach that listener.
                binding.assessmentFeedback.feedbackSwitch.isChecked =  vData.isFeedbackSwitchChecked
                binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    onVocabFeedbackSwitchChanged(vData, this, buttonView, isChecked)
                }
            }
        }
    }

    // Handles the buttons of the submit confirmation dialog
    private fun onSubmitDialogClick(dialogContext: Context, dialog: DialogInterface, which: Int) {
        // Only the positive button submits. Any other button clears embeddedQuiz and dismisses the
        // dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            embeddedQuiz = true
            // The dialog context may be a wrapper, so the activity is unwrapped from it before
            // hiding the keyboard.
            ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(dialogContext))
            answerRevealed = false
            submitAnswers()
        } else {
            embeddedQuiz = false
            dialog.dismiss()
        }
    }


    private fun showQuestionStatus(questionAttemptedStatus: String, fData: FeedBack?, pointsEarned: Float,isAnsweredCorrect:Boolean) {
        if (fData != null) {
            updateAttemptsText(fData)
            attemptsText.visibility = if(fData.noOfAttemptLeft == -2) View.GONE else View.VISIBLE;
        }

        // Quiz cards never show the attempts text, even when the -2 check above made it visible.
        if (attemptsText.visibility == View.VISIBLE && isQuizType()) {
            attemptsText.visibility = View.GONE;
        }
        fData?.let {
            updateShowAnswerButton(it, displayItem.isAnswered())
            updateFeedbackStatus(it)
            showAttemptStatus(it)
        }

        // The "COMPLETED" match ignores case. The score text is colored by correctness, the same
        // way as the answered table and vocab cards.
        if ("COMPLETED".equals(questionAttemptedStatus,true) && displayItem!!.points > 0) {
            var earnedPointsStr: SpannableString = SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(pointsEarned)))

            val colorId = if (isAnsweredCorrect) {
                if (displayItem!!.pointsEarned == 0f) R.color.assessment_past_due_color else R.color.assessment_points_update
            } else {
                R.color.assessment_past_due_color
            }

            earnedPointsStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            scoreText.text = earnedPointsStr

            if (displayItem!!.isDuePassed) {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem!!.pointsEarned.toInt(), formatPoints(displayItem!!.pointsEarned) )))
            } else {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem!!.points, displayItem!!.points)))
            }
            ViewUtils2.show(scoreText)
        }
        else if ("IN_PROGRESS" != questionAttemptedStatus && displayItem!!.points > 0) {
            var strResId = if (displayItem!!.isDuePassed) {
                R.plurals.past_due_assessment_points
            } else {
                R.plurals.assessment_points
            }

            scoreText.text = context.resources.getQuantityString(strResId, displayItem!!.points, formatPoints(displayItem!!.pointsEarned), displayItem!!.points)
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.problem_statement_score_title_color))
            ViewUtils2.show(scoreText)

        }
        else if (displayItem!!.points > 0){
            ViewUtils2.show(scoreText)
        }
        else {
            focusFeedbackTitle()
        }
        if ("nongraded".equals(displayItem!!.grading,true) ||
            (isQuizType() && "do".equals(displayItem!!.playMode,true))) {
            focusFeedbackTitle()
        }

    }

}
