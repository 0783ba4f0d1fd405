package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import app.callback2.ActionListener
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.choice2.SwitchLabelDrawable
import assessment.ui2.ProgramKind
import ui.binding.AssessmentCardBinding

// Card view for one assessment item, with its action buttons and feedback panel.
class AssessmentCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    View.OnClickListener, Refreshable,
    CompoundButton.OnCheckedChangeListener {

    private val cardContainer: LinearLayout
    /**
     * Throws UninitializedPropertyAccessException if read before setOnItemListener is called. The
     * same applies to learningMode, assessmentId and feedbackDialogListener until their setters
     * run.
     */
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private var assessmentCardUpdates: HashMap<Int, AssessmentHandler> = HashMap()

    private lateinit var learningMode: ProgramKind

    private var selectedIndex = -1
    private var interactionEnabled = false

    private var contentVisible: Boolean = false
    private lateinit var assessmentId: String
    /**
     * This must stay declared above the init block. Kotlin runs property initializers in order, so
     * the layout is inflated and attached to this view before the findViewById calls below.
     */
    private var binding: AssessmentCardBinding =
        AssessmentCardBinding.inflate(LayoutInflater.from(context), this, true)

    private var controller: MultipleChoiceView? = null

    private val feedbackSwitch: SwitchMaterial
    private var cardView: CardView? = null
    private val attemptsText: TextView
    private val statusIcon: ImageView
    private val feedbackContainer: RelativeLayout
    private val feedbackTextView: TextView
    private val challengeFrame: RelativeLayout
    private val scoreText: TextView

    private val expandIcon: ImageView
    private val actionLayout: LinearLayout
    private val bottomBar: RelativeLayout
    private val submitButton: Button
    private val seeAnswerButton: Button
    private val clearAllButton: Button
    private val checkButton: Button
    private val hintButton: Button
    private var answerContainer: LinearLayout? = null
    private val feedbackLayout: LinearLayout
    private val ixnoRiaFeedbackLayout: RelativeLayout
    private val editButton: Button
    private val continueButton: Button

    private var learningAidMode: Boolean = false

    private lateinit var feedbackDialogListener: ActionListener

    private val dialogClickListener: DialogInterface.OnClickListener

    init {
        // Sizes the card as a list row: full width, with height wrapping its content.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scoreText = findViewById(R.id.text_assessment_score_title)
        submitButton = findViewById(R.id.button_assessment_submit)
        submitButton.setOnClickListener(this)
        editButton = findViewById(R.id.button_assessment_edit)
        editButton.setOnClickListener(this)
        seeAnswerButton = findViewById(R.id.button_assessment_see_answer)
        seeAnswerButton.setOnClickListener(this)
        checkButton = findViewById(R.id.button_assessment_next_entry)
        checkButton.setOnClickListener(this)
        answerContainer = findViewById(R.id.assessment_button_layout)
        clearAllButton = findViewById(R.id.button_assessment_clear_all)
        clearAllButton.setOnClickListener(this)
        cardContainer = findViewById(R.id.view_frame_holder_list)
        attemptsText = findViewById(R.id.no_of_attempts)
        statusIcon = findViewById(R.id.attempt_history)
        statusIcon.setOnClickListener(this)
        feedbackContainer = findViewById(R.id.assessment_feedback)
        feedbackTextView = findViewById(R.id.feedback_title)
        challengeFrame = findViewById(R.id.feedback_dynamic_content_description)
        challengeFrame.setOnClickListener(this)
        expandIcon = findViewById(R.id.feedback_expand_collapse_button)
        expandIcon.setImageResource(R.drawable.ic_collapse)
        actionLayout = findViewById(R.id.feedback_content_container)
        actionLayout.setOnClickListener(this)
        bottomBar = findViewById(R.id.feedback_switch_layout)
        feedbackSwitch = findViewById(R.id.feedback_switch)
        feedbackSwitch.setThumbResource(R.drawable.feedback_switch_thumb)
        feedbackSwitch.setTrackDrawable(
            SwitchLabelDrawable(
                context,
                R.string.switch_my_answers,
                R.string.switch_correct_answers
            )
        )
        feedbackSwitch.textOn = context.getString(R.string.switch_correct_answers)
        feedbackSwitch.textOff = context.getString(R.string.switch_my_answers)
        feedbackSwitch.showText = true
        // The initial state is set before the listener is attached, so setting it does not trigger
        // onCheckedChanged.
        feedbackSwitch.isChecked = false
        feedbackSwitch.setSwitchTextAppearance(context, R.style.feedbackSwitchTextAppearance)
        feedbackSwitch.setOnCheckedChangeListener(this)
        cardView = findViewById(R.id.rootAssessmentCardView)
        ixnoRiaFeedbackLayout = findViewById(R.id.ixnoRiaFeedbackLayout)
        hintButton = findViewById(R.id.table_assessment_see_answer)
        feedbackLayout = findViewById(R.id.table_assessment_button_layout)
        hintButton.setOnClickListener(this)
        continueButton = findViewById(R.id.button_skip_part)
        continueButton.setOnClickListener(this)
        // Built once here, so every dialog shown by this card shares the same listener and passes
        // this card to onRetryConfirmed.
        dialogClickListener = DialogInterface.OnClickListener { di, i1 ->
            onRetryConfirmed(this, context, di, i1)
        }
    }

    fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    fun setPlatformType(platformType: ProgramKind) {
        learningMode = platformType
    }

    fun setQuizType(quizType: String) {
        assessmentId = quizType
    }

    fun setIxnoRiaFeedbackButtonClickListener(listener: ActionListener) {
        feedbackDialogListener = listener
    }

    fun setSeeResult(isSeeResult: Boolean) {
        learningAidMode = isSeeResult
    }

    /**
     * Does nothing while no controller is set.
     */
    fun refreshController() {
        controller?.disableChoices()
    }

    interface AssessmentViewHost {
        fun bindItem(
            displayItem: SingleDisplayItem,
            assessmentData: AssessmentData,
            assessmentCardItemUpdate: Refreshable
        )

        fun setCardPosition(cardPositionData: CardPositionData)

        fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener)

        fun setPlatformType(platformType: ProgramKind?)
    }

    companion object AssessmentUtils {

        /**
         * Scans from the end, so the last match wins. For types [1, 2, 1], type 1 gives the third
         * item. Returns null when the list is empty or nothing matches.
         */
        fun findLastByType(
            assessmentDataList: List<AssessmentData>,
            type: Int
        ): AssessmentData? {
            for (i in assessmentDataList.indices.reversed()) {
                val data = assessmentDataList[i]
                if (data.getAssessmentType() == type) return data
            }
            return null
        }

        /**
         * Only items whose type is in getFeedbackAssessmentTypes() are checked. An empty list, or
         * one with no such items, returns true.
         */
        fun allAnswered(assessmentDataList: List<AssessmentData>): Boolean {
            val answered = ArrayList<Boolean>()
            assessmentDataList.forEach { assessmentData ->
                if (getFeedbackAssessmentTypes().contains(assessmentData.getAssessmentType())) {
                    answered.add(assessmentData.isAnswered())
                }
            }
            return !answered.contains(false)
        }

        fun checkInputsAnswered(
            dataMapper: HashMap<String, InteractionData>?,
            checkIfAllInputsAreAnswered: Boolean
        ): Boolean {
            var hasAnswer = false
            var inputAnswered = false
            if (!dataMapper.isNullOrEmpty()) {
                for (interactionId in dataMapper.keys) {
                    val interactionData = dataMapper[interactionId]
                    if (interactionData != null) {
                        // Only list, inline-choice and text types set inputAnswered here. Any
                        // other type keeps the previous entry's result, so an unknown type in
                        // first position counts as unanswered.
                        if ("inputlist".equals(interactionData.getType(), true) ||
                            "inlinechoiceinteraction".equals(interactionData.getType(), true)
                        ) {
                            // A selected position of -1 counts as unanswered.
                            inputAnswered = -1 != interactionData.getSelectedChoicePosition()
                        } else if ("inputfield".equals(
                                interactionData.getType(),
                                true
                            ) ||
                            "textentryinteraction".equals(interactionData.getType(), true) ||
                            "textinput".equals(interactionData.getType(), true)
                        ) {
                            // Both null and "" count as unanswered.
                            inputAnswered =
                                !TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())
                        }
                        // The loop stops at the first unanswered input in either mode. With
                        // entries answered, unanswered, answered, all-mode returns false, and
                        // any-mode returns true only because the first entry already broke out.
                        if (inputAnswered && !checkIfAllInputsAreAnswered) {
                            hasAnswer = true
                            break
                        } else if (!inputAnswered) {
                            break
                        }
                    }
                }
            }

            // A null or empty map, or one holding only null values, returns false in both modes.
            return if (checkIfAllInputsAreAnswered) inputAnswered else hasAnswer
        }

        /**
         * Returns true if at least one feedback-type item has a non-null, non-empty quiz feedback
         * mapper. An empty list returns false.
         */
        fun hasQuizFeedback(assessmentDataList: List<AssessmentData>): Boolean {
            val quizFeedbackDataList = ArrayList<AssessmentData>()
            assessmentDataList.forEach { data ->
                if (getFeedbackAssessmentTypes().contains(data.getAssessmentType())) {
                    quizFeedbackDataList.add(data)
                }
            }
            var hasQuizzFeedbackMapper = false
            quizFeedbackDataList.forEach { assessmentData ->
                assessmentData.getQuizFeedBackMapper()?.let { submitData ->
                    if (!submitData.isNullOrEmpty()) {
                        hasQuizzFeedbackMapper = true
                    }
                }
            }
            return hasQuizzFeedbackMapper
        }
    }
}
