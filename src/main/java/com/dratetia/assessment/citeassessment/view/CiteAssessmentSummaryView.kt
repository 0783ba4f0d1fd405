/*
 * Builds the assessment summary screen as a FrameLayout that inflates its layout binding into
 * itself when it is constructed. A tap on the video thumbnail card goes through onStartButtonClick
 * into dispatchAction. Unless a specific question item was clicked, dispatchAction picks the
 * question to act on from the stored summary data. On a configuration change, the view swaps the
 * progress bar drawable to match the orientation and, on tablets, changes the summary card
 * padding.
 */
package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.assessment.display.QuestionContentHelper
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.AssessmentSummaryData
import com.dratetia.assessment.citeassessment.model.OnClickActionType
import com.dratetia.assessment.citeassessment.model.OnClickActionType.START_BUTTON_ONCLICK
import com.dratetia.assessment.citeassessment.model.QuestionDetails
import com.dratetia.assessment.citeassessment.model.QuestionStatus
import assessment.ui2.ReaderTheme as AssessmentThemeMode
import data.listener.CiteAssessmentSummaryListener
import data.listener.ClickListener
import data.listener.SupportActionCallback
import ui.binding.ChapterOpenerHolder

/**
 * Custom Composite view used to show the assessment summary - header, progress, questions etc.
 */

internal class CiteAssessmentSummaryView @JvmOverloads constructor(context: Context,
                                                                   attrs: AttributeSet? = null,
                                                                   defStyle: Int = 0,
                                                                   defStyleRes: Int = 0) :
        FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * The layout is inflated with attach set to true, so its children become children of this
     * view, and every other member reaches them through this binding.
     */
    private val binding: ChapterOpenerHolder = ChapterOpenerHolder.inflate(LayoutInflater.from(context), this, true)

    /**
     * While this is null, dispatchAction does nothing.
     */
    private var summaryData: AssessmentSummaryData? = null
    private val tag = CiteAssessmentSummaryView::class.java.simpleName

    private var themeMode = AssessmentThemeMode.LIGHT

    private fun onStartButtonClick(view: View) {
        // -1 means no specific question. dispatchAction replaces it when the summary has a current
        // or in-progress question, and otherwise leaves it as -1.
        dispatchAction(START_BUTTON_ONCLICK, -1)
    }

    private fun dispatchAction(actionType: OnClickActionType, questionPosition: Int) {
        if (summaryData != null) {
            // A local copy of the parameter, so the chosen position can be reassigned below.
            var questionPosition = questionPosition
            // For a question item click the caller's position is kept as given. Every other action
            // looks up the position from the list.
            if (actionType != OnClickActionType.QUESTION_ITEM_CLICK) {
                    //get the current question, else the first in-progress question
                    summaryData!!.questionList?.let { questionList ->
                        val currentQuestionPair: QuestionDetails? =
                            questionList.firstOrNull { it.questionStatus == QuestionStatus.CURRENT_QUESTION }
                        // A current question wins over an in-progress one. For example, with
                        // statuses [IN_PROGRESS, CURRENT_QUESTION] the position is 1, and with
                        // [IN_PROGRESS, IN_PROGRESS] it is 0. With neither status present, or a
                        // null list, the position is unchanged.
                        val inProgressQuestionPair: QuestionDetails? =
                            questionList.firstOrNull { it.questionStatus == QuestionStatus.IN_PROGRESS }
                        //This means current question status is the highest among other questions status
                        if (currentQuestionPair != null) {
                            questionPosition = questionList.indexOf(currentQuestionPair)
                        } else if (inProgressQuestionPair != null) {
                            questionPosition = questionList.indexOf(inProgressQuestionPair)
                        }
                    }
            }
            summaryData!!.let {
                if (it.isSolbeVo) {
                    val videoActionType = START_BUTTON_ONCLICK
                }
            }
        }
    }

    /**
     * Takes any existing thumbnail card out of the layout, then inflates a new card with no parent
     * whose tap runs the start action. The caller has to add the returned card to a container
     * itself.
     */
    private fun getVideoThumbnailView(): CardView{
        val videoThumbNailView = findViewById<View>(R.id.SummaryVideoThumbnailView)
        if (videoThumbNailView != null){
                //Find out if the card is saved in the content layout
                if (binding.mainContent.indexOfChild(videoThumbNailView) != -1){
                    // Move the header layout below headerContent view.
                    val headerParams = binding.header.layoutParams as RelativeLayout.LayoutParams
                    // Once the card leaves mainContent, the header is anchored below headerContent
                    // so that it moves into the space the card held.
                    headerParams.addRule(RelativeLayout.BELOW, R.id.headerContent);
                    //Remove the card from the content layout
                    binding.mainContent.removeView(videoThumbNailView)
                }
        }

        //Remove the card from the thumbnail container
        binding.thumbnailContainer.removeView(videoThumbNailView)
        //Inflate a new card
        val cardView = LayoutInflater.from(context).inflate(R.layout.summary_video_thumbnail_layout, null) as CardView
        // Tapping the card takes the same path as the start button, with no specific question
        // position.
        cardView.setOnClickListener { onStartButtonClick(it)  }
        return cardView
    }


    /**
     * A null configuration skips both the drawable swap and the padding change.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Use the progress drawable matching the new orientation
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.progressBar.progressDrawable = QuestionContentHelper.getThemeDrawable(context, R.attr.assessmentSummaryViewLandscapePBBackground)
            } else {
                binding.progressBar.progressDrawable = QuestionContentHelper.getThemeDrawable(context, R.attr.assessmentSummaryViewHorizontalPBBackground)

            }
        }

        // On tablets the summary card padding depends on the orientation
        if (resources.getBoolean(R.bool.isTabletType) && newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Tablet portrait clears all padding, and tablet landscape uses the dimen as left and
            // right padding only. On phones the padding is not touched.
            binding.summaryCard.setPadding(0, 0, 0, 0)
        } else if (resources.getBoolean(R.bool.isTabletType) && newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.summaryCard.setPadding(resources.getDimensionPixelSize(R.dimen.summary_assessment_card_padding), 0, resources.getDimensionPixelSize(R.dimen.summary_assessment_card_padding), 0)
        }
    }


    fun setOnclickListener(onClickListener: ClickListener) {
    }

    companion object {
    }

    fun getCiteAssessmentSummaryListener(): CiteAssessmentSummaryListener? {
        return null
    }


    fun setCiteAssessmentSummaryListener(summaryListener: CiteAssessmentSummaryListener?) {
    }

    fun setWSSupportActionClickListener(wsSupportActionCallback: SupportActionCallback) {
    }


}
