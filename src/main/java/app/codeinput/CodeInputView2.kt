/*
 * Shows a code input question by inflating a layout that holds a MediaView and pushing per-editor
 * settings into the question data before it is rendered. bindItem must run first. It stores the
 * display item, the data and the refresh callback, registers this view as the editor and compile
 * listener, copies the editor settings and then rebuilds the editors. Editor submissions are saved
 * in userResponseHashMap, keyed by editor id, and submitAnswer later turns that map into a compile
 * or input request. Compile responses and finish events update feedback and call onRetry on the
 * listener from setOnItemListener, so that listener must be set before those events arrive.
 */
package app.codeinput

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.widget.AssessmentCardLayout.AssessmentViewHost
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.writing.view.MediaView
import app.assessment.display.AssessmentFeedbackHelper
import app.assessment.display.QuestionContentHelper
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.resource.callbacks.EditorSubmitListener
import app.resource.callbacks.ResponseListener
import assessment.ui2.ProgramKind
import assessment.ui2.ThemeState
import java.util.HashMap

/**
 * Displays the code input questions.
 */
class CodeInputView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AssessmentHandler, AssessmentViewHost, EditorSubmitListener,
    ResponseListener {
    /**
     * Set in bindItem by casting the passed AssessmentData; every private helper reads it, so none
     * of them may run before binding.
     */
    private lateinit var codeInputData: CodeInputData
    /**
     * Found in the inflated layout; it renders the question data and sends editor and compile
     * events back to this view.
     */
    private val mediaView: MediaView
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Nullable, so onStart and onEditorSubmit skip their refresh calls while nothing is bound.
     */
    private var cardItemUpdate: Refreshable? = null
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    /**
     * Stays null until setPlatformType is called; updateEditors only overwrites an editor's
     * platform type when this is non-null.
     */
    private var platformType: ProgramKind? = null
    /**
     * getCardPosition throws if it is called before setCardPosition.
     */
    private lateinit var cardPositionData: CardPositionData

    init {
        // Resolves the assessment view style for the current theme
        val value = ThemeState.primaryTheme
        val themeValues = QuestionContentHelper.getAssessmentsViewStyle(value)
        val contextThemeWrapper = ContextThemeWrapper(context, themeValues)
        // Passing this as the root attaches root_code_view as a child of this FrameLayout, so the
        // lookup below searches that subtree.
        val view: View = View.inflate(context, R.layout.root_code_view, this)
        mediaView = view.findViewById(R.id.assessment_media_view)
    }

    /**
     * Returns a fresh empty object, because the question state lives in codeInputData.
     */
    override fun getAssessment(): AssessmentData {
        //NOOP for code input
        return AssessmentData()
    }

    override fun setAssessment(assessmentData: AssessmentData) {
        //NOOP for code input
    }

    override fun bindItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: Refreshable
    ) {
        this.displayItem = displayItem
        // The cast throws ClassCastException if any other AssessmentData type is passed.
        this.codeInputData = assessmentData as CodeInputData
        this.cardItemUpdate = assessmentCardItemUpdate
        mediaView.setCodeInputEditorCallback(this)
        mediaView.setCodeCompileSubmissionListener(this)
        // Settings are copied first because updateAnswerState and updateEditors read the inputType
        // set here.
        applyEditorSettings()
        updateAnswerState()
    }

    override fun reset() {
        // Rebuilds the editors from the current display flags and stored responses.
        updateAnswerState()
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(programKind: ProgramKind?) {
        platformType = programKind
    }

    /**
     * Update view for user attempted/graded mode.
     */
    private fun updateAnswerState() {
        // Chooses the editor content by state: answered gives read-only editors filled by
        // answeredEditorInput; attempted gives editable editors unless this is a previous-attempt
        // question; otherwise the stored response is shown in editable editors.
        var answerArrayList: List<String>?
        if (displayItem.isAnswered) {
            answerArrayList = answeredEditorInput()
            updateEditors(false, answerArrayList)
        } else if (displayItem.isAttempted) {
            val isEditable = !displayItem.isPreviousAttemptQuestion
            answerArrayList = getAttemptedInput(codeInputData)
            updateEditors(isEditable, answerArrayList)
        } else {
            answerArrayList = codeInputData.userResponseHashMap?.get(codeInputData.id)
            updateEditors(true, answerArrayList)
            // For compile questions a blank response falls back to the starter code: ["  ", ""]
            // joins to "  ", which trims to empty, and the null passed next makes updateEditors
            // use initialCode.
            if (codeInputData.inputType.contains("codeCompile")) {
                val isInputSet: String = answerArrayList?.joinToString("")?.trim() ?: ""
                if (isInputSet.isEmpty()) {
                    updateEditors(true, null)
                }
            }
        }
        // Rendering comes last so that MediaView receives the editor data set just above.
        mediaView.renderData(codeInputData.questionData, false)
    }

    /**
     * returns the user attempted/graded answer input.
     */
    private fun answeredEditorInput(): List<String>? {
        val answerArrayList: List<String>?
        answerArrayList = if (codeInputData.isSimple && !codeInputData.isAnsweredCorrect) {
            if (codeInputData.isFeedbackSwitchChecked) {
                codeInputData.correctAnswerHashMap?.get(codeInputData.id)
            } else {
                codeInputData.userResponseHashMap?.get(codeInputData.id)
            }
        } else {
            var arrayList: List<String>? = codeInputData.correctAnswerHashMap?.get(codeInputData.id)
            if (codeInputData.isAnsweredCorrect && (null == arrayList || arrayList.isEmpty())) {
                arrayList = codeInputData.userResponseHashMap?.get(codeInputData.id)
            }
            arrayList
        }
        return answerArrayList
    }

    /**
     * Copies the editor configuration of the matching question data into the code input data.
     */
    private fun applyEditorSettings() {
        val data = codeInputData.questionData
        if (null != data && !data.isEmpty()) {
            for (dataItem in data) {
                val type = dataItem.type
                // The type must be a case-insensitive prefix of "codeInputEditor": "CodeInput"
                // matches, while "codeInputEditorX" does not.
                if (type != null && "codeInputEditor".startsWith(
                        type,
                        true
                    )
                ) {
                    val editorViewData = dataItem.codeInputEditorViewData
                    // An editor applies when its id is contained in the data id; for example,
                    // editor "e1" matches data id "q5_e1". Either id being null throws at the !!.
                    if (codeInputData.id!!.contains(editorViewData.editorId!!)) {
                        codeInputData.isSimple = editorViewData.isSimple
                        codeInputData.inputType = editorViewData.inputType!!
                    }
                }
            }
        }
    }

    /**
     * Update to the Editor:
     * sets the platform type, editability, input text, correctness and the feedback switch
     * showing the answer key on each matching editor.
     */
    private fun updateEditors(isEditable: Boolean, userInput: List<String>?) {
        val data = codeInputData.questionData
        if (null != data && !data.isEmpty()) {
            for (dataItem in data) {
                val type = dataItem.type
                if (type != null && "codeInputEditor".startsWith(
                        type,
                        true
                    )
                ) {
                    val editorViewData = dataItem.codeInputEditorViewData
                    if (codeInputData.id!!.contains(editorViewData.editorId!!)) {
                        platformType?.let { editorViewData.platformType = it }
                        editorViewData.isEditable = isEditable
                        // With no input, compile questions show the editor's initialCode and other
                        // questions get a null input.
                        if (null == userInput) {
                            if (codeInputData.inputType.contains("codeCompile")) {
                                editorViewData.userInput = editorViewData.initialCode
                            } else {
                                editorViewData.userInput = userInput
                            }
                        } else {
                            // toMutableList makes a new list, so the editor does not share the
                            // list object stored in the response map.
                            editorViewData.userInput = userInput.toMutableList()
                        }
                        editorViewData.isAnsweredCorrect = codeInputData.isAnsweredCorrect
                        editorViewData.showCorrectAnswer = codeInputData.isFeedbackSwitchChecked
                    }
                }
            }
        }
    }

    /**
     * Get the editor value to answer the attempt
     */
    override fun onEditorSubmit(editorId: String, editorValue: String?, userInput: String?) {
        // The map is created on the first submission so the response has somewhere to be stored.
        if (null == codeInputData.userResponseHashMap) {
            codeInputData.userResponseHashMap = HashMap()
        }
        // A null or empty editor value marks that no code has been entered.
        codeInputData.isCodeInputEntered = !TextUtils.isEmpty(editorValue)
        // Once the item is answered, stored responses no longer change. The value is stored as
        // lines split on "\n", so "a\nb" becomes ["a", "b"].
        if (!displayItem.isAnswered && null != codeInputData.userResponseHashMap && null != editorValue) {
            codeInputData.userResponseHashMap
                ?.put(
                    editorId,
                    editorValue.split("\n")
                )
        }
        try {
            // Compares the list's toString form with userInput: "a\nb" gives "[a, b]". A null
            // editorValue gives the text "null". A mismatch sets the flag; a match leaves it
            // unchanged.
            if (editorValue?.split("\n")
                    .toString() != userInput
            ) {
                displayItem.isAttemptChanged = true
            }
        } catch (e: Exception) {
            displayItem.isAttemptChanged = false
        }
        // After storing the value, the refresh callback's onDismiss is called.
        cardItemUpdate?.onDismiss()
    }

    /**
     * Builds the answer data from the user responses of the code input editors.
     *
     * @return [AnswerData] holding either the code compile request or the code input request
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        val answerData = AnswerData()
        // Any other data type yields an empty AnswerData.
        if (assessmentData is CodeInputData) {
            val codeInputData = assessmentData as CodeInputData
            // The type comes from the passed data, but the responses below are read from the bound
            // field this.codeInputData.
            val type = codeInputData.inputType
            if (type.contains("codeCompile")) {
                val codeCompileRequestItem = CodeCompileRequestItem()
                if (null != this.codeInputData.userResponseHashMap) {
                    // One request item is reused, so with several entries its fields hold
                    // whichever entry the HashMap iteration yields last.
                    for ((id, value) in this.codeInputData.userResponseHashMap!!) {
                        codeCompileRequestItem.id = id
                        codeCompileRequestItem.type = "codeCompile"
                        codeCompileRequestItem.code = value
                    }
                }
                answerData.codeCompileRequestItem = codeCompileRequestItem
            } else {
                val codeInputContentItems: ArrayList<CodeInputRequestItem.CodeInputContentItem> = ArrayList()
                val codeInputRequestItem = CodeInputRequestItem()
                if (null != this.codeInputData.userResponseHashMap) {
                    // Each stored editor response becomes its own content item of type
                    // "codeInput".
                    for ((id, value) in this.codeInputData.userResponseHashMap!!) {
                        val codeInputContentItem: CodeInputRequestItem.CodeInputContentItem =
                            CodeInputRequestItem.CodeInputContentItem()
                        codeInputContentItem.id = id
                        codeInputContentItem.type = "codeInput"
                        codeInputContentItem.userResponse = value
                        codeInputContentItems.add(codeInputContentItem)
                    }
                }
                codeInputRequestItem.codeInputContentItems = codeInputContentItems
                answerData.codeInputRequestItem = codeInputRequestItem
            }
        }
        return answerData
    }

    override fun onStart() {
        // Asks the bound card to refresh when the editor starts.
        if (null != cardItemUpdate) cardItemUpdate!!.onRefresh()
    }

    /**
     * Applies a code compile response to the display item and notifies the listener.
     */
    override fun onResponse(type: String, compileResult: JsonElement?, codeInput: String?) {
        // A null result is ignored, and onRetry is not called.
        if (compileResult != null) {
            AssessmentFeedbackHelper.applyCodeCompileResult(displayItem, compileResult, type, codeInput)
            onAssessmentItemsListener.onRetry()
        }
    }

    /**
     * Hides the compiler feedback of the code input and notifies the listener.
     */
    override fun onFinish() {
        val assessmentDataList = displayItem.assessmentDataList
        if (assessmentDataList != null && !assessmentDataList.isEmpty()) {
            if (assessmentDataList != null && assessmentDataList.size > 0) {
                // The last code input item of the list is used
                lateinit var codeInputData: CodeInputData
                for (i in 0 until assessmentDataList.size) {
                    if (assessmentDataList[i] is CodeInputData) {
                        codeInputData = assessmentDataList[i] as CodeInputData
                    }
                }
                val codeInputDataId = codeInputData.id
                val compilerFeedback = codeInputData.quizFeedBackHashMap

                val feedBack = FeedBack()
                if (null != codeInputDataId) {
                    if (null != compilerFeedback) {
                        // The same FeedBack object is put in the map before and after its fields
                        // are set, so the map ends up with the filled-in object.
                        compilerFeedback[codeInputDataId] = feedBack
                    }
                    feedBack.questionType = "codeCompile"
                    feedBack.compilerFeedback = SpannableStringBuilder()
                    feedBack.codeCompileRunStatus = "hide"
                    if (null != compilerFeedback) {
                        compilerFeedback[codeInputDataId] = feedBack
                    }
                }
            }
        }
        // onRetry is called even when the list is null or empty.
        onAssessmentItemsListener.onRetry()
    }

    /**
     * Returns the already attempted input value.
     *
     * @param codeInputData hold the already attempted input.
     */
    private fun getAttemptedInput(codeInputData: CodeInputData): List<String>? {
        // Reads the stored response under the question id, the same lookup used when nothing has
        // been attempted.
        return codeInputData.userResponseHashMap?.get(codeInputData.id)
    }
}
