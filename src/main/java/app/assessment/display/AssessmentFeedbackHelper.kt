/*
 * Turns graded quiz state into display state on question models, and turns collected answers into
 * the items sent when answers are checked. The apply…Response functions take an untyped response,
 * pull State and Settings out of it when it is one of the two known response classes, and pass
 * them to the matching apply…State routine. The apply…Part functions wrap a single Part in a new
 * State with no Settings for the same routine. Each state routine finds its typed data in the
 * question's assessmentDataList, matches parts and content items by id, and writes flags, points
 * and FeedBack entries into that data's quizFeedBackHashMap. The build… functions work the other
 * way, turning answer data and selected indices into submission objects and looking up choice ids
 * in the same display models. Besides TAG the object holds no state, though row offsets for
 * accounting tables come from AccountTableHelper.getNewLineRows().
 */
package app.assessment.display

import android.text.SpannableStringBuilder
import android.text.TextUtils
import app.di2.AssessmentSdk
import assessment.ui2.AddLogger
import assessment.ui2.EquationImages
import assessment.vocab.VocabSubmissionItem
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.CodeCompileResponse
import com.dratetia.assessment.citeassessment.model.accountingtable.CellInput
import com.dratetia.assessment.citeassessment.model.feedback.CellState
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem
import com.dratetia.assessment.citeassessment.model.feedback.Feedback
import com.dratetia.assessment.citeassessment.model.feedback.Part
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem
import com.dratetia.assessment.citeassessment.model.feedback.XYCursorSubmissionContent
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.vocab.models.VocabData

/**
 * Applies grading state (feedback, correctness, parts remaining, points) from quiz responses
 * onto [SingleDisplayItem] models, and builds the submission items sent when answers are checked.
 */
object AssessmentFeedbackHelper {

    /**
     * Log tag passed to AddLogger.logError by applyCellStates and applyTableState when their try
     * blocks catch an exception.
     */
    private val TAG = AssessmentFeedbackHelper::class.java.simpleName

