/*
 * Shows a survey's result summary in a vertical list driven by SurveyFeedbackAdapter. onCreate
 * reads the survey from the arguments, and onViewCreated sets up the RecyclerView. Later,
 * onViewStateRestored computes the Likert total and creates the adapter with the host listener. It
 * attaches the adapter and a divider decoration that skips the header card. The order matters
 * because the adapter is built only once both the survey and the list exist.
 */
package app.survey

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.LineDividerDecoration
import app.survey2.SurveyHeaderCard as HeaderCardView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.Survey

/**
 * A simple [Fragment] subclass.
 * Use the [SurveySummaryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
internal class SurveySummaryFragment : SurveyFragment() {

    private var survey: Survey? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: SurveyFeedbackAdapter? = null

    /**
     * Adds up the likertScore of every selected choice across all questions, and returns 0 when
     * the survey is null or does not use Likert scores. A choice counts only if its id is
     * non-empty, size() is above 0, its type equals "choice" ignoring case, and its id is among
     * the answers. Example: one question with a selected choice scored 2 and another with one
     * scored 3 give 5.
     */
    private fun calculateTotalScore(survey: Survey?): Int {

        var total = 0

        if (survey != null && survey.usesLikertScores) {
            val idx = 0 until survey.questionCount()

            for (i in idx) {
                val ref = survey.getQuestionRef(i)
                val id   = survey.getQuestionId(i)
                // A reference is resolved through the listener. Without one, the survey's own
                // question at index i is used.
                val q: Question? = if (ref != null) listener.getQuestion(ref) else survey.question(i)
                // Answers are looked up by reference, or else by id. If both are null, id!! throws
                // NullPointerException.
                val answers = listener.getSelectedAnswers(ref ?: id!!)
                val choices = q?.choices ?: listOf()

                for (i in choices) {
                    // A null answer set counts as not selected.
                    val b = answers?.contains(i.id) == true
                    if (!TextUtils.isEmpty(i.id) && i.size() > 0 && "choice".equals(i.type, true) && b) {
                        total += i.likertScore
                    }
                }
            }
        }

        return total
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the survey stays null, no adapter is built, and the list stays empty.
        val args = arguments
        args?.let {
            survey = it.getParcelable(SURVEY_KEY)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView?.also {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Per the Fragment lifecycle this runs after onViewCreated, so the RecyclerView is already
        // set when the adapter is attached.
        survey?.let { survey ->
            val total = calculateTotalScore(survey)
            adapter = SurveyFeedbackAdapter(survey, total, listener)

            adapter?.setHasStableIds(true)
            recyclerView?.adapter = adapter

            // context!! throws if the fragment has no context. The divider colour comes from a
            // resource.
            recyclerView?.addItemDecoration(ChoiceDividerDecoration(context!!, ContextCompat.getColor(context!!, R.color.survey_choice_divider)))
        }
    }

    companion object {
        private const val TAG = "SurveySummaryFragment"

        val SURVEY_KEY = "SurveySummaryFragment.survey"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param   survey  The survey
         * @return  A new instance of fragment SurveySummaryFragment.
         */
        @JvmStatic
        fun newInstance(survey: Survey): SurveySummaryFragment{
            val fragment = SurveySummaryFragment()
            val args = Bundle()
            args.putParcelable(SURVEY_KEY, survey)
            fragment.arguments = args
            return fragment
        }
    }

   /**
    * Skips the divider for the header card and leaves every other row to the base class's rule.
    */
   internal class ChoiceDividerDecoration constructor(context: Context, dividerColor: Int) :
        LineDividerDecoration(context, dividerColor, 1, 1) {

        override fun shouldDrawDivider(child: View): Boolean {
            return if (child is HeaderCardView) {
                // Hide divider
                false
            } else {
                // Draw divider
                super.shouldDrawDivider(child)
            }
        }
    }
}
