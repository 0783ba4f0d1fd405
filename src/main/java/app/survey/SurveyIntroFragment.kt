/*
 * Shows a survey's introduction: a subheader with the question count, the label as an
 * accessibility heading, an optional math-capable description and a start button. newInstance
 * stores the introduction and the count in the arguments bundle, and onViewCreated reads them back
 * to fill the layout. A click on the button calls the host listener's onIntroChosen with false.
 */
package app.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Introduction
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

/**
 * A simple [Fragment] subclass.
 * Use the [SurveyIntroFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SurveyIntroFragment : SurveyFragment(), View.OnClickListener {

    /**
     * Only the action button is given this listener, so every click here means start. Passing
     * false distinguishes it from the summary footer's restart, which passes true.
     */
    override fun onClick(v: View) {
        listener?.onIntroChosen(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey_introduction, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subheader = view.findViewById<TextView>(R.id.subheader)
        val headerTextView = view.findViewById<TextView>(R.id.header)
        val descriptionTextView = view.findViewById<MathMlTextView>(R.id.description)
        val actionButton = view.findViewById<TextView>(R.id.action)

        // Missing arguments give a count of 0, which hides the button below.
        val count = arguments?.getInt(COUNT_KEY, 0) ?: 0
        val intro = arguments?.getParcelable<Introduction>(INTRO_KEY)

        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        subheader.text = resources.getQuantityString(R.plurals.survey_intro_question_count, count, count)
        headerTextView.isAccessibilityHeading = true
        headerTextView.text = intro?.label ?: ""
        descriptionTextView.setContent(intro?.content?.content)
        // The description is hidden when the introduction or its content is missing.
        descriptionTextView.visibility = if (intro?.content?.content != null) View.VISIBLE else View.GONE
        // The button is shown only when an introduction is present and there is at least one
        // question.
        actionButton.visibility = if (intro != null && count > 0) View.VISIBLE else View.GONE
        actionButton.setOnClickListener(this)
    }

    companion object {

        val INTRO_KEY = "surveyIntroFragment.intro"
        val COUNT_KEY = "surveyIntroFragment.questionCount"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SurveyIntroFragment.
         */
        @JvmStatic
        fun newInstance(introduction: Introduction, count: Int): SurveyIntroFragment {
            val fragment = SurveyIntroFragment()
            val args = Bundle()
            args.putParcelable(INTRO_KEY, introduction)
            args.putInt(COUNT_KEY, count)
            fragment.arguments = args
            return fragment
        }
    }
}