    /**
     * Runs applyCodeInputState on one Part by wrapping it in a new State. No Settings are passed,
     * so the delivery mode is not summative: tries fields are filled but points and
     * pointsAvailable are not. The new State's partsRemaining and pointsEarned, whatever a new
     * State holds, are still copied onto the question.
     */
    @JvmStatic
    fun applyCodeInputPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyCodeInputState(state, question, null, true)
    }

    /**
     * Any argument that is not one of the two response classes, including null, leaves the
     * question unchanged, as does a response whose state is null. State and Settings are read from
     * the same response, so its delivery mode decides whether points are gated on an attempt.
     */
    @JvmStatic
    fun applyMatchingResponse(question: SingleDisplayItem, feedback: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyMatchingState(state, question, settings)
        }
    }

    /**
     * Wraps one Part in a new State for applyMatchingState. That routine takes feedback and try
     * counts from parts[0], so the wrapped part supplies them. With null Settings the
     * non-summative branch runs, which fills try counts and leaves points unset.
     */
    @JvmStatic
    fun applyMatchingPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyMatchingState(state, question, null)
    }

    /**
     * Unpacks a response for applyMcqState. Responses of other types, or with a null state, leave
     * the choices and the question untouched.
     */
    @JvmStatic
    fun applyMcqResponse(question: SingleDisplayItem, feedback: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyMcqState(state, question, settings)
        }
    }

    /**
     * Wraps one Part for applyMcqState. Because Settings is null, the question's points and
     * pointsAvailable stay as they were, while pointsEarned and the try counts on the FeedBack are
     * still written.
     */
    @JvmStatic
    fun applyMcqPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyMcqState(state, question, null)
    }

    /**
     * Unpacks a response for applyGraphState. graphType is passed through unchanged; only
     * "xycursor" selects the cursor path there. isPreviousAttempt takes its default of false, so a
     * correct answer from the server is shown when one is present.
     */
    @JvmStatic
    fun applyGraphResponse(question: SingleDisplayItem, feedback: Any?, graphType: String) {
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyGraphState(state, question, settings, graphType)
        }
    }

    /**
     * Wraps one Part for applyGraphState. When isPreviousAttempt is true and the matched content
     * item is marked incorrect, the routine shows the user's own graph or cursor instead of the
     * correct answer.
     */
    @JvmStatic
    fun applyGraphPart(question: SingleDisplayItem, part: Part, graphType: String, isPreviousAttempt: Boolean) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyGraphState(state, question, null, graphType, isPreviousAttempt)
    }

    /**
     * Unpacks a response for applyBinMatchingState, which fills multi-choice bins. Other argument
     * types and a null state leave the question unchanged.
     */
    @JvmStatic
    fun applyBinMatchingResponse(question: SingleDisplayItem, feedback: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyBinMatchingState(state, question, settings)
        }
    }

    /**
     * Wraps one Part for applyBinMatchingState. Because that part is parts[0], it supplies the
     * feedback fallback, tries and part id used by the routine.
     */
    @JvmStatic
    fun applyBinMatchingPart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyBinMatchingState(state, question, null)
    }

    /**
     * Unpacks a response for applyTableState. That routine matches parts by the table's partId
     * rather than the question id, so a response for another table has no effect.
     */
    @JvmStatic
    fun applyTableResponse(question: SingleDisplayItem, feedback: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyTableState(state, question, settings)
        }
    }

    /**
     * Wraps one Part for applyTableState with null Settings. Points are then left alone and only
     * pointsEarned and the try counts are written.
     */
    @JvmStatic
    fun applyTablePart(question: SingleDisplayItem, part: Part) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyTableState(state, question, null)
    }

    /**
     * Unpacks a response for applyVocabState. isPreviousAttempt keeps its default of false.
     */
    @JvmStatic
    fun applyVocabResponse(question: SingleDisplayItem, feedback: Any?) {
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyVocabState(state, question, settings)
        }
    }

    /**
     * Wraps one Part for applyVocabState and passes isPreviousAttempt through. As with the other
     * Part wrappers, the new State's partsRemaining replaces the question's value.
     */
    @JvmStatic
    fun applyVocabPart(question: SingleDisplayItem, part: Part, isPreviousAttempt: Boolean) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyVocabState(state, question, null, isPreviousAttempt)
    }

    /**
     * Copies server cell states onto accounting-table cells. Each state's row and column are
     * turned into a dataMapper key through findTableIndex; the key is the stringified index. The
     * whole loop runs inside one try block, so an exception on one cell is logged and the
     * remaining cells are not processed.
     */
    private fun applyCellStates(cellState: ArrayList<CellState>?, tableData: TableData) {
        try {
            val dataMapper = tableData.dataMapper
            if (cellState != null) {
                // Copy each saved accounting cell state onto the interaction data of its cell
                for (state in cellState) {
                    // findTableIndex returns -1 when no TableIndex matches this row and column
                    // after any new-line row shift, and such states are skipped.
                    val index = findTableIndex(state.row, state.column, tableData)
                    if (index > -1) {
                        var data = dataMapper.get(index.toString())
                        if (data == null) {
                            data = InteractionData()
                        }
                        // List cells carry 1-based item numbers. For example responseItem 3 gives
                        // position 2 and choices[2]; responseItem 0 gives -1, which leaves the
                        // previous choice in place. A responseItem beyond the list size would
                        // index past the end.
                        if (data.type.equals("inputlist", true)) {
                            val position = state.responseItem - 1
                            data.selectedChoicePosition = position
                            data.correctChoicePosition = state.answerItem
                            val choices = data.choices
                            if (choices != null && choices.size > 0 && position != -1) {
                                data.choice = choices[position]
                            }
                            // The user label is read from data.choice. It is the choice just set,
                            // or the one already held when position is -1 or there are no choices.
                            val userEnteredEqLabel: String? = data.choice?.data
                            if (!TextUtils.isEmpty(userEnteredEqLabel)) {
                                // A bitmap is rendered only for a non-empty label, so an empty
                                // label keeps whatever bitmap the cell already had.
                                data.bitmap = EquationImages.renderEquationBitmap(
                                    AssessmentSdk.getInstance().context,
                                    userEnteredEqLabel
                                )
                            }
                            data.userEnteredEqLabel = userEnteredEqLabel
                            // Unlike selectedChoicePosition, correctChoicePosition keeps the
                            // 1-based answerItem, so the correct label is read at answerItem - 1.
                            // For example answerItem 2 reads choices[1], and 0 writes no correct
                            // label or text.
                            if (choices != null && choices.size > 0 && data.correctChoicePosition > 0) {
                                data.correctEqLabel =
                                    choices[data.correctChoicePosition - 1]?.data
                                data.text =
                                    choices[data.correctChoicePosition - 1]?.data
                            }
                        } else {
                            // Non-list cells take text directly from the state. The user's
                            // response is drawn as an equation when non-empty, and the cell's
                            // displayed text becomes the correct answer.
                            val userResponse = state.userResponse
                            if (!TextUtils.isEmpty(userResponse)) {
                                data.bitmap = EquationImages.renderEquationBitmap(
                                    AssessmentSdk.getInstance().context,
                                    userResponse
                                )
                            }
                            data.userEnteredEqLabel = userResponse
                            data.correctEqLabel = state.correctAnswer
                            data.text = state.correctAnswer
                        }

                        // These flags are copied for every cell that matched, whatever its type.
                        data.isAnswered = state.isAnswered
                        data.isCorrect = state.isCorrect
                    }
                }
            }
        } catch (e: Exception) {
            // Only the exception's string form is logged; cells handled before the failure keep
            // their changes.
            AddLogger.logError(TAG, e.toString())
        }
    }

    @JvmStatic
    fun applyCodeCompileResult(
        question: SingleDisplayItem,
        jsonResponse: JsonElement?,
        type: String,
        userInputMessage: String?
    ) {
        if (jsonResponse == null) return
        val compilerMessages = SpannableStringBuilder()
        val compilerFeedback = SpannableStringBuilder()
        // Parsing happens before the data-list check, so malformed JSON fails here even for a
        // question with no data.
        val compileResponse = Gson().fromJson(jsonResponse, CodeCompileResponse::class.java)
        val dataList = question.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        lateinit var codeInputData: CodeInputData
        for (i in dataList.indices) {
            if (dataList[i] is CodeInputData) {
                codeInputData = dataList[i] as CodeInputData
            }
        }
        // The reply id is copied onto the data and used as the map key. The same FeedBack object
        // is filled in below and stored again at the end under codeInputData.id, which now holds
        // this same id.
        val id = compileResponse.id
        codeInputData.id = id
        val feedBack = FeedBack()
        val hashMap = codeInputData.quizFeedBackHashMap
        if (id != null && hashMap != null) hashMap[id] = feedBack
        question.isAttempted = true

        // Set the compile status on the matching code editor
        val data = codeInputData.questionData
        if (data != null && !data.isEmpty()) {
            for (i in data.indices) {
                val codeCompiledData = data[i]
                val type1 = codeCompiledData.type
                if (type1 != null) {
                    if ("codeInputEditor".equals(type1, true)) {
                        val codeInputEditorViewData = codeCompiledData.codeInputEditorViewData
                        // Substring matching lets one reply update several editors. For example, a
                        // reply id "q1-editorA" matches editorId "editorA". The reply id and the
                        // editorId must both be non-null when an editor entry is reached.
                        if (id!!.contains(codeInputEditorViewData.editorId!!)) {
                            // The success flag is true only when the status equals "success"
                            // ignoring case. Any other status, including null, is false.
                            val status = compileResponse.status.equals("success", true)
                            codeInputEditorViewData.isCodeCompiledSuccess = status
                            val runStatus = compileResponse.status
                            codeInputEditorViewData.codeCompileRunStatus = runStatus
                            feedBack.isCorrect = status
                            feedBack.codeCompileType = type

                            // A compile sets a success or error title, and only a successful
                            // compile adds the success message to compilerFeedback. Every other
                            // type is a run and always receives the run-success title.
                            if (type.equals("Compile", true)) {
                                if (status) {
                                    feedBack.correctnessTitle =
                                        AssessmentSdk.getInstance().context.resources
                                            .getString(R.string.code_compile_success_title)
                                    compilerFeedback.append(
                                        AssessmentSdk.getInstance().context.resources.getString(
                                            R.string.code_compile_success_msg
                                        )
                                    )
                                } else {
                                    feedBack.correctnessTitle =
                                        AssessmentSdk.getInstance().context.resources
                                            .getString(R.string.code_compile_error_title)
                                }
                            } else {
                                codeInputEditorViewData.isCodeCompiledSuccess = true
                                if (userInputMessage != null) {
                                    codeInputEditorViewData.codeCompileRunPrevInputMsg = userInputMessage
                                }
                                // The editor keeps the previous input message only when a new one
                                // is given, while the output list always replaces the earlier run
                                // output.
                                codeInputEditorViewData.codeCompileRunUserInputMsg = compileResponse.output
                                feedBack.codeCompileRunStatus = runStatus
                                feedBack.correctnessTitle =
                                    AssessmentSdk.getInstance().context.resources
                                        .getString(R.string.code_compile_run_success_title)
                            }
                        }
                    }
                }
            }
        }
        feedBack.questionType = "codeCompile"
        // Messages are assembled only when the reply has output: the user's input line comes first
        // when it is non-empty, then each output line, joined by newlines with none at the end.
        // For example, input "5" and output ["a","b"] give "5\na\nb". No output leaves both
        // builders empty apart from the compile-success text.
        val compilerMsgArray: List<String>? = compileResponse.output
        if (compilerMsgArray != null) {
            if (userInputMessage != null && userInputMessage.isNotEmpty()) {
                compilerMessages.append(userInputMessage)
                compilerMessages.append("\n")

                // Indicate at item level that user input message exists
                feedBack.isCodeCompileRunUserInputType = true
            }
            compilerMsgArray.forEachIndexed { index, message ->
                compilerMessages.append(message)
                if (index < compilerMsgArray.size - 1) compilerMessages.append("\n")
            }
        }
        // Both builders are attached even when empty, so callers always receive non-null text
        // objects.
        feedBack.compilerMessages = compilerMessages
        feedBack.compilerFeedback = compilerFeedback
        if (hashMap != null) {
            val codeInputId = codeInputData.id
            if (codeInputId != null) hashMap[codeInputId] = feedBack
        }
    }

    /**
     * Applies graded state to a code-input question. After finding the last CodeInputData and
     * copying partsRemaining, it handles each part whose id equals the question id, ignoring case.
     * For such a part it builds one FeedBack, rebuilds the per-item maps of user code and correct
     * code, copies completion and correctness from the items, and sets points and tries by
     * delivery mode. It returns early for an empty data list, a null state or null parts.
     */
    fun applyCodeInputState(
        state: State?,
        question: SingleDisplayItem,
        settings: Settings?,
        isPreviousAttempt: Boolean = false
    ) {
        val dataList = question.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        // A null Settings gives a null mode, which takes the non-summative branch below.
        val deliveryMode = settings?.deliveryMode
        var attempted = false
        lateinit var codeInputData: CodeInputData
        for (i in dataList.indices) {
            if (dataList[i] is CodeInputData) {
                codeInputData = dataList[i] as CodeInputData
            }
        }
        if (state == null) return

        val questionId = question.id
        // partsRemaining is copied before any part is matched, so it changes even when no part
        // belongs to this question.
        question.questionPartsRemaining = state.partsRemaining
        val parts = state.parts ?: return
        for (part in parts) {
            if (questionId.equals(part.id, true)) {
                val triesRemaining = part.triesRemaining
                val maxAttempts = part.maxTries
                val feedback = part.feedback
                val feedBack = FeedBack()
                val hashMap = codeInputData.quizFeedBackHashMap
                val contentItems = part.contentItems
                if (contentItems != null) {
                    // Both maps are built fresh for each matching part and then replace the data's
                    // maps, so entries from earlier calls are dropped.
                    val userIpMap = HashMap<String, List<String>>()
                    val correctAnswerMap = HashMap<String, List<String>>()
                    for (item in contentItems) {
                        val itemId = item.id
                        // The data's id is overwritten with each item's id in turn. After the loop
                        // it holds the last item's id, which becomes the key for the final write
                        // into the feedback map.
                        codeInputData.id = itemId
                        if (itemId != null && hashMap != null) hashMap[itemId] = feedBack
                        if (itemId.equals(codeInputData.id, true)) {
                            // Item feedback takes precedence over part feedback. Either one counts
                            // as an attempt and unlocks points in summative mode.
                            val fb = if (item.feedback != null) item.feedback else feedback
                            if (fb != null) {
                                question.isAttempted = true
                                attempted = true
                            }
                            // Completion is assigned for each item, so the last processed item
                            // decides isAnswered.
                            codeInputData.isAnswered = item.completion.equals("completed", true)
                            val codeInputUserResponse = item.codeInputUserResponse
                            if (codeInputUserResponse != null) {
                                userIpMap[itemId!!] = codeInputUserResponse
                            }
                            val codeInputCorrectAnswer = item.codeInputCorrectAnswer
                            if (codeInputCorrectAnswer != null) {
                                // A present correct answer must carry non-null code; the map
                                // stores that code list under the item id.
                                correctAnswerMap[itemId!!] = codeInputCorrectAnswer.code!!
                            }
                            // This flag is only raised here. An incorrect item leaves a true value
                            // from an earlier item or call in place.
                            if (item.correctness.equals("correct", true)) {
                                codeInputData.isAnsweredCorrect = true
                            }
                            if (fb != null) {
                                if (fb.title != null) {
                                    feedBack.correctnessTitle = fb.title
                                }
                                // Plain content takes precedence over contentList. The converted
                                // text becomes the popup message only when it yields at least one
                                // entry. contentList is handed to
                                // QuestionDisplayBuilder.applyCodeFeedback, which fills the
                                // FeedBack directly.
                                if (fb.content != null) {
                                    val feedBackMessage = PopupItem()
                                    feedBackMessage.textDataList = CiteContentConverter.createTextData(fb.content)
                                    if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                        feedBack.feedbackMessage = feedBackMessage
                                    }
                                } else if (fb.contentList != null) {
                                    feedBack.questionType = "codeInput"
                                    QuestionDisplayBuilder.applyCodeFeedback(fb.contentList!!, feedBack)
                                }
                            }
                        }
                    }
                    codeInputData.userResponseHashMap = userIpMap
                    codeInputData.correctAnswerHashMap = correctAnswerMap
                }
                // In summative mode, points are written only after feedback has marked an attempt;
                // in other modes they are always written, along with try counts. Negative values
                // become -1. For example, pointsEarned -3 gives -1f and maxScore 4 gives 4; a
                // fractional maxScore is truncated by toInt.
                if ("summative".equals(deliveryMode, ignoreCase = true)) {
                    if (attempted) {
                        question.pointsEarned =
                            if (state.pointsEarned >= 0) state.pointsEarned else -1f
                        if (settings != null) {
                            question.points =
                                if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                            question.pointsAvailable =
                                if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                        }
                    }
                } else {
                    question.pointsEarned =
                        if (state.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        question.points =
                            if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                        question.pointsAvailable =
                            if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                    }
                    // Tries left and max tries are filled only for data of assessmentType 25.
                    // triesUsed, partId and triesAvailable are filled for every type.
                    if (25 == codeInputData.assessmentType) {
                        feedBack.noOfAttemptLeft = triesRemaining
                        feedBack.maxTries = maxAttempts
                    }
                    // triesAvailable is copied only when present, so a null keeps whatever the
                    // FeedBack already held.
                    feedBack.triesUsed = part.triesUsed
                    feedBack.partId = part.id
                    if (part.triesAvailable != null) {
                        feedBack.triesAvailable = part.triesAvailable
                    }
                }
                // isCorrect mirrors the data's flag, which may still be true from an earlier call
                // because it is only ever raised.
                feedBack.isCorrect = codeInputData.isAnsweredCorrect
                question.isTryAgainEnabled = !codeInputData.isAnswered
                feedBack.isAnswered = codeInputData.isAnswered
                // The data's inputType replaces the "codeInput" questionType set when contentList
                // feedback was applied.
                feedBack.questionType = codeInputData.inputType
                question.isAnswered = codeInputData.isAnswered
                // The id must be non-null here; it is the last content item's id, or the id set
                // before this call if the part had no items.
                if (hashMap != null) hashMap[codeInputData.id!!] = feedBack
            }
        }
    }

    /**
     * Applies graded state to a multiple-choice question. The last McqData in the list supplies
     * the choices and the feedback map, and the question must hold one because the variable is
     * lateinit. For the part whose id equals the question id, content items with the data's id
     * mark selected and correct choices, set correctness and completion, and supply feedback text.
     * Points, tries and answered flags then follow the delivery mode. An empty data list, null
     * state or null parts return early.
     */
    @JvmStatic
    fun applyMcqState(state: State?, singleDisplayItem: SingleDisplayItem, settings: Settings?) {
        val dataList = singleDisplayItem.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        // Holds the completion of the last matching content item and later drives isAnswered and
        // the try-again button.
        var correctYellow = false
        var userResponseAttempted = false
        val deliveryMode = settings?.deliveryMode
        lateinit var mcqData: McqData
        // There is no break, so when several McqData entries exist the last one is used.
        for (i in dataList.indices) {
            if (dataList[i] is McqData) {
                mcqData = dataList[i] as McqData
            }
        }
        val choices = mcqData.choices
        if (state == null) return
        singleDisplayItem.questionPartsRemaining = state.partsRemaining
        val parts = state.parts ?: return
        for (part in parts) {
            if (singleDisplayItem.id.equals(part.id, ignoreCase = true)) {
                val feedBack = FeedBack()
                val hashMap = mcqData.quizFeedBackHashMap
                val feedback = part.feedback
                val triesRemaining = part.triesRemaining
                val maxAttempts = part.maxTries
                // A null data id becomes an empty string so the map always gets a key, and content
                // items are matched against that same string.
                var id = mcqData.id
                if (id == null) id = ""
                // The FeedBack is stored before it is filled and stored again under the same key
                // at the end, so the entry is the same object in both writes.
                if (hashMap != null) hashMap[id] = feedBack
                val contentItems = part.contentItems
                val inputState = part.inputState
                // The matched part must carry a non-null content-item list.
                for (item in contentItems!!) {
                    if (item.id.equals(id, true)) {
                        // Correctness is assigned per matching item, so with duplicate item ids
                        // the last one decides.
                        mcqData.isAnsweredCorrect =
                            "correct".equals(item.correctness, ignoreCase = true)
                        val fb = if (item.feedback != null) item.feedback else feedback
                        if (fb != null) {
                            userResponseAttempted = true
                        }
                        correctYellow = item.completion.equals("completed", true)
                        val userResponse = ArrayList<String>()
                        val userSelections = item.userSelection
                        if (userSelections != null) {
                            // Selections are compared with choice ids ignoring case, and empty
                            // strings are skipped. Every matching choice is marked selected. For
                            // single select, the index of the last matched choice is kept.
                            for (userSelection in userSelections.filter { it.isNotEmpty() }) {
                                if (choices != null) {
                                    for (choice in choices.filter { userSelection.equals(it.id, ignoreCase = true) }) {
                                        choice.isSelected = true
                                        mcqData.isChoiceSelected = true
                                        if (mcqData.isSingleSelect) {
                                            mcqData.singleChoiceSelectIndex =
                                                choices.indexOf(choice)
                                        }
                                        userResponse.add(choice.id)
                                        // The question is marked attempted only inside a matched
                                        // selection, so feedback that comes with no matching
                                        // selection does not set isAttempted here.
                                        if (userResponseAttempted) {
                                            singleDisplayItem.isAttempted = true
                                        }
                                    }
                                }
                            }
                        }
                        // For multi select, the matched choice ids are joined in selection order.
                        // For example, selections ["b","d"] give "b,d".
                        if (!mcqData.isSingleSelect) {
                            mcqData.multiChoiceSelectIds = TextUtils.join(",", userResponse)
                            mcqData.multiChoiceSelectIndices = TextUtils.join(",", userResponse)
                        }
                        val txtCorrectAnswer = item.txtCorrectAnswer
                        if (txtCorrectAnswer != null) {
                            // This pass must run after the selection pass because isAnswerCorrect
                            // copies isSelected. A correct choice the user did not pick gets
                            // isCorrect true and isAnswerCorrect false.
                            for (s in txtCorrectAnswer.filter { it.isNotEmpty() }) {
                                if (choices != null) {
                                    for (choice in choices.filter { s.equals(it.id, ignoreCase = true) }) {
                                        choice.isCorrect = true
                                        choice.isAnswerCorrect = choice.isSelected
                                    }
                                }
                            }
                        }
                        // fb is declared inside the matching-item branch, so feedback text is
                        // applied only when a content item with the data's id exists.
                        if (fb != null) {
                            if (fb.title != null) {
                                feedBack.correctnessTitle = fb.title
                            }
                            if (fb.content != null) {
                                val feedBackMessage = PopupItem()
                                feedBackMessage.textDataList = CiteContentConverter.createTextData(fb.content)
                                if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                    feedBack.feedbackMessage = feedBackMessage
                                }
                            } else if (fb.contentList != null) {
                                val feedBackMessage = PopupItem()
                                feedBackMessage.textDataList = QuestionDisplayBuilder.toTextData(fb.contentList)
                                if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                    feedBack.feedbackMessage = feedBackMessage
                                }
                            }
                        }
                    }
                }
                // Summative points wait for an attempt, meaning feedback was present on the
                // matched item or part. Other modes write points and the tries block every time.
                if ("summative".equals(deliveryMode, ignoreCase = true)) {
                    if (userResponseAttempted) {
                        singleDisplayItem.pointsEarned =
                            if (state.pointsEarned >= 0) state.pointsEarned else -1f
                        if (settings != null) {
                            singleDisplayItem.points =
                                if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                            singleDisplayItem.pointsAvailable =
                                if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                        }
                    }
                } else {
                    singleDisplayItem.pointsEarned =
                        if (state.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        singleDisplayItem.points =
                            if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                        singleDisplayItem.pointsAvailable =
                            if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                    }
                    // Try counts appear on the FeedBack only outside summative mode; in summative
                    // mode they keep their FeedBack defaults.
                    feedBack.noOfAttemptLeft = triesRemaining
                    feedBack.maxTries = maxAttempts
                    feedBack.triesUsed = part.triesUsed
                    feedBack.partId = part.id
                    if (part.triesAvailable != null) {
                        feedBack.triesAvailable = part.triesAvailable
                    }
                }
                // The answered flags come from the last matching item's completion. If no item
                // matched they are set false, which also enables try again.
                mcqData.isAnswered = correctYellow
                singleDisplayItem.isTryAgainEnabled = !correctYellow
                singleDisplayItem.isAnswered = correctYellow
                feedBack.isCorrect = mcqData.isAnsweredCorrect
                feedBack.isAnswered = correctYellow
                // inputState is read from the matched part; the last matching part wins if several
                // parts share the question's id.
                feedBack.inputState = inputState
                if (hashMap != null) hashMap[id] = feedBack
            }
        }
    }

    /**
     * Builds per-field feedback for a multiple-choice option that has text-entry fields. It
     * returns null for a null choice, null state or null parts, when no part id matches the
     * question, or when the matching part's choice has no text entry. Otherwise the first matching
     * part produces a map from each text-entry id to a FeedBack built from its content item.
     */
    @JvmStatic
    fun buildMcqFeedbackMap(
        state: State?,
        singleDisplayItem: SingleDisplayItem,
        mcqChoice: Choice?
    ): HashMap<String, FeedBack>? {
        if (mcqChoice == null) return null
        val responseHashMap = HashMap<String, FeedBack>()
        if (state == null) return null
        val parts = state.parts ?: return null
        for (part in parts) {
            if (singleDisplayItem.id.equals(part.id, ignoreCase = true)) {
                val feedback = part.feedback
                val triesRemaining = part.triesRemaining
                val maxAttempts = part.maxTries
                // Answered state comes from the part's inputState being "completed", not from the
                // item's completion.
                val correctYellow = part.inputState.equals("completed", true)
                val contentItems = part.contentItems
                val tries = part.triesUsed
                val avail = part.triesAvailable
                var id = part.id
                // A null part id becomes an empty string and is stored as partId on every FeedBack
                // built below.
                if (id == null) id = ""
                if (mcqChoice.isTextEntry) {
                    // Each text-entry id is checked against every content item, so the work grows
                    // with both counts; with duplicate item ids the later FeedBack replaces the
                    // earlier one.
                    for (textEntryIds in mcqChoice.textEntryIds) {
                        for (item in contentItems!!) {
                            // Item feedback wins over the part's, and it supplies the title and
                            // popup message through buildItemFeedback.
                            val fb = if (item.feedback != null) item.feedback else feedback
                            if (item.id.equals(textEntryIds, ignoreCase = true)) {
                                val feedBack = buildItemFeedback(
                                    FeedBack(), item, fb, triesRemaining,
                                    tries, id, avail, maxAttempts
                                )
                                // isAnswered is only raised here. buildItemFeedback may already
                                // have set it when the item carries a correct answer.
                                if (correctYellow) {
                                    feedBack.isAnswered = true
                                }
                                feedBack.questionType = "textEntryInteraction"
                                responseHashMap[textEntryIds] = feedBack
                            }
                        }
                    }
                    // Only text-entry choices return here; a matching part for a non-text-entry
                    // choice lets the loop continue and can end with null.
                    return responseHashMap
                }
            }
        }
        return null
    }

    /**
     * Applies graded state to a graph question. The first GraphData in the list supplies the
     * feedback map, keyed by the question id. For the part whose id equals the question id, the
     * first content item whose id contains the graph id decides what is drawn: the user's work or
     * the correct answer, chosen by graphType, isPreviousAttempt and correctness. Feedback text
     * comes from the part only, not from items. Points, tries and answered flags then follow the
     * delivery mode.
     */
    fun applyGraphState(
        state: State?,
        question: SingleDisplayItem,
        settings: Settings?,
        graphType: String,
        isPreviousAttempt: Boolean = false
    ) {
        val dataList = question.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        val deliveryMode = settings?.deliveryMode
        var attempted = false
        lateinit var graphData: GraphData
        // Unlike the other state routines this lookup breaks at the first match, so the earliest
        // GraphData is used.
        for (i in dataList.indices) {
            if (dataList[i] is GraphData) {
                graphData = dataList[i] as GraphData
                break
            }
        }
        if (state == null) return
        question.questionPartsRemaining = state.partsRemaining
        val parts = state.parts
        val questionId = question.id
        if (parts == null) return
        for (part in parts) {
            if (part.id.equals(questionId, ignoreCase = true)) {
                val feedBack = FeedBack()
                // The map is keyed by the question id, not the graph id, and this entry is
                // replaced by the same FeedBack object at the end.
                val hashMap = graphData.quizFeedBackHashMap
                if (hashMap != null) hashMap[questionId] = feedBack
                val feedback = part.feedback
                // An attempt is counted only from part-level feedback; item feedback is not
                // consulted here.
                if (feedback != null) attempted = true
                // True when the part's input state is "completed", whether the answer is right or
                // wrong. It drives isAnswered, try again, and whether fillGraphFeedback shows the
                // correct answer.
                val isResponseCorrect = part.inputState.equals("completed", true)
                val contentItems = part.contentItems
                if (contentItems != null) {
                    // Matching is by substring. For example, a content id "p1-graphA" matches
                    // graph id "graphA". Content ids and the graph id must be non-null.
                    val contentItem = contentItems.firstOrNull { it.id!!.contains(graphData.id!!) }
                    if (contentItem != null) {
                        graphData.isAnsweredCorrect =
                            contentItem.correctness.equals("correct", true)
                        // For cursor graphs, a previous incorrect attempt shows the user's cursor.
                        // Otherwise the correct cursor is shown when the server sent one, and the
                        // user's cursor when it did not.
                        if ("xycursor" == graphType) {
                            if (isPreviousAttempt && contentItem.correctness.equals(
                                    "incorrect",
                                    true
                                )
                            ) {
                                // Reads the cursor from the item's text response; with no response
                                // the drawn objects are left unchanged.
                                setXyCursorFromResponse(contentItem, graphData)
                            } else {
                                val correctAnswer = contentItem.graphCorrectAnswer
                                if (correctAnswer != null) {
                                    setXyCursorGraph(correctAnswer, graphData)
                                } else {
                                    setXyCursorFromResponse(contentItem, graphData)
                                }
                            }
                        } else if (isPreviousAttempt && contentItem.correctness.equals(
                                "incorrect",
                                true
                            )
                        ) {
                            fillGraphFeedback(contentItem, graphData, isResponseCorrect)
                        } else {
                            // A correct answer replaces the graph JSON, and clearing the drawn
                            // objects keeps the user's earlier drawing from being shown over it.
                            val correctAnswer = contentItem.graphCorrectAnswer
                            if (correctAnswer != null) {
                                graphData.sdGraphJson = correctAnswer
                                graphData.sdGraphDrawnObjects = null
                            } else {
                                fillGraphFeedback(contentItem, graphData, isResponseCorrect)
                            }
                        }
                        // Assigned rather than raised, so a later call without part feedback sets
                        // isAttempted back to false; a question with no matching content item is
                        // not touched.
                        question.isAttempted = attempted
                    }
                }
                // Plain content takes precedence over contentList, and an empty conversion leaves
                // the FeedBack without a popup message.
                if (feedback != null) {
                    if (feedback.title != null) {
                        feedBack.correctnessTitle = feedback.title
                    }
                    if (feedback.content != null) {
                        val feedBackMessage = PopupItem()
                        feedBackMessage.textDataList = CiteContentConverter.createTextData(feedback.content)
                        if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                            feedBack.feedbackMessage = feedBackMessage
                        }
                    } else if (feedback.contentList != null) {
                        val feedBackMessage = PopupItem()
                        feedBackMessage.textDataList = QuestionDisplayBuilder.toTextData(feedback.contentList)
                        if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                            feedBack.feedbackMessage = feedBackMessage
                        }
                    }
                }
                // Points use the same rule as the other routines: negatives become -1, and
                // summative mode writes them only after an attempt.
                if ("summative".equals(deliveryMode, ignoreCase = true)) {
                    if (attempted) {
                        question.pointsEarned =
                            if (state.pointsEarned >= 0) state.pointsEarned else -1f
                        if (settings != null) {
                            question.points =
                                if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                            question.pointsAvailable =
                                if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                        }
                    }
                } else {
                    question.pointsEarned =
                        if (state.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        question.points =
                            if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                        question.pointsAvailable =
                            if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
                    }
                    // Try counts come from the matched part and are written only outside summative
                    // mode.
                    feedBack.noOfAttemptLeft = part.triesRemaining
                    feedBack.maxTries = part.maxTries
                    feedBack.triesUsed = part.triesUsed
                    feedBack.partId = part.id
                    if (part.triesAvailable != null) {
                        feedBack.triesAvailable = part.triesAvailable
                    }
                }
                // isAnswered and the try-again button follow completion, while isCorrect follows
                // the content item's correctness.
                graphData.isAnswered = isResponseCorrect
                feedBack.isCorrect = graphData.isAnsweredCorrect
                question.isTryAgainEnabled = !isResponseCorrect
                question.isAnswered = isResponseCorrect
                if (hashMap != null) {
                    hashMap[questionId] = feedBack
                }
            }
        }
    }

    /**
     * Applies graded state to a matching question whose bins each hold several choices. Feedback
     * fallback, tries and part id are read from parts[0]. Each part's content items whose id
     * equals the question id restore the user's choice indexes per bin and mark used choices. Once
     * completed, they compare each bin with its correct indexes. The FeedBack is kept under the
     * question id in the data's map.
     */
    fun applyBinMatchingState(state: State?, question: SingleDisplayItem, settings: Settings?) {
        val dataList = question.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        val mode = settings?.deliveryMode
        lateinit var matchingData: MatchingData
        // No break, so the last MatchingData in the list is used; the question must hold one
        // because the variable is lateinit.
        for (i in dataList.indices) {
            if (dataList[i] is MatchingData) {
                matchingData = dataList[i] as MatchingData
            }
        }
        if (state == null) return
        question.questionPartsRemaining = state.partsRemaining
        val parts = state.parts
        // parts[0] is read through safe calls, which handle a null list; a non-null list must hold
        // at least one part.
        val feedback = parts?.get(0)?.feedback
        val remaining = parts?.get(0)?.triesRemaining
        val tries = parts?.get(0)?.triesUsed
        val avail = parts?.get(0)?.triesAvailable
        val maxAttempts = parts?.get(0)?.maxTries
        val partId = parts?.get(0)?.id
        val feedBack = FeedBack()
        val hashMap = matchingData.quizFeedBackHashMap
        val questionId = question.id
        // The FeedBack is stored before the null-parts return, so that return still leaves an
        // empty FeedBack under the question id.
        if (hashMap != null) hashMap[questionId] = feedBack
        if (parts == null) return
        var state1: String? = null
        // Collects one content list per part and leaves state1 holding the last part's inputState,
        // which becomes the FeedBack's inputState.
        val contentItemLists = parts.map { part ->
            state1 = part.inputState
            part.contentItems
        }
        // completed is set once any matching item has feedback, isEachCorrect once any is correct,
        // and isResponseCorrect follows the last matching item's completion.
        var completed = false
        var isEachCorrect = false
        var isResponseCorrect = false
        for (contentItems in contentItemLists) {
            if (contentItems != null) {
                for (item in contentItems) {
                    if (item.id.equals(questionId, ignoreCase = true)) {
                        val fb = if (item.feedback != null) item.feedback else feedback
                        if (fb != null) {
                            completed = true
                        }
                        // isResponseCorrect is assigned before the bins are filled, so the expand
                        // check below uses this item's completion.
                        isResponseCorrect = item.completion.equals("completed", true)
                        if (item.correctness.equals("correct", true)) {
                            isEachCorrect = true
                        }
                        if (item.matchingUserResponse != null) {
                            val bins = matchingData.bins
                            if (bins != null) {
                                for (bin in bins) {
                                    val userInputs = item.matchingUserResponse
                                        ?.firstOrNull { it.binIdRef!!.contains(bin.id!!) }
                                    if (userInputs != null) {
                                        val choiceIndexes = userInputs.choiceIndexes
                                        if (choiceIndexes != null) {
                                            // The indexes are copied into a new list, so later
                                            // changes to the response do not reach the bin.
                                            bin.userSelectedChoiceIndexes = ArrayList(choiceIndexes)
                                        }
                                        val choices = matchingData.choices
                                        if (choices != null) {
                                            // When choices cannot be reused, each chosen index
                                            // marks that choice selected. Indexes go straight into
                                            // choices and must be within its size. Reusable
                                            // choices keep their flags.
                                            if (bin.userSelectedChoiceIndexes.size > 0) {
                                                for (choiceIndex in bin.userSelectedChoiceIndexes) {
                                                    if (!matchingData.isChoiceReusable) {
                                                        choices[choiceIndex].isSelected = true
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Bins open when the item is completed or when the question
                                    // comes from a previous attempt; otherwise their expanded
                                    // state is left as it was.
                                    if (isResponseCorrect || question.isPreviousAttemptQuestion) {
                                        bin.isExpanded = true
                                    }
                                }
                            }
                            if (completed) {
                                question.isAttempted = true
                            }
                        } else {
                            // With no user response, every bin's selections are emptied and every
                            // choice is deselected, so nothing from an earlier state remains
                            // shown.
                            val bins = matchingData.bins
                            if (bins != null) {
                                for (bin in bins) {
                                    bin.userSelectedChoiceIndexes = ArrayList()
                                    val choices = matchingData.choices
                                    if (choices != null) {
                                        for (choice in choices) {
                                            choice.isSelected = false
                                        }
                                    }
                                    if (isResponseCorrect || question.isPreviousAttemptQuestion) {
                                        bin.isExpanded = true
                                    }
                                }
                            }
                            if (completed) {
                                question.isAttempted = true
                            }
                        }
                        // Correct answers are applied only once the item is completed. Bins
                        // without a correct-answer entry keep their previous correct indexes and
                        // isCorrect.
                        if (isResponseCorrect && item.matchingCorrectAnswer != null) {
                            val bins = matchingData.bins
                            if (bins != null) {
                                for (bin in bins) {
                                    val correctInputs = item.matchingCorrectAnswer
                                        ?.firstOrNull { it.binIdRef!!.contains(bin.id!!) }
                                    if (correctInputs != null) {
                                        val choiceIndexes = correctInputs.choiceIndexes
                                        if (choiceIndexes != null) {
                                            bin.correctChoiceIndexes = ArrayList(choiceIndexes)
                                            for (choiceIndex in choiceIndexes) {
                                                val choiceList = matchingData.choices
                                                if (choiceList != null) {
                                                    val choiceItem = choiceList[choiceIndex]
                                                    val binId = bin.id
                                                    if (binId != null) {
                                                        // Records, per bin, whether the user put each
                                                        // correct choice there. For example, bin B with
                                                        // correct [0,2] and user [2] gives choice 0
                                                        // answerBins[B] false and choice 2 answerBins[B]
                                                        // true.
                                                        choiceItem.answerBins[binId] =
                                                            bin.userSelectedChoiceIndexes.contains(choiceIndex)
                                                    }
                                                }
                                            }
                                        }
                                        // This is list equality, so order counts: user [2,0]
                                        // against correct [0,2] is not correct.
                                        bin.isCorrect =
                                            bin.userSelectedChoiceIndexes == bin.correctChoiceIndexes
                                    }
                                }
                            }
                            // isAnsweredCorrect is raised only when every bin is correct;
                            // otherwise it keeps its earlier value.
                            val allBins = matchingData.bins
                            if (allBins != null) {
                                if (allBins.all { it.isCorrect }) {
                                    matchingData.isAnsweredCorrect = true
                                }
                            }
                        }
                        // Item feedback takes precedence over parts[0] feedback; content is
                        // preferred over contentList.
                        if (fb != null) {
                            if (fb.title != null) {
                                feedBack.correctnessTitle = fb.title
                            }
                            if (fb.content != null) {
                                val feedBackMessage = PopupItem()
                                feedBackMessage.textDataList = CiteContentConverter.createTextData(fb.content)
                                if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                    feedBack.feedbackMessage = feedBackMessage
                                }
                            } else if (fb.contentList != null) {
                                val feedBackMessage = PopupItem()
                                feedBackMessage.textDataList =
                                    QuestionDisplayBuilder.toTextData(fb.contentList)
                                if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                    feedBack.feedbackMessage = feedBackMessage
                                }
                            }
                        }
                    }
                }
            }
            // This block sits inside the per-part loop, so it runs once per part with the flags
            // gathered so far, and the last pass decides the stored values. With null parts it
            // never runs.
            if ("summative".equals(mode, ignoreCase = true)) {
                if (completed) {
                    question.pointsEarned =
                        if (state.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        question.points = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                        question.pointsAvailable = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                    }
                }
            } else {
                question.pointsEarned =
                    if (state.pointsEarned >= 0) state.pointsEarned else -1f
                if (settings != null) {
                    question.points = if (settings.maxScore >= 0) {
                        settings.maxScore.toInt()
                    } else {
                        -1
                    }
                    question.pointsAvailable = if (settings.maxScore >= 0) {
                        settings.maxScore.toInt()
                    } else {
                        -1
                    }
                }
                // Each value from parts[0] is copied only when present, and partId is set together
                // with triesUsed.
                if (remaining != null) {
                    feedBack.noOfAttemptLeft = remaining
                }
                if (maxAttempts != null) {
                    feedBack.maxTries = maxAttempts
                }
                if (tries != null) {
                    feedBack.triesUsed = tries
                    feedBack.partId = partId
                }
                if (avail != null) {
                    feedBack.triesAvailable = avail
                }
            }
            matchingData.isAnswered = isResponseCorrect
            // isCorrect is true once any matching item was marked correct, which is separate from
            // the per-bin isAnsweredCorrect.
            feedBack.isCorrect = isEachCorrect
            question.isTryAgainEnabled = !isResponseCorrect
            question.isAnswered = isResponseCorrect
            feedBack.isAnswered = isResponseCorrect
            // The last part's inputState, taken when the content lists were collected.
            feedBack.inputState = state1
            if (hashMap != null) {
                hashMap[questionId] = feedBack
            }
        }
    }

    /**
     * Applies graded state to a table question inside one try block; any exception is logged and
     * ends the update. Parts are matched by the table's partId, not the question id. For ordinary
     * tables each content item fills the dataMapper entry keyed by its id. For accounting tables
     * the item's cellStates go to applyCellStates. Points, tries, feedback text and answered flags
     * follow, and the FeedBack is stored under the table id.
     */
    @JvmStatic
    fun applyTableState(
        questionState: State?,
        question: SingleDisplayItem,
        settings: Settings?
    ) {
        try {
            val dataList = question.assessmentDataList
            // Unlike the other routines there is no size check, because isEmpty already covers it.
            // The last TableData in the list is used.
            if (dataList == null || dataList.isEmpty()) return
            lateinit var tableData: TableData
            for (i in dataList.indices) {
                if (dataList[i] is TableData) {
                    tableData = dataList[i] as TableData
                }
            }
            val deliveryMode = settings?.deliveryMode
            if (questionState == null) return
            question.questionPartsRemaining = questionState.partsRemaining
            val parts = questionState.parts ?: return
            var attempted = false
            for (part in parts) {
                // Comparison ignores case, so a table whose partId is null matches only a part
                // whose id is also null.
                if (part.id.equals(tableData.partId, true)) {
                    val feedBack = FeedBack()
                    val hashMap = tableData.quizFeedBackHashMap
                    val id = tableData.id
                    if (id != null && hashMap != null) hashMap[id] = feedBack
                    val response = part.inputState
                    val isCompleted = part.inputState.equals("completed", true)
                    val index = tableData.dataMapper
                    val contentItems = part.contentItems
                    if (contentItems != null) {
                        for (item in contentItems) {
                            // An item counts as attempted when it, or its part, has feedback.
                            // attempted then stays true for later items and parts.
                            if ((if (item.feedback != null) item.feedback else part.feedback) != null) {
                                attempted = true
                            }
                            if (!tableData.isAccountingTable) {
                                // The interaction entry is looked up by the content item's id; an
                                // unknown id gets a new InteractionData that is filled but not
                                // stored in the map.
                                var data = index[item.id]
                                if (data == null) {
                                    data = InteractionData()
                                }
                                val userEnteredEqLabel = item.txtUserResponse
                                // The user's text is rendered as an equation bitmap only when
                                // non-empty, so empty text keeps an earlier bitmap.
                                if (!TextUtils.isEmpty(userEnteredEqLabel)) {
                                    data.bitmap = EquationImages.renderEquationBitmap(
                                        AssessmentSdk.getInstance().context,
                                        userEnteredEqLabel
                                    )
                                }
                                data.userEnteredEqLabel = userEnteredEqLabel
                                data.correctEqLabel = item.tableCorrectAnswer
                                // The position is the index of the first choice whose id equals
                                // the first selection, ignoring case. For example, choice ids
                                // [a,b,c] and selection ["B"] give 1. No selection or no match
                                // gives -1.
                                val selectedPos = if (item.userSelection != null && !item.userSelection!!.isEmpty()) {
                                    val itemChoice = data.choices?.firstOrNull { it.id.equals(item.userSelection!![0], true) }
                                    if (itemChoice != null) {
                                        data.choices?.indexOf(itemChoice) ?: -1
                                    } else {
                                        -1
                                    }
                                } else {
                                    -1
                                }
                                data.selectedChoicePosition = selectedPos
                                // Found the same way from the first correct-answer id, -1 when
                                // absent.
                                val correctPos = if (item.txtCorrectAnswer != null && !item.txtCorrectAnswer!!.isEmpty()) {
                                    val itemChoice = data.choices?.firstOrNull { it.id.equals(item.txtCorrectAnswer!![0], true) }
                                    if (itemChoice != null) {
                                        data.choices?.indexOf(itemChoice) ?: -1
                                    } else {
                                        -1
                                    }
                                } else {
                                    -1
                                }
                                data.correctChoicePosition = correctPos
                                val choices = data.choices
                                // The selected choice object is set only when a position was
                                // found; -1 keeps the previous choice.
                                if (choices != null && choices.size > 0 && selectedPos != -1) {
                                    data.choice = choices[selectedPos]
                                }
                                // These flags are written only for a completed part. isAnswered is
                                // true only when dataMapper already held the item id, so a newly
                                // created entry stays unanswered.
                                if (isCompleted) {
                                    data.isAnswered = index.containsKey(item.id)
                                    data.isCorrect = item.correctness.equals("correct", ignoreCase = true)
                                }
                            } else {
                                // Accounting tables skip the per-item interaction fill; their
                                // cells are matched by row and column instead.
                                applyCellStates(item.cellStates, tableData)
                            }
                            // Assigned for each item, so the table's correctness is that of the
                            // last item.
                            tableData.isCorrect = item.correctness.equals("correct", ignoreCase = true)
                            question.isAttempted = attempted
                        }
                    }
                    // Summative mode writes points only after an attempt; negative values become
                    // -1.
                    if ("summative".equals(deliveryMode, ignoreCase = true)) {
                        if (attempted) {
                            question.pointsEarned =
                                if (questionState.pointsEarned >= 0) questionState.pointsEarned else -1f
                            if (settings != null) {
                                question.points = if (settings.maxScore >= 0) {
                                    settings.maxScore.toInt()
                                } else {
                                    -1
                                }
                                question.pointsAvailable = if (settings.maxScore >= 0) {
                                    settings.maxScore.toInt()
                                } else {
                                    -1
                                }
                            }
                        }
                    } else {
                        question.pointsEarned =
                            if (questionState.pointsEarned >= 0) questionState.pointsEarned else -1f
                        if (settings != null) {
                            question.points = if (settings.maxScore >= 0) {
                                settings.maxScore.toInt()
                            } else {
                                -1
                            }
                            question.pointsAvailable = if (settings.maxScore >= 0) {
                                settings.maxScore.toInt()
                            } else {
                                -1
                            }
                        }
                        // Try counts from the matched part are written only outside summative
                        // mode.
                        feedBack.noOfAttemptLeft = part.triesRemaining
                        feedBack.maxTries = part.maxTries
                        feedBack.triesUsed = part.triesUsed
                        feedBack.partId = part.id
                        if (part.triesAvailable != null) {
                            feedBack.triesAvailable = part.triesAvailable
                        }
                    }
                    val feedback = part.feedback
                    if (feedback != null) {
                        // TextUtils.isEmpty treats null and "" alike, so the title is copied only
                        // when it has text.
                        if (!TextUtils.isEmpty(feedback.title)) {
                            tableData.feedbackTitle = feedback.title
                            feedBack.correctnessTitle = feedback.title
                        }
                        if (feedback.content != null) {
                            // Content is also flattened into plain text for feedbackDescription.
                            // tableData.feedbackMessage is set even when the converted list is
                            // empty, while the FeedBack gets it only when non-empty.
                            tableData.feedbackDescription = contentToText(feedback.content!!)
                            val feedBackMessage = PopupItem()
                            feedBackMessage.textDataList = CiteContentConverter.createTextData(feedback.content)
                            if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                feedBack.feedbackMessage = feedBackMessage
                            }
                            tableData.feedbackMessage = feedBackMessage
                        } else if (feedback.contentList != null) {
                            val feedBackMessage = PopupItem()
                            feedBackMessage.textDataList = QuestionDisplayBuilder.toTextData(feedback.contentList)
                            if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                feedBack.feedbackMessage = feedBackMessage
                            }
                            tableData.feedbackMessage = feedBackMessage
                        }
                    }
                    feedBack.isCorrect = tableData.isCorrect
                    tableData.isAnswered = isCompleted
                    // An empty interactiveIds list forces the table to unanswered, while a null
                    // list leaves the completed value.
                    val interactiveIds = question.interactiveIds
                    if (interactiveIds != null) {
                        if (interactiveIds.size == 0) {
                            tableData.isAnswered = false
                        }
                    }
                    question.isTryAgainEnabled = !isCompleted
                    question.isAnswered = isCompleted
                    // Must run after isAttempted and isAnswered are set: the button shows for an
                    // attempted question that is not yet completed.
                    tableData.tryAgainButtonStatus = question.isAttempted && !question.isAnswered
                    feedBack.isAnswered = isCompleted
                    feedBack.inputState = response
                    if (hashMap != null) {
                        val tableId = tableData.id
                        if (tableId != null) hashMap[tableId] = feedBack
                    }
                }
            }
        } catch (e: Exception) {
            AddLogger.logError(TAG, e.toString())
        }
    }

    /**
     * Applies graded state to a vocabulary question. For the part whose id equals the question id,
     * the content item with the data's id fills each sentence's blank terms. User choices come
     * first, then correct choices, and each blank is scored by comparing the two indexes.
     * Per-blank results go into the feedback map under "sentenceId~blankIndex", and the
     * question-level FeedBack is kept under the data id and as inlineFeedback.
     */
    fun applyVocabState(
        state: State?,
        question: SingleDisplayItem,
        settings: Settings?,
        isPreviousAttempt: Boolean = false
    ) {
        val dataList = question.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        val mode = settings?.deliveryMode
        lateinit var vocabData: VocabData
        // No break, so the last VocabData is used; the question must hold one because the variable
        // is lateinit.
        for (i in dataList.indices) {
            if (dataList[i] is VocabData) {
                vocabData = dataList[i] as VocabData
            }
        }
        if (state == null) return
        val hashMap = vocabData.quizFeedBackHashMap
        // The data id matches content items and is the key of the question-level FeedBack; with a
        // null id that FeedBack is not stored in the map.
        val id = vocabData.id
        val questionId = question.id
        // Copied before any part is matched, so it changes even if no part belongs to this
        // question.
        question.questionPartsRemaining = state.partsRemaining

        val parts = state.parts ?: return
        var completionStatus = false
        var containsFeedback = false
        for (part in parts) {
            if (part.id.equals(questionId, ignoreCase = true)) {
                val partLevelFeedback = part.feedback
                val feedBack = FeedBack()
                val contentItems = part.contentItems
                if (contentItems != null) {
                    for (item in contentItems) {
                        if (item.id.equals(id, ignoreCase = true)) {
                            // Correctness must be non-null on a matched item.
                            completionStatus = item.completion.equals("completed", ignoreCase = true)
                            vocabData.isAnsweredCorrect = item.correctness!!.equals("correct", true)

                            // Apply the saved user choices to the blank terms of each sentence
                            val vocabUserResponse = item.vocabUserResponse
                            // The user's choices must be applied before the correct-answer pass,
                            // because scoring compares against the user indexes set here.
                            if (vocabUserResponse != null) {
                                for (vocabUserInput in vocabUserResponse) {
                                    // Sentences are found by id equal to the response title; an
                                    // unknown title is skipped.
                                    val sentence = vocabData.sentences?.firstOrNull { it.id == vocabUserInput.title }
                                    if (sentence != null) {
                                        val terms = sentence.terms
                                        if (terms != null) {
                                            // Blank terms are taken in sentence order, and blank i
                                            // takes pageNumbers[i], so pageNumbers needs at least
                                            // as many entries as the sentence has blanks.
                                            val userAnswerOrder = terms.filter { it.getType() == "blank" }
                                            for ((index, term) in userAnswerOrder.withIndex()) {
                                                term.setUserSelectedIndex(vocabUserInput.pageNumbers[index])
                                                var userChoice = ""
                                                // -1 means the blank was left empty: its text stays
                                                // "" and no choice is marked. Otherwise that
                                                // choice's text is read and the choice is marked
                                                // selected.
                                                if (term.getUserSelectedIndex() != -1) {
                                                    userChoice = vocabData.choices?.get(term.getUserSelectedIndex())?.choiceSpannedText.toString()
                                                    vocabData.choices?.get(term.getUserSelectedIndex())?.isSelected = true
                                                }
                                                if (hashMap != null) {
                                                    // The key joins the sentence id and the blank's
                                                    // position among blanks. For example, the second
                                                    // blank of sentence "s1" uses "s1~1".
                                                    val tempKey = sentence.id + "~" + index
                                                    val tempValue = hashMap[tempKey]
                                                    if (tempValue != null) {
                                                        tempValue.userIndex = term.getUserSelectedIndex()
                                                        tempValue.userResponse = userChoice
                                                        // latexFormat is cleared on both the updated and the
                                                        // new entry.
                                                        tempValue.latexFormat = ""
                                                    } else {
                                                        val tempFeedBack = FeedBack()
                                                        tempFeedBack.userIndex = term.getUserSelectedIndex()
                                                        tempFeedBack.userResponse = userChoice
                                                        tempFeedBack.latexFormat = ""
                                                        hashMap[tempKey] = tempFeedBack
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            val vocabCorrectAnswer = item.vocabCorrectAnswer
                            if (vocabCorrectAnswer != null) {
                                for (correctResponse in vocabCorrectAnswer) {
                                    val sentence = vocabData.sentences?.firstOrNull { it.id == correctResponse.title }
                                    if (sentence != null) {
                                        val terms = sentence.terms
                                        if (terms != null) {
                                            val correctAnswerOrder = terms.filter { it.getType() == "blank" }
                                            for ((index, term) in correctAnswerOrder.withIndex()) {
                                                // Sets the correct index, then scores the blank. For
                                                // example, user index 2 against correct index 2 is
                                                // correct, and an empty blank (-1) is never correct.
                                                term.setCorrectAnswerIndex(correctResponse.pageNumbers[index])

                                                // Compare the positions to score the user response
                                                term.setCorrect(term.getUserSelectedIndex() == term.getCorrectAnswerIndex())
                                                // Reads the correct choice's text; the correct index
                                                // must be a valid index into choices.
                                                val correctChoice = vocabData.choices?.get(term.getCorrectAnswerIndex())?.choiceSpannedText
                                                    .toString()

                                                if (hashMap != null) {
                                                    val tempKey = sentence.id + "~" + index
                                                    val tempValue = hashMap[tempKey]
                                                    if (tempValue != null) {
                                                        // An existing entry gets the term's score and the
                                                        // correct answer; a missing entry is created with
                                                        // isCorrect false.
                                                        tempValue.isAnswered = true
                                                        tempValue.isCorrect = term.isCorrect()
                                                        tempValue.correctIndex = term.getCorrectAnswerIndex()
                                                        tempValue.correctAnswer = correctChoice
                                                    } else {
                                                        val tempFeedBack = FeedBack()
                                                        tempFeedBack.isAnswered = true
                                                        tempFeedBack.isCorrect = false
                                                        tempFeedBack.correctIndex = term.getCorrectAnswerIndex()
                                                        tempFeedBack.correctAnswer = correctChoice
                                                        hashMap[tempKey] = tempFeedBack
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Here part-level feedback takes precedence over item feedback, the
                            // reverse of the other state routines. Either one marks the question
                            // attempted.
                            val feedbackToLoad = if (partLevelFeedback == null) item.feedback else partLevelFeedback
                            if (feedbackToLoad != null) {
                                question.isAttempted = true
                                containsFeedback = true
                            }
                            if (feedbackToLoad != null) {
                                if (feedbackToLoad.title != null) {
                                    feedBack.correctnessTitle = feedbackToLoad.title
                                }
                                if (feedbackToLoad.content != null) {
                                    val feedBackMessage = PopupItem()
                                    feedBackMessage.textDataList = CiteContentConverter.createTextData(feedbackToLoad.content)
                                    if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                        feedBack.feedbackMessage = feedBackMessage
                                    }
                                } else if (feedbackToLoad.contentList != null) {
                                    val feedBackMessage = PopupItem()
                                    feedBackMessage.textDataList = QuestionDisplayBuilder.toTextData(feedbackToLoad.contentList)
                                    if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                        feedBack.feedbackMessage = feedBackMessage
                                    }
                                }
                            }
                        }
                    }
                }

                // Scoring
                if ("summative".equals(mode, ignoreCase = true)) {
                    // Points wait for feedback in summative mode; in other modes they are written
                    // along with try counts.
                    if (containsFeedback) {
                        question.pointsEarned =
                            if (state.pointsEarned >= 0) state.pointsEarned else -1f
                        if (settings != null) {
                            question.points = if (settings.maxScore >= 0) {
                                settings.maxScore.toInt()
                            } else {
                                -1
                            }
                            question.pointsAvailable = if (settings.maxScore >= 0) {
                                settings.maxScore.toInt()
                            } else {
                                -1
                            }
                        }
                    }
                } else {
                    question.pointsEarned =
                        if (state.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        question.points = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                        question.pointsAvailable = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                    }
                    feedBack.noOfAttemptLeft = part.triesRemaining
                    feedBack.maxTries = part.maxTries
                    feedBack.triesUsed = part.triesUsed
                    feedBack.partId = part.id
                    if (part.triesAvailable != null) {
                        feedBack.triesAvailable = part.triesAvailable
                    }
                }

                // All answered flags follow the matched item's completion; if no item matched they
                // become false and try again is enabled.
                vocabData.isAnswered = completionStatus
                feedBack.isAnswered = completionStatus
                feedBack.isCorrect = vocabData.isAnsweredCorrect
                question.isTryAgainEnabled = !completionStatus
                question.isAnswered = completionStatus

                // Update question level inline feedback
                question.inlineFeedback = feedBack
                if (id != null && hashMap != null) {
                    hashMap[id] = feedBack
                }
            }
        }
    }

    /**
     * Fills a FeedBack from a content item and then adds attempt data and feedback text. Content
     * goes first, so the tries and messages set afterwards are not overwritten. A null FeedBack is
     * replaced by a new one; a given one is changed in place and returned.
     */
    private fun buildItemFeedback(
        feedback: FeedBack?,
        contentItem: ContentItem,
        dynamicFeedBack: Feedback?,
        triesRemaining: Int,
        triesUsed: Int,
        partId: String?,
        triesAvailable: IntArray?,
        maxTries: Int
    ): FeedBack {
        return fillAttemptFeedback(
            buildContentFeedback(feedback, contentItem), dynamicFeedBack, triesRemaining,
            triesUsed, partId, triesAvailable, maxTries
        )
    }

    /**
     * Copies the user's and the correct answers from a content item onto a FeedBack, creating one
     * when null. Fields not touched here keep their previous values.
     */
    private fun fillContentFeedback(feedback: FeedBack?, contentItem: ContentItem): FeedBack {
        var feedback = feedback
        if (feedback == null) {
            feedback = FeedBack()
        }
        // Empty selections are skipped and each remaining one overwrites userIndexId, so the last
        // non-empty selection wins.
        if (contentItem.userSelection != null) {
            for (choice in contentItem.userSelection) {
                if (choice.isEmpty()) {
                    continue
                }
                feedback.userIndexId = choice
            }
        }
        // userResponse is always replaced, and a missing text response becomes "".
        if (contentItem.txtUserResponse != null) {
            feedback.userResponse = contentItem.txtUserResponse
        } else {
            feedback.userResponse = ""
        }
        // The last non-empty correct answer sets both the correct id and the correct text. For
        // example, ["", "c2"] gives "c2". Any non-empty entry marks the FeedBack answered.
        if (contentItem.txtCorrectAnswer != null) {
            for (choice in contentItem.txtCorrectAnswer) {
                if (choice.isEmpty()) {
                    continue
                }
                feedback.correctIndexId = choice
                feedback.correctAnswer = choice
                feedback.isAnswered = true
            }
        }
        // A non-empty table answer replaces correctAnswer after the text answers, so a table
        // answer takes precedence.
        if (contentItem.tableCorrectAnswer != null
            && !contentItem.tableCorrectAnswer!!.isEmpty()
        ) {
            feedback.correctAnswer = contentItem.tableCorrectAnswer
            feedback.isAnswered = true
        }
        return feedback
    }

    /**
     * Raises isCorrect for a correct item; an incorrect item leaves the flag as it was, so a
     * reused FeedBack can stay true.
     */
    private fun buildContentFeedback(feedback: FeedBack?, contentItem: ContentItem): FeedBack {
        val feedBack = fillContentFeedback(feedback, contentItem)
        if (contentItem.correctness.equals("correct", true)) {
            feedBack.isCorrect = true
        }
        return feedBack
    }

    /**
     * Writes try counts and feedback text onto a FeedBack, creating one when null.
     */
    private fun fillAttemptFeedback(
        feedback: FeedBack?,
        dynamicFeedBack: Feedback?,
        triesRemaining: Int,
        triesUsed: Int,
        partId: String?,
        triesAvailable: IntArray?,
        maxTries: Int
    ): FeedBack {
        var feedback = feedback
        if (feedback == null) {
            feedback = FeedBack()
        }
        // Try fields are always overwritten, and triesAvailable may become null here, unlike the
        // state routines, which copy it only when present.
        feedback.noOfAttemptLeft = triesRemaining
        feedback.maxTries = maxTries
        feedback.triesUsed = triesUsed
        feedback.partId = partId
        feedback.triesAvailable = triesAvailable
        if (dynamicFeedBack != null && dynamicFeedBack.title != null) {
            feedback.correctnessTitle = dynamicFeedBack.title
        }
        // Content takes precedence over contentList, and an empty conversion keeps any message the
        // FeedBack already had.
        if (dynamicFeedBack != null && dynamicFeedBack.content != null) {
            val feedBackMessage = PopupItem()
            feedBackMessage.textDataList = CiteContentConverter.createTextData(dynamicFeedBack.content)
            if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                feedback.feedbackMessage = feedBackMessage
            }
        } else if (dynamicFeedBack != null && dynamicFeedBack.contentList != null) {
            val feedBackMessage = PopupItem()
            feedBackMessage.textDataList = QuestionDisplayBuilder.toTextData(dynamicFeedBack.contentList)
            if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                feedback.feedbackMessage = feedBackMessage
            }
        }
        return feedback
    }

    /**
     * Finds the key of the index entry whose column and row equal the given ones, or -1 when none
     * matches. When several match, the last one in the list wins.
     */
    private fun findTableIndex(rowIndex: Int, columnIndex: Int, tableData: TableData): Int {
        var index = -1
        val indexList = tableData.tableIndexList
        if (indexList != null) {
            for (i in 0 until indexList.size()) {
                val tempKey = indexList.keyAt(i)
                val custom = indexList.valueAt(i)
                // get the object by the key.
                if (custom is TableIndex) {
                    val tableIndex = custom
                    var tableRowIndex = tableIndex.rowIndex
                    // In "nextline" mode the stored row is shifted up by one less than the number
                    // of new-line rows. For example, stored row 5 with 3 new-line rows is compared
                    // as 3.
                    if (tableData.newLineMode == "nextline") {
                        val newLineRows = AccountTableHelper.getNewLineRows()
                        if (newLineRows != null) {
                            tableRowIndex -= newLineRows.size - 1
                        }
                    }
                    // Only entries that are TableIndex are compared; other values in the list are
                    // ignored.
                    if (tableIndex.columnIndex == columnIndex && tableRowIndex == rowIndex) {
                        index = tempKey
                    }
                }
            }
        }
        return index
    }

    /**
     * Gives a text choice's value or an equation label's markup; any other config type yields
     * null.
     */
    private fun configValue(config: Config): String? {
        return when (config) {
            is TextConfig -> config.value
            is EqLabelConfig -> config.markup
            else -> null
        }
    }

    // Flattens paragraph and text content into a single builder.
    private fun contentToText(contentList: List<CiteContent>): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        for (citeContent in contentList) {
            val contentType = citeContent.type
            // Paragraphs are flattened recursively and empty ones are skipped. Other content types
            // are ignored. Pieces are joined with no separator, so a paragraph "Hi" followed by
            // text "there" gives "Hithere".
            if ("paragraph" == contentType) {
                val paragraphContent = citeContent as ParagraphContent
                val paragraphBody =
                    if (paragraphContent.content != null) contentToText(paragraphContent.content) else null
                if (paragraphBody == null || paragraphBody.isEmpty()) {
                    continue
                }
                builder.append(paragraphBody)
            } else if ("text" == contentType) {
                val textContent = citeContent as TextContent
                builder.append(textContent.text)
            }
        }
        return builder
    }

    // Looks up the choice id at the selected index. Table and fill-in-the-blank data keep their
    // choices in different places, so each assessment type is read separately.
    private fun findChoiceId(
        answerId: String,
        displayItems: DisplayItems,
        selectedIndex: Int
    ): String? {
        // Every display item and data entry is scanned and a later match replaces an earlier one,
        // so the last match wins. null means no table or blank had this answer id. A matching
        // choice without an id yields "" instead of null.
        var resultId: String? = null
        for (displayItem in displayItems.displayItems) {
            // Items without an id are skipped even if their data holds the answer.
            if (displayItem != null && !TextUtils.isEmpty(displayItem.id)) {
                for (assessmentData in displayItem.assessmentDataList) {
                    if (assessmentData != null) {
                        when (assessmentData.assessmentType) {
                            // Data of type 7 is cast to TableData, and the answer id is a key into
                            // its dataMapper; entries without choices are skipped.
                            7 -> {
                                val tableData = assessmentData as TableData
                                val interactionData =
                                    tableData.dataMapper[answerId] as InteractionData?
                                if (interactionData?.choices == null || interactionData.choices.size <= 0) {
                                    continue
                                }
                                // selectedIndex must be within the choice list; there is no bounds
                                // check here.
                                val textData = interactionData.choices[selectedIndex]
                                if (textData.id != null) {
                                    resultId = textData.id
                                } else {
                                    resultId = ""
                                }
                            }

                            // Data of type 3 is cast to FibFrData, whose choices are grouped by
                            // answer id; a missing group or display config moves on to the next
                            // entry.
                            3 -> {
                                val fibFrData = assessmentData as FibFrData
                                val choicesDataHashMap = fibFrData.choicesDataHashMap
                                if (choicesDataHashMap == null || choicesDataHashMap.size <= 0) {
                                    continue
                                }
                                val tdxChoices = choicesDataHashMap[answerId]
                                if (tdxChoices == null) {
                                    continue
                                }
                                // As with tables, the index must be within the choice array.
                                val tdxChoice = tdxChoices[selectedIndex]
                                val displayConfig = tdxChoice.displayConfig
                                if (displayConfig == null) {
                                    continue
                                }
                                if (displayConfig.id != null) {
                                    resultId = displayConfig.id
                                } else {
                                    resultId = ""
                                }
                            }

                            else -> {
                                continue
                            }
                        }
                    }
                }
            }
        }
        return resultId
    }

    /**
     * Returns the first index whose display id equals the selection, ignoring case. For example,
     * selection "B" with ids [a,b] gives 1. A null array, an empty selection or no match gives -1.
     */
    private fun indexOfChoice(tdxChoices: Array<TdxChoice>?, selection: String?): Int {
        if (tdxChoices == null) return -1
        val s = selection
        for (i in tdxChoices.indices) {
            val tdxChoice = tdxChoices[i]
            // The empty-selection check sits inside the loop, so an empty selection reaches the
            // final -1 after visiting each choice.
            if (s.isNullOrEmpty()) continue
            if (s.equals(tdxChoice.displayConfig.id, ignoreCase = true)) return i
        }
        return -1
    }

    // Resolves the selected and correct choice texts and indices for an inline choice feedback.
    private fun fillChoiceFeedback(tdxChoices: Array<TdxChoice>?, questionFeedback: FeedBack?) {
        // Texts are looked up by id and passed through configValue, so they come from TextConfig
        // values or EqLabelConfig markup. A choice with another config type sets the text to null,
        // and an id with no matching choice leaves the text unchanged.
        if (tdxChoices == null || questionFeedback == null) return
        if (questionFeedback.correctIndexId != null && questionFeedback.correctIndexId.isNotEmpty()) {
            val correctChoice = tdxChoices.firstOrNull {
                questionFeedback.correctIndexId.equals(it.displayConfig.id, ignoreCase = true)
            }
            if (correctChoice != null) {
                questionFeedback.correctAnswer = configValue(correctChoice.displayConfig)
            }
        }
        if (questionFeedback.userIndexId != null && questionFeedback.userIndexId.isNotEmpty()) {
            val userChoice = tdxChoices.firstOrNull {
                questionFeedback.userIndexId.equals(it.displayConfig.id, ignoreCase = true)
            }
            if (userChoice != null) {
                questionFeedback.userResponse = configValue(userChoice.displayConfig)
            }
        }
        // Indices are always recalculated here and become -1 when the id is missing or not found.
        questionFeedback.userIndex = indexOfChoice(tdxChoices, questionFeedback.userIndexId)
        questionFeedback.correctIndex = indexOfChoice(tdxChoices, questionFeedback.correctIndexId)
    }

    /**
     * Adds one submission item for each nested entry of a multiple-choice input, so choice fields
     * inside the option are sent with it. An empty or null nested list adds nothing.
     */
    private fun addInlineAnswers(
        inputData: CheckAnswerRequest.InputData,
        displayItems: DisplayItems,
        contentItems: ArrayList<Any>
    ) {
        if (inputData.inputData == null) return
        if (inputData.inputData.isEmpty()) return
        for (inputsObj in inputData.inputData) {
            val submissionContentItem = SubmissionContentItem()
            val userSelection = StringBuilder()
            val listId = ArrayList<String>()
            // Entries that are not Inputs still add an item, with no id or type set.
            if (inputsObj is CheckAnswerRequest.Inputs) {
                submissionContentItem.id = inputsObj.id
                val indata = inputsObj.inputData
                if (indata is CheckAnswerRequest.InputData) {
                    val selectedIndex = indata.selectedIndex
                    val userResponse = indata.userResponse
                    // A selected index becomes an inline choice whose selection is the looked-up
                    // choice id. The id is sent only when the lookup gives non-empty text.
                    if (selectedIndex != null && -1 != selectedIndex) {
                        userSelection.append(
                            findChoiceId(
                                submissionContentItem.id!!,
                                displayItems, selectedIndex
                            )
                        )
                        if (!TextUtils.isEmpty(userSelection.toString())) {
                            listId.add(userSelection.toString())
                        }
                        submissionContentItem.userSelection = listId
                        submissionContentItem.type =
                            "inlineChoiceInteraction"
                    }
                    // A text response turns the item into text entry. If a choice id was also
                    // found, userResponse is that id followed by the text; for example, id "c1"
                    // and text "x" give "c1x".
                    if (!TextUtils.isEmpty(userResponse)) {
                        submissionContentItem.accessible = false
                        submissionContentItem.checkParens = true
                        submissionContentItem.rowsFilled = true
                        submissionContentItem.userResponse =
                            userSelection.append(userResponse).toString()
                        submissionContentItem.type = "textEntryInteraction"
                    }
                }
            }
            // The item is added whether or not any input was found, so every nested entry yields
            // exactly one item.
            contentItems.add(submissionContentItem)
        }
    }

    /**
     * Finds the id and kind of the matching question for its submission. The last MatchingData
     * found supplies the type, and the last one with a non-null id supplies the id. The result
     * holds the keys "id" and "type", each "" when nothing matched.
     */
    private fun collectMatchingIds(displayItems: DisplayItems): HashMap<String, String> {
        var matchingId = ""
        var qType = ""
        val questions = displayItems.displayItems
        if (questions != null) {
            for (questionResponse in questions) {
                val dataList = questionResponse.assessmentDataList
                if (dataList != null) {
                    for (assessmentData in dataList) {
                        if (assessmentData is MatchingData) {
                            if (assessmentData.id != null) {
                                matchingId = assessmentData.id!!
                            }
                            // Type 23 maps to "matching", 24 to "sorting", and any other type to
                            // "".
                            qType = when (assessmentData.assessmentType) {
                                23 -> {
                                    "matching"
                                }

                                24 -> {
                                    "sorting"
                                }

                                else -> {
                                    ""
                                }
                            }
                        }
                    }
                }
            }
        }
        // Both keys are always present, so callers can read them without null checks on the map
        // itself.
        val idAndType = HashMap<String, String>()
        idAndType["id"] = matchingId
        idAndType["type"] = qType
        return idAndType
    }

    // Creates a blank response item matching the question's interaction type so the request
    // payload has the right shape even if the student left it empty.
    private fun createInteractionItem(it: String?, type: Int): Any {
        // Types 2 and 21 produce a text entry with an empty response, type 3 an inline choice and
        // type 1 a multiple choice, each with an empty selection. Any other type gets only the id.
        val submissionContentItem = SubmissionContentItem()
        submissionContentItem.id = it
        if (2 == type) {
            submissionContentItem.type = "textEntryInteraction"
            submissionContentItem.userResponse = ""
            submissionContentItem.accessible = false
            submissionContentItem.checkParens = true
            submissionContentItem.rowsFilled = true
        } else if (21 == type) {
            submissionContentItem.type = "textEntryInteraction"
            submissionContentItem.userResponse = ""
            submissionContentItem.accessible = false
            submissionContentItem.checkParens = true
            submissionContentItem.rowsFilled = true
        } else if (3 == type) {
            submissionContentItem.type = "inlineChoiceInteraction"
            submissionContentItem.userSelection = ArrayList()
        } else if (1 == type) {
            submissionContentItem.type = "multipleChoiceInteraction"
            submissionContentItem.userSelection = ArrayList()
        }
        return submissionContentItem
    }

    /**
     * Builds the submission sent when the user skips. For each unanswered fill-in-the-blank data
     * entry, every interactive id marked answered becomes an item built from each input with that
     * id. Every other id becomes a blank item of the data's type. Answered data entries are left
     * out entirely.
     */
    private fun buildFibSubmissions(
        userInputList: ArrayList<CheckAnswerRequest.Inputs>,
        displayItems: DisplayItems
    ): ArrayList<Any> {
        val allFibEmtpyItems: ArrayList<Any> = ArrayList()
        val questions = displayItems.displayItems
        if (questions != null) {
            for (questionResponse in questions) {
                val dataList = questionResponse.assessmentDataList
                if (dataList != null) {
                    for (assessmentData in dataList) {
                        // Data entries already answered are skipped, so a skip sends only entries
                        // still open.
                        if (!assessmentData.isAnswered && assessmentData is FibFrData) {
                            val fibFrData = assessmentData
                            val interactiveIds = fibFrData.interactiveIds
                            if (interactiveIds != null) {
                                for (id in interactiveIds) {
                                    // A missing map entry counts as unanswered, because only an
                                    // explicit true reaches the input branch.
                                    if (fibFrData.answeredQuestionsMap[id] == true) {
                                        // Every input with this id adds an item, so two inputs
                                        // with the same id send two items, and none sends nothing
                                        // for this id.
                                        for (inputs in userInputList) {
                                            if (id == inputs.id) {
                                                val listId = ArrayList<String>()
                                                val submissionContentItem = SubmissionContentItem()
                                                submissionContentItem.id = inputs.id
                                                val userSelection = StringBuilder()
                                                // An input whose data is not InputData still adds an
                                                // item that carries only the id.
                                                if (inputs.inputData is CheckAnswerRequest.InputData) {
                                                    if ("inlineChoiceInteraction".equals(
                                                            inputs.type, ignoreCase = true
                                                        )
                                                    ) {
                                                        submissionContentItem.type =
                                                            "inlineChoiceInteraction"
                                                        val indata =
                                                            inputs.inputData as CheckAnswerRequest.InputData
                                                        val selectedIndex = indata.selectedIndex
                                                        if (selectedIndex != null && -1 != selectedIndex) {
                                                            userSelection.append(
                                                                findChoiceId(
                                                                    submissionContentItem.id!!,
                                                                    displayItems,
                                                                    selectedIndex
                                                                )
                                                            )
                                                        }
                                                        if (!TextUtils.isEmpty(
                                                                userSelection.toString()
                                                            )
                                                        ) {
                                                            listId.add(userSelection.toString())
                                                        }
                                                        submissionContentItem.userSelection = listId
                                                    }
                                                    if ("textEntryInteraction".equals(
                                                            inputs.type, ignoreCase = true
                                                        )
                                                    ) {
                                                        submissionContentItem.type = "textEntryInteraction"
                                                        val indata =
                                                            inputs.inputData as CheckAnswerRequest.InputData
                                                        val userResponse = indata.userResponse
                                                        if (!TextUtils.isEmpty(userResponse)) {
                                                            submissionContentItem.accessible = false
                                                            submissionContentItem.checkParens = true
                                                            submissionContentItem.rowsFilled = true
                                                            userSelection.append(userResponse)
                                                        }
                                                        if (!TextUtils.isEmpty(userSelection.toString())) {
                                                            submissionContentItem.userResponse =
                                                                userSelection.toString()
                                                        }
                                                    }
                                                    // Multiple choice sends the single index as a string
                                                    // first, then the indices string as given. For
                                                    // example, index 2 and indices "0,3" give
                                                    // ["2","0,3"].
                                                    if ("multipleChoiceInteraction"
                                                            .equals(
                                                                inputs.type,
                                                                ignoreCase = true
                                                            )
                                                    ) {
                                                        submissionContentItem.type =
                                                            "multipleChoiceInteraction"
                                                        val indata =
                                                            inputs.inputData as CheckAnswerRequest.InputData
                                                        val selectedIndex = indata.selectedIndex
                                                        val indata1 =
                                                            inputs.inputData as CheckAnswerRequest.InputData
                                                        val selectedIndice = indata1.selectedIndices
                                                        submissionContentItem.userSelection = ArrayList()
                                                        if (selectedIndex != null && -1 != selectedIndex) {
                                                            submissionContentItem.userSelection?.add(
                                                                selectedIndex.toString()
                                                            )
                                                        }
                                                        // TextUtils.isEmpty also rejects null, so missing
                                                        // indices add nothing.
                                                        if (!TextUtils.isEmpty(selectedIndice)) {
                                                            submissionContentItem.userSelection?.add(
                                                                selectedIndice
                                                            )
                                                        }
                                                    }
                                                }
                                                allFibEmtpyItems.add(submissionContentItem)
                                            }
                                        }
                                    } else {
                                        // Ids not marked answered get a blank item shaped by the
                                        // data's assessment type.
                                        allFibEmtpyItems.add(
                                            createInteractionItem(
                                                id,
                                                assessmentData.assessmentType
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return allFibEmtpyItems
    }

    /**
     * True when any display item holds TableData, whether or not it is an accounting table.
     */
    private fun hasTableData(displayItems: DisplayItems): Boolean {
        var result = false
        val questions = displayItems.displayItems
        if (questions != null) {
            for (questionResponse in questions) {
                val dataList = questionResponse.assessmentDataList
                if (dataList != null) {
                    for (assessmentData in dataList) {
                        if (assessmentData is TableData) {
                            result = true
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Reduces a cursor JSON object to its type, x and y. For example, {"x":2,"y":3.5,"z":1}
     * becomes {"type":"cursor","x":2,"y":3.5}. Input that is not an object, or that lacks numeric
     * x or y, throws, and setXyCursorGraph catches that.
     */
    private fun buildXyCursorJson(xyCursorGraph: String): String {
        val xyCursor = JsonParser().parse(xyCursorGraph)
        val x: JsonElement = xyCursor.asJsonObject.get("x")
        val y: JsonElement = xyCursor.asJsonObject.get("y")
        val json = JsonObject()
        // The "type" property is added first, so it leads the output text.
        json.addProperty("type", "cursor")
        json.addProperty("x", x.asNumber)
        json.addProperty("y", y.asNumber)
        return json.toString()
    }

    /**
     * Shows either the correct graph or the user's drawing. A completed question replaces the
     * graph JSON with the correct answer and clears the drawn objects; an open one keeps its graph
     * and shows the user's objects. Missing values leave the data as it was.
     */
    private fun fillGraphFeedback(contentItem: ContentItem, graphData: GraphData, isQuestionCompleted: Boolean) {
        if (isQuestionCompleted) {
            val graphCorrectAnswer = contentItem.graphCorrectAnswer
            if (graphCorrectAnswer != null) {
                graphData.sdGraphJson = graphCorrectAnswer
                graphData.sdGraphDrawnObjects = null
            }
        } else {
            // The user's objects are stored as their string form; if that conversion throws, the
            // drawn objects are cleared.
            val graphObjects = contentItem.graphObjects
            if (graphObjects != null) {
                try {
                    graphData.sdGraphDrawnObjects = graphObjects.toString()
                } catch (e: Exception) {
                    graphData.sdGraphDrawnObjects = null
                }
            }
        }
    }

    /**
     * Stores the reduced cursor JSON as the drawn objects; any parse failure clears them instead.
     */
    private fun setXyCursorGraph(xyCursorGraph: String, graphData: GraphData) {
        try {
            graphData.sdGraphDrawnObjects = buildXyCursorJson(xyCursorGraph)
        } catch (e: Exception) {
            graphData.sdGraphDrawnObjects = null
        }
    }

    /**
     * Uses the item's text response as cursor JSON; without one nothing changes.
     */
    private fun setXyCursorFromResponse(contentItem: ContentItem, graphData: GraphData) {
        val txtUserResponse = contentItem.txtUserResponse
        if (txtUserResponse != null) {
            setXyCursorGraph(txtUserResponse, graphData)
        }
    }

    /**
     * Applies the grading state of a quiz response to a fill-in-the-blank question.
     */
    @JvmStatic
    fun applyFibResponse(
        singleDisplayItem: SingleDisplayItem,
        feedback: Any?,
        assessmentData: AssessmentData
    ) {
        // assessmentData is passed through unchanged; applyFibState casts it to FibFrData.
        // Responses of other classes, or with a null state, change nothing.
        var state: State? = null
        var settings: Settings? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyFibState(state, singleDisplayItem, assessmentData, settings)
        }
    }

    /**
     * Wraps one Part in a new State for applyFibState. With null Settings, inline feedback and try
     * counts are set and points are not.
     */
    @JvmStatic
    fun applyFibPart(singleDisplayItem: SingleDisplayItem, part: Part, assessmentData: AssessmentData) {
        val state = State()
        val parts = ArrayList<Part>()
        parts.add(part)
        state.parts = parts
        applyFibState(state, singleDisplayItem, assessmentData, null)
    }

    /**
     * True when any TableData in the display items is an accounting table.
     */
    private fun hasAccountingTable(displayItems: DisplayItems): Boolean {
        var result = false
        val questions = displayItems.displayItems
        if (questions != null) {
            for (questionResponse in questions) {
                val dataList = questionResponse.assessmentDataList
                if (dataList != null) {
                    for (assessmentData in dataList) {
                        if (assessmentData is TableData) {
                            if (assessmentData.isAccountingTable) {
                                result = true
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Builds the submission items for questions answered through userInputList. A skip with no
     * table present defers to buildFibSubmissions; a skip with a table falls through to the normal
     * build. Accounting tables are added first, one item each, then one item per supported input.
     */
    @JvmStatic
    fun buildSubmissionItems(
        userInputList: ArrayList<CheckAnswerRequest.Inputs>,
        displayItems: DisplayItems,
        isSkipButtonClicked: Boolean
    ): ArrayList<Any> {
        val hasTable = hasTableData(displayItems)
        // Tables are built here even on skip because hasTableData sees them, so their current cell
        // values are sent.
        if (isSkipButtonClicked && !hasTable) {
            return buildFibSubmissions(userInputList, displayItems)
        }
        val contentItems = ArrayList<Any>()
        // Only accounting tables produce items in this block; ordinary tables send their cells
        // through userInputList below.
        if (hasAccountingTable(displayItems)) {
            val questions = displayItems.displayItems
            if (questions != null) {
                for (questionResponse in questions) {
                    val dataList = questionResponse.assessmentDataList
                    if (dataList != null) {
                        for (assessmentData in dataList) {
                            if (assessmentData is TableData) {
                                val tableData = assessmentData
                                if (tableData.isAccountingTable) {
                                    val submissionContentItem = SubmissionContentItem()
                                    submissionContentItem.type = "accountingTableInteraction"
                                    submissionContentItem.id = tableData.id
                                    // One cell is built per dataMapper key, so cells follow the
                                    // map's key order; a null entry is skipped.
                                    val keys = tableData.dataMapper.keys
                                    val cells = ArrayList<CellInput>()
                                    for (key in keys) {
                                        val cellInput = CellInput()
                                        val interactionData = tableData.dataMapper[key]
                                        if (interactionData != null) {
                                            val type = interactionData.type
                                            cellInput.type = type
                                            cellInput.row = interactionData.row
                                            cellInput.column = interactionData.column
                                            if (type == "inputlist") {
                                                // List cells send the 0-based selectedChoicePosition
                                                // as a 1-based item, so -1 (no choice) becomes 0.
                                                // Types other than inputlist and textinput send only
                                                // type, row and column.
                                                cellInput.responseItem = interactionData.selectedChoicePosition + 1
                                            } else if (type == "textinput") {
                                                cellInput.userResponse =
                                                    if (!TextUtils.isEmpty(interactionData.userEnteredEqLabel)) {
                                                        interactionData.userEnteredEqLabel
                                                    } else {
                                                        ""
                                                    }
                                            }
                                            cells.add(cellInput)
                                        }
                                    }
                                    submissionContentItem.cells = cells
                                    contentItems.add(submissionContentItem)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each input is handled by its type. Inputs whose data is not InputData, or whose type is
        // none of the three below, add nothing.
        for (index in userInputList.indices) {
            val inputs = userInputList[index]
            val submissionContentItem = SubmissionContentItem()
            val userSelection = StringBuilder()
            val listId = ArrayList<String>()
            val questionId = inputs.id
            val type = inputs.type
            val inputData = inputs.inputData
            if (inputData is CheckAnswerRequest.InputData) {
                val selectedIndex = inputData.selectedIndex
                val selectedIndices = inputData.selectedIndices
                val userResponse = inputData.userResponse
                // Multiple choice is sent as a ContentItem rather than a SubmissionContentItem.
                // The single index comes first as a string, then the indices string; for example,
                // index 1 and indices "1,2" give ["1","1,2"].
                if ("multipleChoiceInteraction".equals(type, ignoreCase = true)) {
                    val contentItem = ContentItem()
                    contentItem.id = questionId
                    contentItem.type = type
                    contentItem.userSelection = ArrayList()
                    if (selectedIndex != null && -1 != selectedIndex) {
                        contentItem.userSelection?.add(selectedIndex.toString())
                    }
                    if (!TextUtils.isEmpty(selectedIndices)) {
                        contentItem.userSelection?.add(selectedIndices)
                    }
                    contentItems.add(contentItem)
                    // Nested choice fields are added right after their option, so they follow it
                    // in the list.
                    addInlineAnswers(inputData, displayItems, contentItems)
                } else if ("inlineChoiceInteraction".equals(type, ignoreCase = true)) {
                    submissionContentItem.id = questionId
                    submissionContentItem.type = "inlineChoiceInteraction"
                    // The index is turned into a choice id through findChoiceId; -1 or a failed
                    // lookup sends an empty selection list.
                    if (selectedIndex != null && -1 != selectedIndex) {
                        userSelection.append(findChoiceId(questionId, displayItems, selectedIndex))
                    }
                    if (!TextUtils.isEmpty(userSelection.toString())) {
                        listId.add(userSelection.toString())
                    }
                    submissionContentItem.userSelection = listId
                    contentItems.add(submissionContentItem)
                } else if ("textEntryInteraction".equals(type, ignoreCase = true)) {
                    submissionContentItem.id = questionId
                    submissionContentItem.type = type
                    submissionContentItem.accessible = false
                    submissionContentItem.checkParens = true
                    submissionContentItem.rowsFilled = true
                    // The builder starts empty, so the text is sent as given.
                    submissionContentItem.userResponse = userSelection.append(userResponse).toString()
                    contentItems.add(submissionContentItem)
                }
            }
        }
        return contentItems
    }

    /**
     * Builds one accounting-table submission from nested answer lists: rows of columns of maps,
     * each non-null map value becoming a cell. The key decides the cell kind: "responseItem" gives
     * a list cell with a 1-based item, "userResponse" an input field, and any other key a text
     * input. Null answerData returns null.
     */
    @JvmStatic
    fun buildAccountingTableSubmission(answerData: AnswerData?, nextLineMode: Boolean): Any? {
        if (answerData == null) return null
        val submissionContentItem = SubmissionContentItem()
        submissionContentItem.type = "accountingTableInteraction"
        val cells = ArrayList<CellInput>()
        val accountTableAnswerList = answerData.accountTableAnswerList
        if (accountTableAnswerList != null) {
            for (inputs in accountTableAnswerList) {
                val inputData = inputs.inputData
                if (inputData != null) {
                    // rowIndex and columnIndex are positions in the nested lists; cells that are
                    // not HashMap are skipped.
                    inputData.forEachIndexed { rowIndex, value ->
                        value.forEachIndexed { columnIndex, tableResponse ->
                            if (tableResponse is HashMap<*, *>) {
                                for (key in tableResponse.keys) {
                                    if (tableResponse[key] != null) {
                                        val cellInput = CellInput()
                                        // In next-line mode the row is shifted up by one less than
                                        // the number of new-line rows. For example, row 4 with 3
                                        // new-line rows gives 2. With no new-line rows the row
                                        // keeps CellInput's default.
                                        if (nextLineMode) {
                                            val newLineRows = AccountTableHelper.getNewLineRows()
                                            if (newLineRows != null) {
                                                cellInput.row = rowIndex - (newLineRows.size - 1)
                                            }
                                        } else {
                                            cellInput.row = rowIndex
                                        }
                                        cellInput.column = columnIndex
                                        if (key == "responseItem") {
                                            // The stored value must be an Int; 0 is sent as "1".
                                            cellInput.responseItem = ((tableResponse[key] as Int) + 1).toString()
                                            cellInput.type = "inputlist"
                                        } else if (key == "userResponse") {
                                            cellInput.userResponse = tableResponse[key].toString()
                                            cellInput.type = "inputfield"
                                        } else {
                                            cellInput.userResponse = tableResponse[key].toString()
                                            cellInput.type = "textinput"
                                        }
                                        cells.add(cellInput)
                                    }
                                }
                            }
                        }
                    }
                }
                // The id is set once per answer entry, so with several entries the last one's id
                // is kept.
                submissionContentItem.id = inputs.id
            }
        }
        submissionContentItem.cells = cells
        return submissionContentItem
    }

    /**
     * Returns the stored code-input items unchanged. Null answerData gives an empty list;
     * otherwise codeInputContentItems must be non-null.
     */
    @JvmStatic
    fun buildCodeInputSubmission(answerData: AnswerData?): ArrayList<Any> {
        val contentItems = ArrayList<Any>()
        if (answerData != null) {
            val codeInputContentItems = answerData.codeInputRequestItem?.codeInputContentItems
            // The list is copied with addAll, so later changes to the result do not alter the
            // answer data's list.
            contentItems.addAll(codeInputContentItems!!)
        }
        return contentItems
    }

    /**
     * Builds submission items for fill-in-the-blank answers. On skip with answers,
     * buildFibSubmissions merges them with blank items. On skip without answers, every interactive
     * id of each unanswered FibFrData gets a blank item. Without a skip, one item per answer
     * carries its inline choice id or text.
     */
    @JvmStatic
    fun buildFibAnswerSubmission(
        answerData: AnswerData,
        displayItems: DisplayItems,
        isSkipButtonClicked: Boolean
    ): ArrayList<Any> {
        if (isSkipButtonClicked) {
            if (answerData.answerList != null && answerData.answerList!!.isNotEmpty()) {
                // The answer list is assumed to hold CheckAnswerRequest.Inputs; the cast is not
                // checked at runtime.
                @Suppress("UNCHECKED_CAST")
                return buildFibSubmissions(
                    answerData.answerList as ArrayList<CheckAnswerRequest.Inputs>,
                    displayItems
                )
            }
            // No answers were given, so every open blank is sent empty, without consulting
            // answeredQuestionsMap.
            val emptyItems = ArrayList<Any>()
            val questions = displayItems.displayItems
            if (questions != null) {
                for (questionResponse in questions) {
                    val dataList = questionResponse.assessmentDataList
                    if (dataList != null) {
                        for (assessmentData in dataList) {
                            if (!assessmentData.isAnswered && assessmentData is FibFrData) {
                                val interactiveIds = assessmentData.interactiveIds
                                if (interactiveIds != null) {
                                    for (id in interactiveIds) {
                                        emptyItems.add(createInteractionItem(id, assessmentData.assessmentType))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return emptyItems
        }
        // Each answer adds one item. An item whose type is neither inline choice nor text entry,
        // or whose data is not InputData, carries only the id.
        val contentItems = ArrayList<Any>()
        val answerList = answerData.answerList
        if (answerList != null) {
            for (inputs in answerList) {
                val listId = ArrayList<String>()
                val submissionContentItem = SubmissionContentItem()
                submissionContentItem.id = inputs.id
                val userSelection = StringBuilder()
                // Inline choices send the looked-up choice id, and text entries send the text;
                // empty text leaves userResponse unset.
                if (inputs.inputData is CheckAnswerRequest.InputData) {
                    if ("inlineChoiceInteraction".equals(inputs.type, ignoreCase = true)) {
                        submissionContentItem.type = "inlineChoiceInteraction"
                        val selectedIndex = (inputs.inputData as CheckAnswerRequest.InputData).selectedIndex
                        if (selectedIndex != null && -1 != selectedIndex) {
                            userSelection.append(
                                findChoiceId(submissionContentItem.id!!, displayItems, selectedIndex)
                            )
                        }
                        if (!TextUtils.isEmpty(userSelection.toString())) {
                            listId.add(userSelection.toString())
                        }
                        submissionContentItem.userSelection = listId
                    }
                    if ("textEntryInteraction".equals(inputs.type, ignoreCase = true)) {
                        submissionContentItem.type = "textEntryInteraction"
                        val userResponse = (inputs.inputData as CheckAnswerRequest.InputData).userResponse
                        if (!TextUtils.isEmpty(userResponse)) {
                            submissionContentItem.accessible = false
                            submissionContentItem.checkParens = true
                            submissionContentItem.rowsFilled = true
                            userSelection.append(userResponse)
                        }
                        if (!TextUtils.isEmpty(userSelection.toString())) {
                            submissionContentItem.userResponse = userSelection.toString()
                        }
                    }
                }
                contentItems.add(submissionContentItem)
            }
        }
        return contentItems
    }

    /**
     * Builds a graph submission. A cursor graph becomes an XYCursorSubmissionContent holding the
     * last cursor object. Any other type becomes a SubmissionContentItem listing every drawn
     * object from all answer entries, in order. Null answerData returns null.
     */
    @JvmStatic
    fun buildGraphSubmission(answerData: AnswerData?): Any? {
        if (answerData == null) return null
        val submissionContentItem = SubmissionContentItem()
        var result: Any = submissionContentItem
        val xyCursorContent = XYCursorSubmissionContent()
        // The type is compared exactly, so "XYCursor" in another case takes the object-list path.
        if (answerData.type == "xycursor") {
            xyCursorContent.id = answerData.id
            xyCursorContent.type = answerData.type
            val graphAnswerList = answerData.graphAnswerList
            if (graphAnswerList != null) {
                for (inputs in graphAnswerList) {
                    val inputData = inputs.inputData
                    if (inputData is GraphCheckAnswerRequest.XYCursorInputData) {
                        // Each cursor entry replaces the previous one, so the last wins; its
                        // objects must be a JsonObject.
                        xyCursorContent.userResponse = inputData.xyCursorObjects as JsonObject
                    }
                }
            }
            result = xyCursorContent
        } else {
            submissionContentItem.id = answerData.id
            submissionContentItem.type = answerData.type
            val graphObjects = ArrayList<JsonElement>()
            val graphAnswerList = answerData.graphAnswerList
            if (graphAnswerList != null) {
                for (inputs in graphAnswerList) {
                    val inputData = inputs.inputData
                    if (inputData is GraphCheckAnswerRequest.InputData) {
                        // Objects must be a JsonArray; elements from every entry are appended in
                        // turn.
                        for (graphObject in inputData.objects as JsonArray) {
                            graphObjects.add(graphObject)
                        }
                    }
                }
            }
            submissionContentItem.graphObjects = graphObjects
        }
        return result
    }

    /**
     * The id and type come from the first matching data found by collectMatchingIds in the display
     * items, not from answerData; only the user response comes from the answers. Null answerData
     * returns null.
     */
    @JvmStatic
    fun buildMatchingSubmission(displayItems: DisplayItems, answerData: AnswerData?): Any? {
        if (answerData == null) return null
        val matchingContentItem = MatchingContentItem()
        val idAndType = collectMatchingIds(displayItems)
        matchingContentItem.type = idAndType["type"]
        matchingContentItem.userResponse = answerData.matchingAnswerList
        matchingContentItem.id = idAndType["id"]
        return matchingContentItem
    }

    /**
     * Builds the multiple-choice item from a comma-separated selection. For example, "a,b" gives
     * ["a","b"]. Empty or null selection sends an empty list. Null answerData returns null.
     */
    @JvmStatic
    fun buildMcqSubmission(answerData: McqAnswerData?): Any? {
        if (answerData == null) return null
        val submissionContentItem = SubmissionContentItem()
        submissionContentItem.id = answerData.id
        submissionContentItem.type = "multipleChoiceInteraction"
        submissionContentItem.userSelection = ArrayList()
        // split keeps empty pieces, so "a,,b" gives ["a","","b"].
        if (!TextUtils.isEmpty(answerData.selectedAnswer)) {
            submissionContentItem.userSelection?.addAll(answerData.selectedAnswer.split(","))
        }
        return submissionContentItem
    }

    /**
     * Copies type, id and the vocabulary answers into a VocabSubmissionItem. Null answerData
     * returns null.
     */
    @JvmStatic
    fun buildVocabSubmission(answerData: AnswerData?): Any? {
        if (answerData == null) return null
        val vocabSubmissionItem = VocabSubmissionItem()
        vocabSubmissionItem.type = answerData.type
        vocabSubmissionItem.userResponse = answerData.vocabAnswerList
        vocabSubmissionItem.id = answerData.id
        return vocabSubmissionItem
    }

    /**
     * Unpacks a response for applyCodeInputState with isPreviousAttempt left at its default. Other
     * argument types and a null state leave the question unchanged.
     */
    @JvmStatic
    fun applyCodeInputResponse(question: SingleDisplayItem, feedback: Any?) {
        var settings: Settings? = null
        var state: State? = null
        if (feedback is PufAssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        } else if (feedback is AssessmentQuestionsResponse) {
            state = feedback.state
            settings = feedback.settings
        }
        if (state != null) {
            applyCodeInputState(state, question, settings)
        }
    }

    /**
     * Applies graded state to a fill-in-the-blank question. For the part whose id equals the
     * question id, each content item updates or creates the FeedBack under its id in the data's
     * map, typed as inline choice when the item has choices and as text entry otherwise. A
     * completed part with no items marks every interactive id answered. quizFeedBackMapper then
     * points at the same map.
     */
    fun applyFibState(
        state: State?,
        singleDisplayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        settings: Settings?
    ) {
        // assessmentData must be FibFrData; any other type throws here.
        val fibFrData = assessmentData as FibFrData
        val hashMap = fibFrData.quizFeedBackHashMap
        val parts = state?.parts
        val deliveryMode = settings?.deliveryMode
        if (state != null) {
            singleDisplayItem.questionPartsRemaining = state.partsRemaining
        }
        var attempted = false
        // parts must be non-null, which also means state must be non-null.
        for (part in parts!!) {
            if (singleDisplayItem.id.equals(part.id, ignoreCase = true)) {
                val feedback = part.feedback
                val triesRemaining = part.triesRemaining
                val triesUsed = part.triesUsed
                val triesAvailable = part.triesAvailable
                var submitId = part.id
                if (submitId == null) submitId = ""
                val maxAttempts = part.maxTries
                val feedBack = FeedBack()
                // True for a completed part whether right or wrong; it sets the answered flags and
                // decides the empty-items branch.
                val isResponseCorrect = part.inputState.equals("completed", true)
                val inputState = part.inputState
                val contentItems = part.contentItems
                if (contentItems != null) {
                    if (!contentItems.isEmpty()) {
                        val tdxChoices = fibFrData.choicesDataHashMap
                        var choicesArray: Array<TdxChoice>? = null
                        for (item in contentItems) {
                            // Item feedback takes precedence over part feedback; once attempted is
                            // true it stays true for later items.
                            val fb = if (item.feedback != null) item.feedback else feedback
                            if (fb != null) {
                                attempted = true
                            }
                            if (attempted) {
                                singleDisplayItem.isAttempted = true
                            }
                            if (tdxChoices != null && !tdxChoices.isEmpty()) {
                                // Choices are looked up by item id. With an empty or null choice
                                // map, choicesArray keeps the value from the previous item.
                                choicesArray = tdxChoices[item.id]
                            }
                            if (hashMap != null) {
                                // An existing FeedBack for the item is reused and updated in
                                // place, so fields this pass does not touch keep their values.
                                val feedBackNew = hashMap[item.id]
                                val feedBackNew1 = buildItemFeedback(
                                    feedBackNew, item, fb, triesRemaining,
                                    triesUsed, submitId, triesAvailable, maxAttempts
                                )
                                // Choice feedback resolves the chosen and correct choice texts and
                                // their indices from the ids filled in by buildItemFeedback.
                                if (choicesArray != null && choicesArray.isNotEmpty()) {
                                    feedBackNew1.questionType = "inlineChoiceInteraction"
                                    fillChoiceFeedback(choicesArray, feedBackNew1)
                                } else {
                                    feedBackNew1.questionType = "textEntryInteraction"
                                }
                                hashMap[item.id!!] = feedBackNew1
                            }
                        }
                    } else if (isResponseCorrect) {
                        // Assigned rather than raised, so with no part feedback summative points
                        // are not written.
                        attempted = feedback != null
                        fillAttemptFeedback(
                            feedBack, feedback, triesRemaining, triesUsed,
                            submitId, triesAvailable, maxAttempts
                        )
                        // Ids without a map entry all share the one part-level FeedBack, so the
                        // last id's questionType applies to each of them.
                        val interactiveIds = singleDisplayItem.interactiveIds
                        if (interactiveIds != null) {
                            for (interactiveId in interactiveIds) {
                                // The map must be non-null on this path.
                                var feedBackNew = hashMap!![interactiveId]
                                if (feedBackNew == null) {
                                    feedBackNew = feedBack
                                }
                                feedBackNew.isAnswered = true
                                // An empty or null choice map means text entry for every id.
                                val tdxChoices =
                                    if (fibFrData.choicesDataHashMap == null || fibFrData.choicesDataHashMap!!.isEmpty()) {
                                        null
                                    } else {
                                        fibFrData.choicesDataHashMap!![interactiveId]
                                    }
                                if (tdxChoices != null && tdxChoices.isNotEmpty()) {
                                    feedBackNew.questionType = "inlineChoiceInteraction"
                                    fillChoiceFeedback(tdxChoices, feedBackNew)
                                } else {
                                    feedBackNew.questionType = "textEntryInteraction"
                                }
                                hashMap[interactiveId] = feedBackNew
                            }
                        }
                    }
                }
                // Summative points wait for an attempt; other modes write points, try counts and
                // the question's inlineFeedback.
                if ("summative".equals(deliveryMode, ignoreCase = true)) {
                    if (attempted) {
                        singleDisplayItem.pointsEarned =
                            if (state!!.pointsEarned >= 0) state.pointsEarned else -1f
                        if (settings != null) {
                            singleDisplayItem.points = if (settings.maxScore >= 0) {
                                settings.maxScore.toInt()
                            } else {
                                -1
                            }
                            singleDisplayItem.pointsAvailable = if (settings.maxScore >= 0) {
                                settings.maxScore.toInt()
                            } else {
                                -1
                            }
                        }
                    }
                } else {
                    singleDisplayItem.pointsEarned =
                        if (state!!.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        singleDisplayItem.points = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                        singleDisplayItem.pointsAvailable = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                    }
                    // Try counts and inputState go on the part-level FeedBack, which becomes the
                    // question's inline feedback only outside summative mode.
                    feedBack.noOfAttemptLeft = triesRemaining
                    feedBack.maxTries = maxAttempts
                    feedBack.triesUsed = part.triesUsed
                    feedBack.partId = part.id
                    if (part.triesAvailable != null) {
                        feedBack.triesAvailable = part.triesAvailable
                    }
                    feedBack.inputState = inputState
                    // Update question level inline feedback
                    singleDisplayItem.inlineFeedback = feedBack
                }
                // The answered flags follow the part's completion, so an incomplete part turns try
                // again on.
                fibFrData.isAnswered = isResponseCorrect
                singleDisplayItem.isTryAgainEnabled = !isResponseCorrect
                singleDisplayItem.isAnswered = isResponseCorrect
                if (hashMap != null) {
                    // The mapper refers to the same map object, so later writes to either one are
                    // seen through both.
                    fibFrData.quizFeedBackMapper = hashMap
                }
            }
        }
    }

    /**
     * Applies graded state to a matching question where each bin holds one choice. Bins come
     * grouped in lists from matchingBins. Feedback fallback and tries come from parts[0]. Each
     * matching content item sets every bin's user index, then its correct index once completed.
     * The question counts as correct when no bin-type entry is wrong.
     */
    fun applyMatchingState(state: State?, question: SingleDisplayItem, settings: Settings?) {
        val dataList = question.assessmentDataList
        if (dataList == null || dataList.isEmpty() || dataList.size <= 0) return
        val mode = settings?.deliveryMode
        lateinit var matchingData: MatchingData
        // No break, so the last MatchingData is used; the question must hold one because the
        // variable is lateinit.
        for (i in dataList.indices) {
            if (dataList[i] is MatchingData) {
                matchingData = dataList[i] as MatchingData
            }
        }
        if (state == null) return
        question.questionPartsRemaining = state.partsRemaining
        val parts = state.parts
        // Safe calls cover a null parts list; a non-null list must hold at least one part.
        val feedback = parts?.get(0)?.feedback
        val remaining = parts?.get(0)?.triesRemaining
        val tries = parts?.get(0)?.triesUsed
        val avail = parts?.get(0)?.triesAvailable
        val partId = parts?.get(0)?.id
        val maxAttempts = parts?.get(0)?.maxTries
        val feedBack = FeedBack()
        val hashMap = matchingData.quizFeedBackHashMap
        val questionId = question.id
        if (hashMap != null) hashMap[questionId] = feedBack
        if (parts == null) return
        var state1: String? = null
        // Collects one content list per part; state1 ends as the last part's inputState.
        val contentItemLists = parts.map { part ->
            state1 = part.inputState
            part.contentItems
        }
        var completed = false
        var isEachCorrect = false
        var isResponseCorrect = false
        for (contentItems in contentItemLists) {
            if (contentItems != null) {
                for (item in contentItems) {
                    if (item.id.equals(questionId, ignoreCase = true)) {
                        val fb = if (item.feedback != null) item.feedback else feedback
                        if (fb != null) {
                            completed = true
                        }
                        isResponseCorrect = item.completion.equals("completed", true)
                        if (item.correctness.equals("correct", true)) {
                            isEachCorrect = true
                        }
                        if (item.matchingUserResponse != null) {
                            val matchingBins = matchingData.matchingBins
                            if (matchingBins != null) {
                                // Bins are grouped in lists read by position from 0 to size() - 1.
                                for (i in 0 until matchingBins.size()) {
                                    val matchingBinList = matchingBins.get(i)
                                    for (matchingBin in matchingBinList) {
                                        // Each bin takes the first index of the first response
                                        // whose binIdRef contains the bin id. For example,
                                        // choiceIndexes [4,1] gives 4. No response gives -1.
                                        // binIdRef and the bin id must be non-null.
                                        val userSelectedChoiceIndex: Int? = item.matchingUserResponse
                                            ?.firstOrNull { it.binIdRef!!.contains(matchingBin.id!!, false) }
                                            ?.choiceIndexes?.get(0)
                                        matchingBin.userSelectedChoiceIndex = userSelectedChoiceIndex ?: -1
                                        if (-1 != matchingBin.userSelectedChoiceIndex) {
                                            val choices = matchingData.choices
                                            if (choices != null) {
                                                if (!matchingData.isChoiceReusable) {
                                                    // The index goes straight into choices and must be
                                                    // in range; reusable choices are not marked.
                                                    choices[matchingBin.userSelectedChoiceIndex].isSelected =
                                                        true
                                                }
                                            }
                                        }
                                    }
                                }
                                // The question is marked attempted only when the item carries a
                                // user response and feedback was seen.
                                if (completed) {
                                    question.isAttempted = true
                                }
                            }
                        } else {
                            // With no response every bin goes back to -1; choice selection flags
                            // are left as they were.
                            val matchingBins = matchingData.matchingBins
                            if (matchingBins != null) {
                                for (j in 0 until matchingBins.size()) {
                                    val matchingBinList = matchingBins.get(j)
                                    for (matchingBin in matchingBinList) {
                                        matchingBin.userSelectedChoiceIndex = -1
                                    }
                                }
                            }
                        }
                        // Correct answers are applied only once the item is completed; bins
                        // without a correct-answer entry keep their previous correct index and
                        // isCorrect.
                        if (isResponseCorrect && item.matchingCorrectAnswer != null) {
                            val matchingBins = matchingData.matchingBins
                            if (matchingBins != null) {
                                for (j in 0 until matchingBins.size()) {
                                    val matchingBinList = matchingBins.get(j)
                                    for (matchingBin in matchingBinList) {
                                        val correctInputs = item.matchingCorrectAnswer
                                            ?.firstOrNull { it.binIdRef!!.contains(matchingBin.id!!, false) }
                                        if (correctInputs != null) {
                                            // The first correct index is used, -1 when the list is
                                            // missing, and isCorrect compares it with the user's
                                            // index.
                                            val correctChoiceIndex: Int? = correctInputs.choiceIndexes?.get(0)
                                            matchingBin.correctChoiceIndex = correctChoiceIndex ?: -1
                                            matchingBin.isCorrect =
                                                matchingBin.userSelectedChoiceIndex == matchingBin.correctChoiceIndex
                                        }
                                    }
                                }
                                // Only entries whose contentType contains "bin" are counted, so
                                // other entries in the lists do not affect the result; contentType
                                // must be non-null.
                                val inCorrectFilterdBins: MutableList<MatchingBins> = ArrayList()
                                for (j in 0 until matchingBins.size()) {
                                    val matchingBinList = matchingBins.get(j)
                                    inCorrectFilterdBins.addAll(
                                        matchingBinList.filter {
                                                bins -> bins.contentType!!.contains("bin", false) && !bins.isCorrect
                                        }
                                    )
                                }
                                // Assigned both ways: true when no counted bin is wrong, false
                                // otherwise.
                                matchingData.isAnsweredCorrect = inCorrectFilterdBins.isEmpty()
                            }
                        }
                        if (fb != null) {
                            if (fb.title != null) {
                                feedBack.correctnessTitle = fb.title
                            }
                            if (fb.content != null) {
                                val feedBackMessage = PopupItem()
                                feedBackMessage.textDataList = CiteContentConverter.createTextData(fb.content)
                                if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                    feedBack.feedbackMessage = feedBackMessage
                                }
                            } else if (fb.contentList != null) {
                                val feedBackMessage = PopupItem()
                                feedBackMessage.textDataList =
                                    QuestionDisplayBuilder.toTextData(fb.contentList)
                                if (feedBackMessage.textDataList != null && !feedBackMessage.textDataList.isEmpty()) {
                                    feedBack.feedbackMessage = feedBackMessage
                                }
                            }
                        }
                    }
                }
            }
            // This block sits inside the per-part loop, so it repeats for each part and the last
            // pass decides the stored flags and points.
            if ("summative".equals(mode, ignoreCase = true)) {
                if (completed) {
                    question.pointsEarned =
                        if (state.pointsEarned >= 0) state.pointsEarned else -1f
                    if (settings != null) {
                        question.points = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                        question.pointsAvailable = if (settings.maxScore >= 0) {
                            settings.maxScore.toInt()
                        } else {
                            -1
                        }
                    }
                }
            } else {
                question.pointsEarned =
                    if (state.pointsEarned >= 0) state.pointsEarned else -1f
                if (settings != null) {
                    question.points = if (settings.maxScore >= 0) {
                        settings.maxScore.toInt()
                    } else {
                        -1
                    }
                    question.pointsAvailable = if (settings.maxScore >= 0) {
                        settings.maxScore.toInt()
                    } else {
                        -1
                    }
                }
                if (remaining != null) {
                    feedBack.noOfAttemptLeft = remaining
                }
                if (maxAttempts != null) {
                    feedBack.maxTries = maxAttempts
                }
                if (tries != null) {
                    feedBack.triesUsed = tries
                    feedBack.partId = partId
                }
                if (avail != null) {
                    feedBack.triesAvailable = avail
                }
            }
            // isAnswered and try again follow the last matching item's completion; isCorrect is
            // true if any matching item was correct.
            matchingData.isAnswered = isResponseCorrect
            feedBack.isCorrect = isEachCorrect
            question.isTryAgainEnabled = !isResponseCorrect
            question.isAnswered = isResponseCorrect
            feedBack.isAnswered = isResponseCorrect
            feedBack.inputState = state1
            if (hashMap != null) {
                hashMap[questionId] = feedBack
            }
        }
    }

    /**
     * Copies only the parts remaining from the state; a null state leaves the question unchanged.
     */
    fun applyPartsRemaining(
        state: State?,
        singleDisplayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        settings: Settings?
    ) {
        if (state != null) {
            singleDisplayItem.questionPartsRemaining = state.partsRemaining
        }
    }
}
