/*
 * Builds a feedback popup for a table cell and drops it down beneath that cell. createView picks
 * the message, inflates the themed layout and stores the new PopupWindow. setTappedCell stores the
 * anchor cell, and show then opens the stored window under it. show does nothing until both have
 * happened, and each createView replaces the stored window.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.assessment.display.QuestionContentHelper
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.tdxassessment.response.InteractionData

/**
 * The feedback popup of a tapped table cell: the table's feedback, else the cell's correct
 * answer, dropped down under the cell. setTappedCell and createView come before show.
 */
class TableCellPopup {

    private var tappedCell: View? = null
    private var popUpWindow: PopupWindow? = null

    companion object {
        /**
         * Both factories return a new instance on every call; no instance is shared.
         */
        fun getInstance() = TableCellPopup()

        fun newInstance() = TableCellPopup()
    }

    fun setTappedCell(tappedCell: View) {
        this.tappedCell = tappedCell
    }

    /** Null when there is nothing to show (no feedback and no correct answer). */
    fun createView(context: Context, interactionData: InteractionData?, feedback: SpannableStringBuilder?): View? {
        // Non-empty feedback takes precedence. Example: with null or empty feedback and a
        // correctEqLabel of x=2, the popup shows x=2.
        val message: CharSequence? = if (!TextUtils.isEmpty(feedback)) feedback else interactionData?.correctEqLabel
        if (TextUtils.isEmpty(message)) return null
        // Wraps the context so the inflated layout uses the assessment style of the current
        // primary theme.
        val ctw = ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        val view = LayoutInflater.from(ctw).inflate(R.layout.feed_back_table_cell_popup_view, null)
        view.findViewById<TextView>(R.id.feedbackMessage).text = message
        // The window is focusable, is touchable outside and has a transparent background set, so a
        // tap outside it dismisses it.
        val window = PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The close button dismisses the same window stored below.
        view.findViewById<ImageView>(R.id.closeBtn).setOnClickListener { window.dismiss() }
        popUpWindow = window
        return view
    }

    fun show() {
        val cell = tappedCell ?: return
        // Drops down with no offset, directly under the cell's lower left corner.
        popUpWindow?.showAsDropDown(cell, 0, 0)
    }
}
