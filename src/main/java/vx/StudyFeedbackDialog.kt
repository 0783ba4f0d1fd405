/*
 * Renders an inline feedback form for a study card: a title, a description, a comment box and, for
 * non-positive feedback types, a column of negative-feedback checkbox rows. Assigning feedbackType
 * rebuilds the texts and rows, checkbox toggles update selectedFeedback, and each toggle or text
 * edit recomputes whether the submit button is enabled. Submit passes the type, the comment text
 * and the chosen options' texts to the submit callback, and cancel runs the cancel action; both
 * then reset the form. Callers register callbacks with setOnSubmit and setOnCancel and then assign
 * feedbackType to fill the form.
 */
package vx

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.R
import com.dratetia.study.model.enums.CheckboxNegativeFeedback
import com.dratetia.study.model.enums.StudyCardFeedbackType
import com.dratetia.study.ui.new_ui.widget.StudyFeedbackCheckableImageView

class StudyFeedbackDialog(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // UI references
    private val dialogContainer: ConstraintLayout
    private val titleView: AppCompatTextView
    private val descriptionView: AppCompatTextView
    private val checkboxContainer: LinearLayoutCompat
    private val negativeFeedbackList: List<CheckboxNegativeFeedback> = listOf(
        CheckboxNegativeFeedback.NOT_HELPFUL, CheckboxNegativeFeedback.NOT_CORRECT, CheckboxNegativeFeedback.UNSAFE_HARMFUL, CheckboxNegativeFeedback.SOMETHING_ELSE
    )
    /**
     * Holds one entry per currently checked option, in the order they were checked; the Boolean
     * half is always true, so entries compare equal by option alone.
     */
    private val selectedFeedback = mutableListOf<Pair<CheckboxNegativeFeedback, Boolean>>()
    private val commentsInput: AppCompatEditText
    private val submitButton: AppCompatTextView
    private val cancelButton: AppCompatTextView
    private var submitListener: Function3<in StudyCardFeedbackType, in String, in List<String>, Unit>? = null
    private var cancelAction: (() -> Unit)? = null

    /**
     * Every assignment rebuilds the content, even when the value is unchanged; NONE and
     * REPORT_AS_NEGATIVE both get the negative layout with checkboxes.
     */
    var feedbackType: StudyCardFeedbackType = StudyCardFeedbackType.NONE
        set(value) {
            field = value
            updateContent(value)
        }

    init {
        // Attached to this view, so the returned root is this layout and every lookup below
        // searches its children.
        val root = LayoutInflater.from(context).inflate(R.layout.view_study_feedback_dialog, this, true)
        dialogContainer = root.findViewById(R.id.feedback_dialog)
        titleView = root.findViewById(R.id.feedback_title)
        descriptionView = root.findViewById(R.id.feedback_description)
        checkboxContainer = root.findViewById(R.id.feedback_checkBox_container)
        commentsInput = root.findViewById(R.id.feedback_comments)
        // Each edit of the comment box re-evaluates the text rule for the submit button.
        commentsInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }
        })
        submitButton = root.findViewById(R.id.submit_button)
        submitButton.setOnClickListener { onSubmitClicked(it) }
        cancelButton = root.findViewById(R.id.cancel_button)
        cancelButton.setOnClickListener { onCancelClicked(it) }
        // With feedbackType still NONE and an empty comment box, the text rule leaves submit
        // disabled at alpha 0.5.
        updateSubmitState()
    }

    private fun createCheckbox(option: CheckboxNegativeFeedback): View {
        // The listener below refers to the image before it is looked up; it is assigned before the
        // listener is attached, so any callback sees it set.
        lateinit var checkBoxImage: StudyFeedbackCheckableImageView

        val listener = object : StudyFeedbackCheckableImageView.OnCheckedChangeListener {
            override fun onCheckedChanged(view: View, isChecked: Boolean) {
                onOptionChecked(option, isChecked)
                checkBoxImage.setImageResource(
                    if (isChecked) R.drawable.ic_study_card_feedback_checkbox_inner else R.drawable.ic_study_card_feedback_checkbox_base
                )
            }
        }

        val inflater = LayoutInflater.from(getContext())
        // Inflated against the container for its layout params but not attached; updateContent
        // adds it.
        val checkboxView = inflater.inflate(R.layout.view_study_feedback_checkbox, checkboxContainer, false) as ConstraintLayout
        checkboxView.findViewById<AppCompatTextView>(R.id.checkBoxFeedbackText).text = getResources().getString(option.labelResId)

        checkBoxImage = checkboxView.findViewById(R.id.checkBoxFeedback)
        checkBoxImage.onCheckedChangeListener = listener
        // A tap anywhere on the row is forwarded to the image's performClick, so it acts like a
        // tap on the image itself.
        checkboxView.setOnClickListener { onCheckboxContainerClick(checkBoxImage, it) }

        return checkboxView
    }

    private fun onCheckboxContainerClick(
        checkBoxImage: StudyFeedbackCheckableImageView, view: View?
    ) {
        checkBoxImage.performClick()
    }

    /**
     * REPORT_AS_NEGATIVE needs at least one checked option; every other type needs non-blank
     * comment text, e.g. "  " keeps submit disabled.
     */
    private fun updateSubmitState() {
        if (feedbackType == StudyCardFeedbackType.REPORT_AS_NEGATIVE) {
            val hasSelection = selectedFeedback.isNotEmpty()
            val alpha = if (hasSelection) 1.0f else 0.5f
            val enabled = hasSelection
            submitButton.setEnabled(enabled)
            submitButton.isClickable = enabled
            submitButton.setAlpha(alpha)
        } else {
            val hasText = commentsInput.text.isNullOrBlank().not()
            val alpha = if (hasText) 1.0f else 0.5f
            val enabled = hasText
            submitButton.setEnabled(enabled)
            submitButton.isClickable = enabled
            submitButton.setAlpha(alpha)
        }
    }

    /**
     * Building the same Pair for add and remove lets remove find the entry added when the option
     * was checked.
     */
    private fun onOptionChecked(option: CheckboxNegativeFeedback, isChecked: Boolean) {
        // Selected options are always stored paired with true
        val pair = Pair(option, true)
        if (isChecked) {
            selectedFeedback.add(pair)
        } else {
            selectedFeedback.remove(pair)
        }
        updateSubmitState()
    }

    private fun onSubmitClicked(view: View?) {
        // Option texts are collected in the order the options were checked.
        val selectedTexts = mutableListOf<String>()
        if (selectedFeedback.isNotEmpty()) {
            for (item in selectedFeedback) {
                val feedbackOption = item.first
                selectedTexts.add(feedbackOption.text)
            }
        }
        // The comment is sent even when empty, since a negative report only requires a selection.
        submitListener?.invoke(feedbackType, commentsInput.text.toString(), selectedTexts)
        resetForm()
    }

    private fun onCancelClicked(view: View?) {
        cancelAction?.invoke()
        resetForm()
    }

    /**
     * Clears the selection and comment so the next use starts empty.
     */
    private fun resetForm() {
        selectedFeedback.clear()
        commentsInput.setText(null as CharSequence?)
    }

    private fun updateContent(feedbackType: StudyCardFeedbackType) {
        // Removing old rows first keeps repeated assignments of feedbackType from stacking
        // duplicate checkboxes.
        checkboxContainer.removeAllViews()
        if (feedbackType == StudyCardFeedbackType.REPORT_AS_POSITIVE) {
            titleView.text = getResources().getString(R.string.study_feedback_positive_title_text)
            descriptionView.text = getResources().getString(R.string.study_feedback_positive_description_text)
            commentsInput.hint = getResources().getString(R.string.study_feedback_positive_selection_type_your_reason_here)
        } else {
            titleView.text = getResources().getString(R.string.study_feedback_negative_title_text)
            descriptionView.text = getResources().getString(R.string.study_feedback_negative_description_text)
            commentsInput.hint = getResources().getString(R.string.study_feedback_negative_selection_please_explain)
            // One row per entry of negativeFeedbackList, in list order.
            for (feedbackOption in negativeFeedbackList) {
                val checkbox = createCheckbox(feedbackOption)
                checkboxContainer.addView(checkbox)
            }
        }
    }

    /**
     * Passing null clears the action; cancel then only resets the form.
     */
    fun setOnCancel(onCancel: (() -> Unit)?) {
        cancelAction = onCancel
    }

    /**
     * Passing null clears the callback; submit then only resets the form.
     */
    fun setOnSubmit(onSubmit: Function3<in StudyCardFeedbackType, in String, in List<String>, Unit>?) {
        submitListener = onSubmit
    }
}
