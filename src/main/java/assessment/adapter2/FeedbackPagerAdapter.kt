/*
 * Builds one themed feedback page per FibFrFeedbackData, showing the user's answer beside the
 * correct answer, and calls closeBtnClick when a page's close button is tapped. Each page is a
 * view added to the container in instantiateItem and removed in destroyItem. That same view is the
 * page key checked by isViewFromObject. Answers that pass isAlphanumeric are shown as plain text,
 * and other answers are rendered by TableCardView.buildEquationSpannable within the TextView's
 * maxWidth.
 */
package assessment.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.assessment.display.QuestionContentHelper.getAssessmentsViewStyle
import app.assessment.display.QuestionContentHelper.getPrimaryTextColorRes
import assessment.ui2.ThemeState
import assessment.ui2.QuestionTextRenderer.isAlphanumeric
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.TableCardView
import com.dratetia.assessment.common.widget.model.FibFrFeedbackData

class FeedbackPagerAdapter(
    private val mContext: Context,
    private val feedbackList: List<FibFrFeedbackData>,
    private val closeBtnClick: () -> Unit
    ): PagerAdapter(){

    /**
     * The page key is the view itself, so identity with the object from instantiateItem decides
     * the match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return feedbackList.count()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Wrapping the context with the primary theme's style makes the inflated views resolve
        // that theme's attributes.
        val fibfrFeedbackLayout = LayoutInflater.from(ContextThemeWrapper(mContext, getAssessmentsViewStyle(ThemeState.primaryTheme)))
                .inflate(
                        R.layout.fib_fr_feedback_layout, container, false
                )

        val user_answer = fibfrFeedbackLayout.findViewById(R.id.user_answer) as TextView
        val correct_answer = fibfrFeedbackLayout.findViewById(R.id.correct_answer) as TextView
        val bottomSheetCloseButton = fibfrFeedbackLayout.findViewById(R.id.bottomSheetCloseButton) as ImageView

        // This placeholder stays only when userResponse is null or empty; otherwise it is
        // overwritten below.
        user_answer.text = mContext.getString(R.string.sorting_answer_not_selected_txt)

        val data = feedbackList[position]

        if (!data.userResponse.isNullOrEmpty()) user_answer.text = if(isAlphanumeric(data.userResponse)) {
            data.userResponse
        } else {
            //set the equation into textview with equation format
            TableCardView.buildEquationSpannable(mContext, data.userResponse, user_answer.maxWidth, getPrimaryTextColorRes())
        }

        // Unlike the user's answer, correctAnswer has no empty check and always goes through
        // isAlphanumeric.
        correct_answer.text = if(isAlphanumeric(data.correctAnswer)) {
            data.correctAnswer
        } else {
            //set the equation into textview with equation format
            TableCardView.buildEquationSpannable(mContext, data.correctAnswer, correct_answer.maxWidth, getPrimaryTextColorRes())
        }

        bottomSheetCloseButton.setOnClickListener{
            closeBtnClick.invoke()
        }

        // ViewPager requires the page to be in the container before the key is returned, or the
        // page never appears.
        container.addView(fibfrFeedbackLayout)

        return fibfrFeedbackLayout
    }

}
