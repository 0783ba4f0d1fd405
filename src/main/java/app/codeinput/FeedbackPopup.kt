/*
 * Shows a dismissible popup with a feedback message beside a tapped view. createPopUpView must run
 * first: it stores the context, inflates a themed layout, wraps it in a focusable PopupWindow and
 * wires the close button. setTappedCell then records the anchor, and showPopUp places the window
 * below or above it. All state sits in lateinit fields, so calling showPopUp before both setters
 * throws UninitializedPropertyAccessException.
 */
package app.codeinput

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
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

class FeedbackPopup {

    private lateinit var context: Context
    private lateinit var popUpContainer: View
    private lateinit var tappedCell: View
    private lateinit var popUpWindow: PopupWindow
    private lateinit var feedbackMessage: TextView

    companion object {
        fun create() = 
            FeedbackPopup()
    }

    private fun dpToPx(dp: Int) = 
        (dp * context.resources.displayMetrics.density).toInt()

    private fun createPopUpWindow(popUpRootView: View) =
        PopupWindow(
            popUpRootView,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    @SuppressLint("InflateParams")
    fun createPopUpView(context: Context, popupMessage: String?): View {
        this@FeedbackPopup.context = context

        // The theme wrapper styles the inflated layout with the style chosen for
        // ThemeState.primaryTheme rather than the caller's theme.
        val ctw = ContextThemeWrapper(context, QuestionContentHelper
            .getAssessmentsViewStyle(ThemeState.primaryTheme)
        )
        val inflater: LayoutInflater = ctw.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        // With a null root, no parent layout params are applied, and the window's WRAP_CONTENT
        // sizes decide the popup's size.
        this@FeedbackPopup.popUpContainer = inflater.inflate(
            R.layout.feed_back_table_cell_popup_view, 
            null
        )
        this@FeedbackPopup.popUpWindow = createPopUpWindow(popUpContainer)

        this@FeedbackPopup.feedbackMessage = popUpContainer
            .findViewById(R.id.feedbackMessage)

        val closeBtn = popUpContainer.findViewById<ImageView>(R.id.closeBtn)
        closeBtn.setOnClickListener { popUpWindow.dismiss() }

        // A null message leaves the layout's own text in place.
        popupMessage?.let {
            feedbackMessage.text = it
        }

        return popUpContainer
    }

    fun setTappedCell(tappedCell: View) {
        this.tappedCell = tappedCell
    }

    fun showPopUp(yPosHolderLayout: Rect) {
        val displayMetrics = context.resources.displayMetrics
        val screenHeight: Int = displayMetrics.heightPixels

        // Passing 0 for both specs means UNSPECIFIED, so the content is measured at its natural
        // height before it is shown.
        popUpContainer.measure(0, 0)
        val viewHeight = popUpContainer.measuredHeight

        val distToScreenBtm = screenHeight - yPosHolderLayout.bottom

        val cellSpaceYPos = yPosHolderLayout.top
        val padding = (displayMetrics.density * 2.5).toInt()
        // For viewHeight 200 and density 2: padding is 5, half the height is 100, so
        // 105.
        val halfCellHeight = viewHeight / 2 + padding
        // With a screen height of 1920 and a half height of 105, a rect bottom of 1800 leaves 120,
        // so the popup drops below the cell. A bottom of 1850 leaves 70, so the popup is placed at
        // the rect top minus 105.
        if (distToScreenBtm > halfCellHeight) {
            popUpWindow.showAsDropDown(tappedCell, 0, 0, 0)
        } else {
            popUpWindow.showAtLocation(tappedCell, 0, tappedCell.x.toInt(), cellSpaceYPos - halfCellHeight)
        }
    }
}
