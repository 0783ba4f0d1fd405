/*
 * Wraps a ChoiceView for one multiple-choice question card. It binds McqData into the ChoiceView,
 * records the selections the ChoiceView reports back through its listener callbacks, and turns
 * those selections into a check-answer request. bindItem sets displayItem and mcqData2 and then
 * calls updateViewState, which reads cardPositionData. So setCardPosition must run before
 * bindItem, and setOnItemListener must run before any selection callback, or the lateinit fields
 * throw. The selection callbacks write into mcqData2 and the parallel selectedIds list, notify the
 * AssessmentEventListener with the card position, and call onDismiss on the Refreshable.
 * submitAnswer(AssessmentData) later reads that state to build an AnswerData.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.equation.EquationSpanData
import assessment.ui2.ProgramKind
import assessment.ui2.QuestionTextRenderer
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

class MultipleChoiceView : ChoiceView, ChoiceView.ChoiceListener, AssessmentHandler,
    AssessmentCardLayout.AssessmentViewHost {

    /**
     * Choice ids kept in the same order as mcqData2.selectedChoiceIndexes. The two lists are added
     * to and removed from together, cleared together in updateViewState, and joined with commas in
     * onAnswerChanged.
     */
    private val selectedIds = ArrayList<String>()
    /**
     * Starts as an empty McqData from the constructor and is replaced by the cast data in
     * bindItem. The callbacks write selection state into this object, and getAssessment returns
     * the same instance.
     */
    private var mcqData2: McqData
    private var choiceView: ChoiceView
    private lateinit var displayItem: SingleDisplayItem
    private lateinit var cardPositionData: CardPositionData
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private lateinit var assessmentCardItemUpdate: Refreshable

    enum class AttemptStatus {
        IN_PROGRESS, COMPLETED
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        // Inflates with this view as the root, so choiceView is found inside the inflated layout.
        val view = inflate(context, R.layout.new_view_multi_choice, this)
        mcqData2 = McqData()
        choiceView = view.findViewById(R.id.choiceView_mcq)
    }


    /**
     * Clears both selection lists so each bind starts with no selected indexes or ids. The
     * ChoiceView is configured only when choices is non-null. Requires displayItem and
     * cardPositionData to be set already.
     */
    private fun updateViewState() {
        if (!mcqData2.selectedChoiceIndexes.isEmpty())
            mcqData2.selectedChoiceIndexes.clear()
        if (!selectedIds.isEmpty())
            selectedIds.clear()
        mcqData2.let {
            if (it.choices != null) {
                val answered = it.isAnswered
                choiceView.setCardPosition(cardPositionData)
                choiceView.setIsChallengingQuestion(displayItem.isChallengingQuestion)
                choiceView.setData2(
                    it, this, answered,
                    displayItem.isAttempted,
                    displayItem.isIxnoRiaQuestion,
                    displayItem.isLearningAidQuestion
                )
                // Choices stay clickable only when the question is not challenging, not a previous
                // attempt and not yet answered. For example, flags false, false with answered true
                // gives enabled true but clickable false. The result is also stored in
                // choiceEnabled so setAssessment and applyInteractiveState can read it later.
                val enabled = !displayItem.isChallengingQuestion && !displayItem.isPreviousAttemptQuestion
                it.choiceEnabled = enabled && !answered
                choiceView.setChoiceEnabled(enabled && !answered)

            }
        }
    }

    /**
     * Flattens every map in the feedback list into one Inputs per key, carrying only that entry's
     * userResponse. For example, maps {a} and {b, c} give three Inputs. With no feedback,
     * inputData.inputData becomes an empty array.
     */
    private fun buildFeedBackInputs(
        mcqData: McqAnswerData,
        inputData: CheckAnswerRequest.InputData
    ) {
        val feedBackHashMap = mcqData.feedBackHashMap
        val inputs = ArrayList<Any>()
        if (feedBackHashMap != null && feedBackHashMap.isNotEmpty()) {
            for (map in feedBackHashMap) {
                for (key in map.keys) {
                    val feedBack = map[key]
                    val request = CheckAnswerRequest.Inputs()
                    val data = CheckAnswerRequest.InputData()
                    request.id = key
                    data.userResponse = feedBack?.userResponse
                    request.inputData = data
                    inputs.add(request)
                }
            }
        }
        inputData.inputData = inputs.toTypedArray()
    }

    /**
     * Ignored when the event is null or choices are disabled. With a non-empty eqLabel, the
     * ChoiceView first receives it as pending state and then applies it. Otherwise the event is
     * only stored on mcqData2.
     */
    override fun applyInteractiveState(clickableSpanEvent: EquationSpanData?) {
        if (clickableSpanEvent != null && mcqData2.choiceEnabled) {
            mcqData2.clickableSpanEvent = clickableSpanEvent
            if (!clickableSpanEvent.eqLabel.isNullOrEmpty()) {
                mcqData2.clickableSpanEvent = clickableSpanEvent
                choiceView.setPendingState(clickableSpanEvent)
                choiceView.applyInteractiveState(clickableSpanEvent)
            } else {
                mcqData2.clickableSpanEvent = clickableSpanEvent
            }
        }
    }

    override fun submitAnswer(
        b: Bitmap?,
        eqLabel: String,
        latex: String,
        clickableSpanEvent: EquationSpanData
    ) {
        // Stores the event on mcqData2 so it can be read back later through
        // mcqData2.clickableSpanEvent, then lets the ChoiceView handle the submission.
        mcqData2.clickableSpanEvent = clickableSpanEvent
        choiceView.submitAnswer(b, eqLabel, latex, clickableSpanEvent)
    }

    fun disableChoices() {
        choiceView.setChoiceEnabled(false)
    }

    fun resetChoiceView() {
        choiceView.stopAudio()
    }

    /**
     * Multi-select path. Checking adds the index and id; unchecking removes the first matching
     * entry of each. Both lists are then joined, so indexes ["0","2"] give "0,2", and an empty
     * list gives "". isChoiceSelected stays true while any index remains.
     */
    override fun onAnswerChanged(
        isChecked: Boolean,
        checkboxIndex: String,
        checkboxId: String,
        questionAttemptedStatus: String
    ) {
        if (isChecked) {
            mcqData2.selectedChoiceIndexes.add(checkboxIndex)
            selectedIds.add(checkboxId)
        } else {
            if (!mcqData2.selectedChoiceIndexes.isEmpty() && mcqData2.selectedChoiceIndexes
                    .contains(checkboxIndex)
            ) mcqData2.selectedChoiceIndexes.removeAt(
                mcqData2.selectedChoiceIndexes
                    .indexOf(checkboxIndex)
            )
            if (!selectedIds.isEmpty() && selectedIds.contains(checkboxId)) selectedIds.removeAt(
                selectedIds.indexOf(
                    checkboxId
                )
            )
        }
        // These joined strings are what submitAnswer sends as selectedIndices and selectedAnswer
        // for multi-select questions.
        mcqData2.multiChoiceSelectIndices =
            if (mcqData2.selectedChoiceIndexes.isNotEmpty()) QuestionTextRenderer.getShared()
                .joinWithSeparator(mcqData2.selectedChoiceIndexes.toTypedArray(), ",") else ""
        mcqData2.multiChoiceSelectIds = if (selectedIds.isNotEmpty()) QuestionTextRenderer.getShared()
            .joinWithSeparator(selectedIds.toTypedArray(), ",") else ""
        mcqData2.isChoiceSelected = mcqData2.selectedChoiceIndexes.isNotEmpty()
        onAssessmentItemsListener.onMcqAnswered(
            mcqData2,
            mcqData2.multiChoiceSelectIndices,
            cardPositionData.cardPosition
        )
        displayItem.isAttemptChanged = true
        assessmentCardItemUpdate.onDismiss()
    }

    /**
     * Sets the index only, without the listener, the attempt flag or a refresh.
     */
    override fun onChoiceRestored(selectedIndex: Int) {
        mcqData2.singleChoiceSelectIndex = selectedIndex
    }

    /**
     * Single-select path: a user pick marks the attempt as changed and reports the chosen index
     * for this card.
     */
    override fun onChoiceSelected(selectedIndex: Int) {
        mcqData2.singleChoiceSelectIndex = selectedIndex
        mcqData2.isChoiceSelected = true
        displayItem.isAttemptChanged = true
        onAssessmentItemsListener.onMcqOptionSelected(
            mcqData2,
            mcqData2.singleChoiceSelectIndex,
            cardPositionData.cardPosition
        )
        assessmentCardItemUpdate.onDismiss()
    }

    override fun onCorrectnessShown(isAnsweredCorrect: Boolean) {
        mcqData2.isAnsweredCorrect = isAnsweredCorrect
    }

    /**
     * isChoiceSelected follows isAllQuestionAnswered, and the listener is told only when it is
     * true. The attempt flag and the refresh happen in both cases.
     */
    override fun onChoiceResult(selectedIndex: Int, isAllQuestionAnswered: Boolean) {
        mcqData2.singleChoiceSelectIndex = selectedIndex
        mcqData2.isChoiceSelected = isAllQuestionAnswered
        if (mcqData2.isChoiceSelected) onAssessmentItemsListener.onMcqOptionSelected(
            mcqData2,
            mcqData2.singleChoiceSelectIndex,
            cardPositionData.cardPosition
        )
        displayItem.isAttemptChanged = true
        assessmentCardItemUpdate.onDismiss()
    }

    /**
     * Appends without removing duplicates and without recomputing the joined index and id strings
     * or notifying the listener.
     */
    override fun onTextEntryChanged(indices: String, ids: String) {
        mcqData2.selectedChoiceIndexes.add(indices)
        selectedIds.add(ids)
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /**
     * Marks the item attempted and builds the answer from the single-select or multi-select state.
     * It collects each choice's non-empty textEntryFeedback map and sends one Inputs typed
     * "multipleChoiceInteraction". answerCorrect stays -1 unless mcq.selectedIndex is not -1, in
     * which case it is 1; it is never compared with a correct choice here.
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        val inputList = ArrayList<CheckAnswerRequest.Inputs>()
        displayItem.isAttempted = true
        var answerCorrect = -1
        val mcq = McqAnswerData()
        mcq.id = mcqData2.id
        if (mcqData2.isSingleSelect) {
            // -1 means nothing is chosen. Otherwise the index picks the choice id, so index 2
            // yields choices[2].id. choices!! throws if choices is null.
            if (-1 != mcqData2.singleChoiceSelectIndex) mcq.selectedAnswer =
                mcqData2.choices!![mcqData2.singleChoiceSelectIndex].id
            mcq.selectedIndex = mcqData2.singleChoiceSelectIndex
        } else {
            mcq.selectedIndices = mcqData2.multiChoiceSelectIndices
            mcq.selectedAnswer = mcqData2.multiChoiceSelectIds
        }
        if (mcqData2.choices != null) {
            val textEntries =
                ArrayList<HashMap<String, FeedBack>>()
            if (mcqData2.choices!!.isNotEmpty()) {
                for (choice in mcqData2.choices!!) {
                    val choiceTextEntries = choice.textEntryFeedback
                    if (choiceTextEntries != null && choiceTextEntries.isNotEmpty()) textEntries.add(
                        choiceTextEntries
                    )
                }
            }
            if (textEntries.isNotEmpty()) mcq.feedBackHashMap = textEntries
        }
        val inputObject = CheckAnswerRequest.Inputs()
        inputObject.id = mcq.id
        inputObject.type = "multipleChoiceInteraction"
        val inputData = CheckAnswerRequest.InputData()
        if (-1 != mcq.selectedIndex) {
            inputData.selectedIndex = mcq.selectedIndex
            answerCorrect = 1
        }
        // Multi-select indices are copied only when non-empty, so an empty selection leaves
        // inputData.selectedIndices at its default.
        if (!TextUtils.isEmpty(mcq.selectedIndices)) inputData.selectedIndices = mcq.selectedIndices
        buildFeedBackInputs(mcq, inputData)
        inputObject.inputData = inputData

        // Separate copy stored as the raw answer data
        val mcq2 = McqAnswerData()
        // Filled from the same mcqData2 fields as mcq, so it holds the same values, but it is
        // never passed to buildFeedBackInputs.
        mcq2.id = mcqData2.id
        if (mcqData2.isSingleSelect) {
            if (-1 != mcqData2.singleChoiceSelectIndex) mcq2.selectedAnswer =
                mcqData2.choices!![mcqData2.singleChoiceSelectIndex].id
            mcq2.selectedIndex = mcqData2.singleChoiceSelectIndex
        } else {
            mcq2.selectedIndices = mcqData2.multiChoiceSelectIndices
            mcq2.selectedAnswer = mcqData2.multiChoiceSelectIds
        }
        if (mcqData2.choices != null) {
            val textEntries =
                ArrayList<HashMap<String, FeedBack>>()
            for (choice in mcqData2.choices!!) {
                val choiceTextEntries = choice.textEntryFeedback
                if (choiceTextEntries != null && choiceTextEntries.isNotEmpty()) textEntries.add(
                    choiceTextEntries
                )
            }
            if (textEntries.isNotEmpty()) mcq2.feedBackHashMap = textEntries
        }
        val answerData = AnswerData()
        answerData.rawData = mcq2
        // Assigns the list before inputObject is added. Because it is the same list object, the
        // AnswerData still ends up holding that one entry.
        answerData.answerList = inputList
        answerData.cardPositionData = cardPositionData
        inputList.add(inputObject)
        onAssessmentItemsListener.onScoreUpdated(cardPositionData.cardPosition, answerCorrect)
        return answerData
    }

    /**
     * Refreshes questionAttemptedStatus from the ChoiceView before handing out the live mcqData2
     * object, not a copy.
     */
    override fun getAssessment(): AssessmentData {
        mcqData2.questionAttemptedStatus = choiceView.getQuestionAttemptedStatus()
        return mcqData2
    }

    override fun bindItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: Refreshable
    ) {
        // Only when isIxnoRiaQuestion is set and isLearningAidQuestion is not does the ChoiceView
        // get a top margin from rapid_review_mcq_top_margin. Other binds leave its layout params
        // unchanged.
        if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(
                0,
                resources.getDimensionPixelSize(R.dimen.rapid_review_mcq_top_margin),
                0,
                0
            )
            choiceView.setLayoutParams(lp)
        }
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        this.displayItem = displayItem
        // The cast throws if the data is not McqData. It must come before updateViewState, which
        // reads mcqData2.
        mcqData2 = assessmentData as McqData
        updateViewState()
    }

    /**
     * Reapplies the enabled flag and the stored span event kept on the data; any other
     * AssessmentData type is ignored. applyInteractiveState checks mcqData2.choiceEnabled, not the
     * passed object.
     */
    override fun setAssessment(assessmentData: AssessmentData) {
        if (assessmentData is McqData) {
            choiceView.setChoiceEnabled(assessmentData.choiceEnabled)
            applyInteractiveState(assessmentData.clickableSpanEvent)
        }
    }

    override fun reset() {}
    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(platformType: ProgramKind?) {}
    override fun onSelectionCleared() {
        onAssessmentItemsListener.onFinish()
    }

    /**
     * Forwards the card position given by the caller, not the stored cardPositionData.
     */
    override fun onInteractiveUpdated(
        latex: String,
        isHint: Boolean,
        cardPositionData: CardPositionData
    ) {
        onAssessmentItemsListener.onToggleChanged(latex, isHint, cardPositionData)
    }
}
