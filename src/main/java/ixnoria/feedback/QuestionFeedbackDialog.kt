/*
 * Shows a bottom sheet reporting whether a question was answered correctly, built from a feedback
 * object and a reader theme passed in newInstance's arguments bundle. onCreate reads the feedback,
 * onCreateView reads the theme and inflates the layout through a theme wrapper, onViewCreated
 * fills the title, icon, buttons and feedback content, and onStart expands the sheet. A click on
 * either button notifies the listener set through setListener, if there is one, and then dismisses
 * the sheet. The binding exists only from onCreateView until onDestroyView.
 */
package ixnoria.feedback

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.assessment.display.QuestionContentHelper
import app.callback2.ActionListener
import assessment.ui2.AddLogger
import assessment.ui2.ReaderTheme
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.IxnoRiaQuestionFeedback
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import ui.binding.FeedbackBinding

class QuestionFeedbackDialog: BottomSheetDialogFragment() {

    private var feedback: IxnoRiaQuestionFeedback? = null

    private var listener: ActionListener? = null

    private var binding: FeedbackBinding? = null
    /**
     * Throws if used while binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val b get() = binding!!
    private val tag = QuestionFeedbackDialog::class.java.simpleName

    /**
     * Defaults to LIGHT and is replaced by the bundle value in onCreateView.
     */
    private var themeMode: ReaderTheme = ReaderTheme.LIGHT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, so the custom bottom sheet theme is
        // applied here rather than later.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        arguments?.let {
            feedback = it.getParcelable("feedback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The cast throws if the bundle has no theme entry, for example when the fragment was not
        // built through newInstance.
        arguments?.let { it ->
            themeMode = it.get("KEY_THEME_MODE") as ReaderTheme
        }
        // The inflater is cloned with a ContextThemeWrapper using the style chosen for themeMode's
        // name, so the inflated views take that style instead of the activity's theme.
        binding = FeedbackBinding.inflate(inflater.cloneInContext(
            ContextThemeWrapper(
                activity,
                QuestionContentHelper.getAssessmentSummaryViewStyle(themeMode.name)
            )
        ), container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The sheet's behavior belongs to the parent of this fragment's view. Setting
        // STATE_EXPANDED shows the whole sheet at once.
        val behavior = BottomSheetBehavior.from(requireView().parent as View)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An exception while filling the views is logged at debug level and not rethrown. It also
        // skips the button handlers set at the end of the block.
        try {
            // With a null feedback, the views keep their layout defaults and only the click
            // handlers are set.
            feedback?.apply {
                b.titleText.text = this.title
                b.nextButton.visibility = if (isNextBtnVisible) View.VISIBLE else View.GONE
                b.seeResultButton.visibility = if (isSeeResultBtnVisible) View.VISIBLE else View.GONE

                // Set title text color and drawable based on answer correctness
                if (isAnsweredCorrect) {
                    b.titleText.setTextColor(QuestionContentHelper.getThemeColor(requireContext(),R.attr.ixnoRiaQuestionFeedbackCorrectAnswerTitleColor))
                    b.resultIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.rapid_view_question_feedback_correct_icon))
                } else {
                    b.titleText.setTextColor(QuestionContentHelper.getThemeColor(requireContext(),R.attr.ixnoRiaQuestionFeedbackWrongAnswerTitleColor))
                    b.resultIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.rapid_view_question_feeback_wrong_icon))
                }

                val questionFeedBack = message
                val displayText = questionFeedBack?.textDataList
                // The feedback section is hidden when the message is null, its text list is null,
                // or the list is empty. Otherwise the container is cleared and given one
                // transparent view built from the text data.
                if (questionFeedBack != null && displayText != null) {
                    if (displayText.isNotEmpty()) {
                        val questionView =
                            DisplayCardUtil.buildDisplayView(requireContext(), displayText)
                        questionView.setBackgroundColor(Color.TRANSPARENT)
                        b.feedbackContainer.removeAllViews()
                        b.feedbackContainer.addView(questionView)
                    } else {
                        b.feedbackSection.visibility = View.GONE
                    }
                } else {
                    b.feedbackSection.visibility = View.GONE
                }
            }

            b.nextButton.setOnClickListener(this::onPrimaryClick)
            b.seeResultButton.setOnClickListener(this::onSecondaryClick)
        } catch (ex: Exception) {
            AddLogger.logDebug(tag, ex.message)
        }
    }

    /**
     * Both click handlers call the listener first and then dismiss, so the listener runs before
     * the sheet closes.
     */
    private fun onPrimaryClick(view: View?) {
        listener?.onPrimaryAction()
        dismiss()
    }

    private fun onSecondaryClick(view: View?) {
        listener?.onSecondaryAction()
        dismiss()
    }

    /**
     * The listener is held only in this field, not in the arguments bundle or any saved state.
     */
    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Stores the feedback as a Parcelable and the theme as a Serializable, under the keys that
         * onCreate and onCreateView read back.
         */
        fun newInstance(feedback: IxnoRiaQuestionFeedback, themeMode: ReaderTheme) : QuestionFeedbackDialog {
            return QuestionFeedbackDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("feedback", feedback)
                    putSerializable("KEY_THEME_MODE", themeMode)
                }
            }
        }
    }
}
