/*
 * Shows a focusable dropdown popup under a tapped view with the user's entered answer, the correct
 * answer and an optional explanation. createView must run first: it stores the context, inflates
 * the layout, builds the PopupWindow, binds the three text views and fills them. setTappedCell
 * must also be called before show, which anchors the window to that view. Because every field is
 * lateinit, calling show before both of these throws UninitializedPropertyAccessException.
 */
package com.dratetia.assessment.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.assessment.display.QuestionContentHelper
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.InteractionData

class FeedbackPopup {
    /**
     * Set in createView and read by populateAnswers when rendering the equation labels.
     */
    private lateinit var context: Context
    private lateinit var userAnswered: TextView
    private lateinit var correctAnswer: TextView
    private lateinit var explanationMessage: TextView
    /**
     * Anchor for show. Nothing assigns it except setTappedCell.
     */
    private lateinit var tappedCell: View
    private lateinit var popUpWindow: PopupWindow

    companion object {
        fun newInstance() : FeedbackPopup {
            return FeedbackPopup()
        }
    }

    /**
     * Sizes the window to its content. Setting a non-null background, here a transparent one,
     * together with isOutsideTouchable lets a touch outside the popup dismiss it.
     */
    private fun createPopUpWindow(mPopUpRootView: View): PopupWindow {
        val popupWindow = PopupWindow(
            mPopUpRootView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable =true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return popupWindow
    }

    /**
     * When cellInteractionData is null, nothing is written and the views keep the layout's
     * defaults. Both labels go through the same renderer with identical flags, so they are
     * formatted alike. The explanation is only set when feedbackMessage is non-null.
     */
    private fun populateAnswers(cellInteractionData: InteractionData?, feedbackMessage:SpannableStringBuilder?){
        cellInteractionData?.let {
            var spanBuilder: SpannableStringBuilder = EquationTextRenderer.
            buildEquationSpannable(context, it.userEnteredEqLabel, 0,
                QuestionContentHelper.getPrimaryTextColorRes(),
                equationView = false,
                equationSquareBrackets = true,
                inMath = true)
            // The colour filter is applied before setText so the view receives the filtered spans.
            QuestionContentHelper.applyStickerColorFilter(spanBuilder, context)
            userAnswered.setText(spanBuilder, TextView.BufferType.SPANNABLE)
            spanBuilder = EquationTextRenderer.
            buildEquationSpannable(context, it.correctEqLabel, 0,
                QuestionContentHelper.getPrimaryTextColorRes(),
                equationView = false,
                equationSquareBrackets = true,
                inMath = true)
            QuestionContentHelper.applyStickerColorFilter(spanBuilder, context)
            correctAnswer.setText(spanBuilder, TextView.BufferType.SPANNABLE)
            feedbackMessage?.let { spanbuilder ->
                QuestionContentHelper.applyStickerColorFilter(spanbuilder, context)
                explanationMessage.setText(spanbuilder)
            }

        }
    }

    @SuppressLint("InflateParams")
    fun createView(context: Context, cellInteractionData: InteractionData?, feedbackMessage:SpannableStringBuilder?): View {
        // Stored first because populateAnswers, called at the end of this method, depends on it.
        this.context = context
        val contextWrapper = ContextThemeWrapper(context,
            QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        val inflater =
            contextWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the popup's root is not attached to any view hierarchy until
        // the window shows it.
        val popUpContainer = inflater.inflate(R.layout.table_cell_popup_view, null)
        popUpWindow = createPopUpWindow(popUpContainer)
        userAnswered = popUpContainer.findViewById(R.id.userAnswered)
        correctAnswer = popUpContainer.findViewById(R.id.cellCorrectAnswer)
        explanationMessage = popUpContainer.findViewById(R.id.explanationMessage)
        // Must follow the findViewById calls, since populateAnswers writes into those lateinit
        // views.
        populateAnswers(cellInteractionData,feedbackMessage)
        return popUpContainer
    }

    fun setTappedCell(tappedCell:View){
        this.tappedCell = tappedCell
    }

    fun show(){
        // Uses zero offsets, so the popup opens directly below the anchor's bottom-left corner.
        popUpWindow.showAsDropDown(tappedCell, 0, 0)
    }
}
