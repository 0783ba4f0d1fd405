/*
 * Shows a list of feedback entries as swipeable pages inside an expanded bottom sheet, reached
 * through one shared instance from getInstance. Each show call inflates a fresh themed layout,
 * attaches a FeedbackPagerAdapter and a page indicator to a ViewPager, jumps to the requested page
 * and displays the sheet, while dismiss closes whichever sheet is currently tracked.
 */
package app.choice2

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.ViewPager
import app.assessment.display.QuestionContentHelper
import assessment.adapter2.FeedbackPagerAdapter
import assessment.ui2.ThemeState
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.common.widget.model.FibFrFeedbackData

class MatchingFeedbackDialog private constructor() {

    /**
     * Tracks the sheet most recently shown; it goes back to null when that same sheet is
     * dismissed.
     */
    private var dialog: BottomSheetDialog? = null

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show(context: Context, feedbackList: List<FibFrFeedbackData>, currentPosition: Int) {
        val styleWrapper = ContextThemeWrapper(
            context,
            QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
        )

        val layoutInflater = LayoutInflater.from(styleWrapper)
        val view = layoutInflater.inflate(
            R.layout.matching_feedback_layout,
            null,
        )
        val sheet = BottomSheetDialog(context)
        // The identity check keeps a late dismissal of an older sheet from clearing the reference
        // to a newer one.
        sheet.setOnDismissListener { if (dialog === sheet) dialog = null }
        dialog = sheet
        dialog?.setContentView(view)

        val behavior = dialog?.behavior
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        val viewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val indicator = view.findViewById<CirclePageIndicator>(R.id.indicator)
        // The adapter's close callback dismisses this particular sheet, not whatever dialog holds
        // later.
        val adapter = FeedbackPagerAdapter(context, feedbackList) {
            sheet.dismiss()
        }
        viewPager.adapter = adapter

        indicator.setPager(viewPager)
        // The starting page is set only after the adapter is attached, so the pager has pages to
        // move to.
        viewPager.currentItem = currentPosition

        dialog?.show()
    }

    companion object {
        private var instance: MatchingFeedbackDialog? = null
        /**
         * Returns the shared instance, creating it inside a lock on the companion when none exists
         * yet.
         */
        fun getInstance(): MatchingFeedbackDialog {
            return instance ?: synchronized(this) {
                MatchingFeedbackDialog().also { instance = it }
            }
        }
    }
}
