/*
 * Supplies ViewPager pages that each show, for one term, the choice the user picked and the
 * correct choice, both drawn from the shared VocabData choices list. setData stores the data
 * together with the term list and triggers a refresh. Because getCount reports zero until the term
 * list is set, no page is built before vocabData is initialized. Each page view is its own key
 * object: instantiateItem adds the inflated view to the container and returns it, destroyItem
 * removes it, and isViewFromObject compares by equality. The close button on every page dismisses
 * whichever bottom sheet was last passed in.
 */
package vocab.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.assessment.display.QuestionContentHelper
import assessment.ui2.ThemeState
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData

class VocabFeedbackPagerAdapter(private val mContext: Context) : PagerAdapter() {
    private lateinit var vocabData: VocabData
    private var termsList: ArrayList<Terms>? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    init {
        // the themed context is created but not kept
        ContextThemeWrapper(mContext, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    /**
     * The dialog can be set before or after pages exist, because the click handler reads this
     * field at click time; while it is null, the close button does nothing.
     */
    fun setBottomSheetDialog(bottomSheetDialog: BottomSheetDialog?) {
        this.bottomSheetDialog = bottomSheetDialog
    }

    fun setData(vocabData: VocabData, termsList: ArrayList<Terms>) {
        this.vocabData = vocabData
        this.termsList = termsList
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View?)
    }

    override fun getCount(): Int {
        return termsList?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val contentHintView: View = inflater.inflate(R.layout.matching_feedback_content_layout, container, false)
        val userChoiceTxtView = contentHintView.findViewById<TextView>(R.id.user_answer)
        val correctChoiceTxtView = contentHintView.findViewById<TextView>(R.id.correct_answer)
        val bottomSheetCloseButton = contentHintView.findViewById<ImageView>(R.id.bottomSheetCloseButton)
        // This placeholder stays unless the term records a selected index. The correct-answer view
        // gets no default, so it keeps the layout's own text when that index is -1.
        userChoiceTxtView.text = mContext.getString(R.string.vocab_answer_not_selected_txt)
        termsList?.let {
            val term = it[position]
            val childList = vocabData.choices
            if (childList != null) {
                if (term.getUserSelectedIndex() != -1) {
                    // The stored index goes straight into the choices list, so it must lie within
                    // its bounds; -1 marks that nothing was selected.
                    val spannedText = childList[term.getUserSelectedIndex()].choiceSpannedText
                    QuestionContentHelper.applyStickerColorFilter(spannedText, mContext);
                    userChoiceTxtView.text = spannedText
                }
                if (term.getCorrectAnswerIndex() != -1) {
                    val spannedText = childList[term.getCorrectAnswerIndex()].choiceSpannedText
                    QuestionContentHelper.applyStickerColorFilter(spannedText, mContext);
                    correctChoiceTxtView.text = spannedText
                }
            }
        }
        bottomSheetCloseButton.setOnClickListener { v -> dismissSheet(v) }
        container.addView(contentHintView)
        return contentHintView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    private fun dismissSheet(view: View) {
        bottomSheetDialog?.dismiss()
    }
}
