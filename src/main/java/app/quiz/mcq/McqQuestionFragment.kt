/*
 * Shows one multiple-choice question in a card view and relays the card's events to the listener
 * inherited from QuizFragment. newInstance packs the Content and last-question flag into the
 * arguments bundle. onViewCreated unpacks them and finds the card, and onViewStateRestored, which
 * the framework calls afterwards, binds the card. The fragment registers itself as the card's
 * SubmissionListener and renames each event on the way out.
 */
package app.quiz.mcq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.QuizFragment
import com.dratetia.aquila.quiz.mcq.data.Content
import com.dratetia.aquila.quiz.mcq.ui.widget.McqCardView

class McqQuestionFragment: QuizFragment(), McqCardView.SubmissionListener {
    private lateinit var mcqCardView: McqCardView
    private lateinit var content: Content
    private var isLastQuestion = false

    /**
     * Forwards the evaluation result without the attempt count; with no listener attached the
     * event is dropped.
     */
    override fun onAnswerEvaluated(questionId: String, choiceId: String, isSuccessfulAttempt: Boolean, attempts: Int) {
        listener?.onAnswerValidated(questionId, choiceId, isSuccessfulAttempt)
    }

    /**
     * Relayed as onAnswerSubmitted with isSelected passed through unchanged.
     */
    override fun onChoiceChanged(questionId: String, choiceId: String, isSelected: Boolean) {
        listener?.onAnswerSubmitted(questionId, choiceId, isSelected)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mcq_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing ARG_CONTENT throws at the !!; with no arguments bundle at all, content stays
        // unset and the bind in onViewStateRestored throws.
        arguments?.apply {
            content = getParcelable(ARG_CONTENT)!!
            isLastQuestion = getBoolean(ARG_IS_LAST_QUESTION)
        }

        mcqCardView = view.findViewById(R.id.question_card)
        mcqCardView.setSubmissionListener(this)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Binding here relies on onViewCreated having already set both lateinit fields.
        mcqCardView.bind(content, isLastQuestion)
    }

    /**
     * The card's next action is reported to the listener as a skip of this question.
     */
    override fun onNextClicked(questionId: String) {
        listener?.onQuestionSkipped(questionId)
    }

    companion object Factory{
        private const val ARG_CONTENT = "mcqCardFragment.mcqContent"
        private const val ARG_IS_LAST_QUESTION = "mcqCardFragment.isLastQuestion"

        fun getArgIsLastQuestion() = ARG_IS_LAST_QUESTION

        fun getArgContent() = ARG_CONTENT

        @JvmStatic
        fun newInstance(content: Content, isLastQuestion: Boolean): McqQuestionFragment {
            return McqQuestionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(getArgContent(), content)
                    putBoolean(getArgIsLastQuestion(), isLastQuestion)
                }
            }
        }
    }
}
