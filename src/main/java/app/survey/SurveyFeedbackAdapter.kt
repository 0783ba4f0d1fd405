/*
 * Lists a finished survey as a header card, one feedback row per question and a footer with
 * restart and exit buttons. The row type comes from the position alone: position 0 is the header,
 * the last position is the footer, and every position between them is a feedback row.
 * onCreateViewHolder builds the matching view and onBindViewHolder fills it from the survey and
 * the host callback. The callback supplies questions and chosen answers and receives the footer
 * clicks. With a null callback, feedback rows are left unbound and the footer buttons do nothing.
 */
package app.survey

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.survey.SurveyFragment.SurveyHost
import app.survey2.SurveyFeedbackView as FeedbackView
import app.survey2.SurveyHeaderCard as HeaderCardView
import com.dratetia.aquila.basics.survey.data.Survey
import viewbinding.SurveyFeedbackFooterBinding

internal class SurveyFeedbackAdapter(
        private val survey: Survey,
        private val total: Int,
        private val callback: SurveyHost?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal inner class HeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal class FeedbackViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal class QuestionViewHolder(itemViewBinding: SurveyFeedbackFooterBinding, callback: SurveyHost?) :
            RecyclerView.ViewHolder(itemViewBinding.root), View.OnClickListener {
        private var callback: SurveyHost? = callback
        private val binding: SurveyFeedbackFooterBinding = itemViewBinding
        init {
            binding.restartSurvey.setOnClickListener(this)
            binding.exitSurvey.setOnClickListener(this)
        }

        /**
         * Compares the clicked view by identity with the two bound buttons and ignores any other
         * view. Restart passes true to onIntroChosen.
         */
        override fun onClick(v: View) {
            val c = callback?: return
            val b = binding
            if (v === b.restartSurvey) {
                c.onIntroChosen(true)
            } else if (v === b.exitSurvey) {
                c.onSurveyClosed()
            }
        }

    }

    /**
     * The question count plus the header and the footer: 3 questions give 5 rows, at positions 0
     * to 4.
     */
    override fun getItemCount() = survey.questionCount() + 2

    /**
     * The position itself serves as the id. The summary fragment turns stable ids on.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * With 3 questions the count is 5, so position 0 maps to 0, positions 1 to 3 map to 1, and
     * position 4 maps to 2.
     */
    override fun getItemViewType(position: Int): Int {
        val count = itemCount

        return when {
            position == 0                       -> 0
            position < count - 1 && count > 1   -> 1
            else                                -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            (holder.itemView as HeaderCardView).bindSurvey(survey, total)
        } else if (holder is FeedbackViewHolder) {
            val feedbackView = holder.itemView as FeedbackView
            // Feedback rows start at position 1, so position - 1 is the question index.
            val ref = survey.getQuestionRef(position - 1)
            val id = survey.getQuestionId(position - 1)
            val cb = callback
            if (cb != null) {
                // A question reference is preferred and resolved through the host. Without one,
                // the id is used to look up the answers and the question comes from the survey
                // itself. With neither, the row is bound empty.
                if (!TextUtils.isEmpty(ref)) {
                    feedbackView.bindQuestion(cb.getQuestion(ref!!), cb.getSelectedAnswers(ref), position, survey.usesLikertScores)
                } else if (!TextUtils.isEmpty(id)) {
                    feedbackView.bindQuestion(survey.question(position - 1), cb.getSelectedAnswers(id!!), position, survey.usesLikertScores)
                } else {
                    feedbackView.bindQuestion(null, null, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than 0, 1 or 2 leaves vh unset, and reading it then throws
        // UninitializedPropertyAccessException.
        lateinit var vh: RecyclerView.ViewHolder
        val context = parent.context

        when(viewType) {
            // The header and feedback views are built in code at full width with wrapping height.
            // The footer is inflated with attachToRoot false, because RecyclerView attaches item
            // views itself.
            0    -> { vh = HeaderViewHolder(HeaderCardView(context).apply { layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) }) }
            1    -> vh = FeedbackViewHolder(FeedbackView(context).apply { layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) })
            2 -> vh = QuestionViewHolder(SurveyFeedbackFooterBinding.inflate(LayoutInflater.from(context), parent, false), callback)
        }

        return vh
    }

    companion object
}
