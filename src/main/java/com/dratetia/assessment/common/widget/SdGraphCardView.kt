/*
 * Shows an interactive graph question inside a card and turns what the user draws into stored
 * state and answer data. bindItem must run first, since it sets graphData, which nearly every
 * other member reads; setCardPosition and setOnItemListener must run before setAssessment or
 * submitAnswer, which read the position and call the listener. bindItem starts loading the graph,
 * and the graph view reports back through onLoadingChanged, which shows the graph and replays
 * saved drawings. setAssessment parses new input JSON into graphData.listGraphInputData, and the
 * input getters, hasUserInput and submitAnswer read that list back, branching on assessment type
 * 20 (JSON object) or 5 (JSON array).
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest.InputData
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest.Inputs
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest.XYCursorInputData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable

import assessment.ui2.AddLogger
import assessment.ui2.ProgramKind

/**
 * Acts as the graph view's load listener and as an assessment card host.
 */
class SdGraphCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), InteractiveGraphView.OnLoadStateListener, AssessmentHandler, AssessmentCardLayout.AssessmentViewHost {
    /**
     * Set only by setOnItemListener; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    /**
     * Set by bindItem, which also sets graphData below.
     */
    private lateinit var singleDisplayItem: SingleDisplayItem
    /**
     * Set only by setCardPosition.
     */
    private lateinit var cardPositionData: CardPositionData
    private lateinit var graphData: GraphData
    private val progressBar: ProgressBar
    private val graphView: InteractiveGraphView
    private val cardFrame: View
    /**
     * Used as the tag for error logging.
     */
    private val className: String = this.javaClass.simpleName
    override fun setPlatformType(platformType: ProgramKind?) {

    }

    init {
        inflate(context, R.layout.card_sd_graph, this)

        cardFrame = findViewById<View>(R.id.sd_graph_card_frame)
        graphView = findViewById(R.id.sd_graph_card_view)
        // Registers this card so the graph view calls onLoadingChanged when loading ends.
        graphView.setOnGraphLoadedListener(this)
        progressBar = findViewById(R.id.sd_graph_progressBar)
    }

    /**
     * Posts to the main looper so the view changes run on the main thread, whichever thread calls
     * this.
     */
    override fun onLoadingChanged(isSuccess: Boolean) {
        Handler(Looper.getMainLooper()).post {
            updateVisibility(this, isSuccess)
        }
    }

    /**
     * The graph view gets the raw JSON together with the assessment type.
     */
    private fun loadGraph() {
        val data = graphData.sdGraphJson
        graphView.setGraphData(data, graphData.assessmentType)
    }

    /**
     * check that user has attempted the question
     */
    private fun hasUserInput(): Boolean {
        if (graphData.assessmentType == 20) {
            val objects: JsonObject? = xYCursorInputData
            if (objects != null && objects.size() > 0) {
                return true
            }
        } else if (graphData.assessmentType == 5) {
            val objects: JsonArray? = userInputData
            if (objects != null && objects.size() > 0) {
                return true
            }
        }
        return false
    }

    /**
     * When true, hides the spinner, shows the graph and restores earlier drawings. When false, the
     * spinner stays visible and the graph is hidden.
     */
    private fun updateVisibility(view: SdGraphCardView, visibility: Boolean) {
        view.progressBar.visibility = if (visibility) GONE else VISIBLE
        view.graphView.visibility = if (visibility) VISIBLE else GONE
        if (visibility) restoreDrawnObjects()
    }

    private fun restoreDrawnObjects() {
        // An empty or null string skips the restore, so the graph keeps what it loaded.
        if (!TextUtils.isEmpty(graphData.sdGraphDrawnObjects)) {
            graphView.setInputData(graphData.sdGraphDrawnObjects)
        }
    }

    /**
     * Other assessment types keep their current description, but the focus event is still sent.
     */
    private fun updateAccessibility() {
        // assessment type 20 is the XY cursor graph, 5 the SD graph
        if (20 == graphData.assessmentType) {
            cardFrame.contentDescription = resources.getString(R.string.a11y_xy_cursor)
        } else if (5 == graphData.assessmentType) {
            cardFrame.contentDescription = resources.getString(R.string.a11y_sd_graph)
        }
        cardFrame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }


    /**
     * Flattens every JsonArray entry in listGraphInputData into one new array and skips JsonObject
     * entries. For example, entries [[a,b],[c]] give [a,b,c]. An empty list gives null. A
     * non-empty list with no arrays gives an empty array. submitAnswer reads this for type 5.
     */
    private val inputData: JsonArray?
        get() {
            if (!graphData.listGraphInputData.isEmpty()) {
                val inputs = JsonArray()
                for (graphInput in graphData.listGraphInputData) {
                    if (graphInput is JsonArray) {
                        val graphArray = graphInput
                        if (graphArray.size() > 0) {
                            for (object1 in graphArray) {
                                inputs.add(object1)
                            }
                        }
                    }
                }
                return inputs
            }

            return null

        }

    /**
     * Flattens the stored arrays in the same way as inputData. setAssessment and hasUserInput read
     * it.
     */
    private val userInputData: JsonArray?
        get() {
            if (!graphData.listGraphInputData.isEmpty()) {
                val inputs = JsonArray()
                for (graphInput in graphData.listGraphInputData) {
                    if (graphInput is JsonArray) {
                        val graphArray = graphInput
                        if (graphArray.size() > 0) {
                            for (object1 in graphArray) {
                                inputs.add(object1)
                            }
                        }
                    }
                }
                return inputs
            }

            return null

        }

    /**
     * Returns the last non-empty JsonObject in the list, meaning the stored instance itself. For
     * example, [{}, {x:1}] gives {x:1}. If there is no such object, it returns a fresh empty
     * object. An empty list gives null.
     */
    private val xYCursorInputData: JsonObject?
        get() {
            if (!graphData.listGraphInputData.isEmpty()) {
                var xyScoreObjects = JsonObject()
                for (graphInput in graphData.listGraphInputData) {
                    if (graphInput is JsonObject) {
                        val graphArray = graphInput
                        if (graphArray.size() > 0) {
                            xyScoreObjects = graphArray
                        }
                    }
                }
                return xyScoreObjects
            }

            return null

        }

    /**
     * Picks the object in the same way as xYCursorInputData; submitAnswer reads this for type 20.
     */
    private val xyCursorInputData: JsonObject?
        get() {
            if (!graphData.listGraphInputData.isEmpty()) {
                var xyScoreObjects = JsonObject()
                for (graphInput in graphData.listGraphInputData) {
                    if (graphInput is JsonObject) {
                        val graphArray = graphInput
                        if (graphArray.size() > 0) {
                            xyScoreObjects = graphArray
                        }
                    }
                }
                return xyScoreObjects
            }

            return null

        }

    /**
     * Checks the saved drawing string rather than listGraphInputData. A null string parses to null
     * and gives false. Malformed JSON is logged and gives false.
     */
    fun hasSavedInput(): Boolean {
        val inputJson = graphData.sdGraphDrawnObjects
        if (20 == graphData.assessmentType) {
            try {
                val xyObjects = Gson().fromJson(inputJson, JsonObject::class.java)
                return xyObjects != null && xyObjects.size() > 0
            } catch (e: Exception) {
                AddLogger.logError(className, e.toString())
                return false
            }

        } else if (5 == graphData.assessmentType) {
            try {
                val graphInputs = Gson().fromJson(inputJson, JsonArray::class.java)
                return graphInputs != null && graphInputs.size() > 0
            } catch (e: Exception) {
                AddLogger.logError(className, e.toString())
                return false
            }
        }
        return false

    }

    /**
     * Throws if setCardPosition has not been called.
     */
    val cardPosition: CardPositionData
        get() {
            return cardPositionData
        }

    override fun reset() {}
    /**
     * Copies correctness from the feedback entry stored under this item's id, if there is one,
     * before returning the shared graphData.
     */
    override fun getAssessment(): AssessmentData {
        val feedBackHashMap = graphData.quizFeedBackMapper
        if (feedBackHashMap != null && !feedBackHashMap.isEmpty()) {
            val feedBack = feedBackHashMap[graphData.id]
            if (feedBack != null) {
                graphData.isAnsweredCorrect = feedBack.isCorrect
            }
        }
        return graphData
    }

    /**
     * The cast throws ClassCastException for any other AssessmentData type.
     */
    override fun bindItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: Refreshable
    ) {
        singleDisplayItem = displayItem
        graphData = assessmentData as GraphData
        // Challenging questions count as answered as soon as they are bound.
        if (displayItem.isChallengingQuestion) {
            singleDisplayItem.setAnswered(true)
            graphData.isAnswered = true
        }
        updateAccessibility()
        // Loading is asynchronous; visibility and restored drawings follow in onLoadingChanged.
        loadGraph()
    }

    /**
     * Input that is not GraphData is ignored entirely.
     */
    override fun setAssessment(assessmentData: AssessmentData) {
        if (assessmentData is GraphData) {
            val sdGraphInput = assessmentData.userInputData
            graphView.setInputData(sdGraphInput)

            // Mark the attempt as changed when the new input differs from the stored one
            try {
                if (!TextUtils.isEmpty(assessmentData.userInputData)) {
                    if (graphData.listGraphInputData.size == 0) {
                        singleDisplayItem.isAttemptChanged = true
                    } else if (graphData.listGraphInputData[0].toString() != assessmentData.userInputData) {
                        singleDisplayItem.isAttemptChanged = true
                    }
                } else {
                    singleDisplayItem.isAttemptChanged = false
                }
            } catch (ex: Exception) {
                singleDisplayItem.isAttemptChanged = false
            }


            // Clearing first means the list holds only the latest input.
            if (graphData.listGraphInputData.size > 0) graphData.listGraphInputData.clear()
            if (!TextUtils.isEmpty(sdGraphInput)) {
                // Parse errors from this call are not caught in this method.
                val jsonElement = JsonParser().parse(sdGraphInput)
                if (jsonElement != null && jsonElement.isJsonArray) {
                    val jsonArray = jsonElement.asJsonArray
                    if (jsonArray != null) {
                        graphData.listGraphInputData.add(jsonArray)
                        // After the add, this is the flattened copy of the new array. The listener
                        // is notified, and the text is saved so restoreDrawnObjects and
                        // hasSavedInput can see it later.
                        val data1 = userInputData
                        if (data1 != null) {
                            graphData.isChoiceSelected = hasUserInput()
                            onAssessmentItemsListener.onInputChanged(data1, cardPositionData)
                            graphData.sdGraphDrawnObjects = data1.toString()
                        }
                    } else {
                        graphData.sdGraphDrawnObjects = null
                    }
                } else if (jsonElement != null && jsonElement.isJsonObject) {
                    val jsonXYArray = jsonElement.asJsonObject
                    if (jsonXYArray != null && jsonXYArray.size() > 0) {
                        graphData.listGraphInputData.add(jsonXYArray)
                        val data1 = xYCursorInputData
                        if (data1 != null) {
                            graphData.isChoiceSelected = hasUserInput()
                            onAssessmentItemsListener.onInputChanged(data1, cardPositionData)
                            graphData.sdGraphDrawnObjects = data1.toString()
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds at most one Inputs entry, keyed by the display item's id. Before adding it, the
     * method notifies the listener of the input and of progress. If the type matches neither
     * branch or no input is stored, graphAnswerList is set to an empty list.
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        val answerData = AnswerData()
        val inputsArrayList: ArrayList<Inputs> = ArrayList()
        if (20 == graphData.assessmentType) {
            // This is null only when listGraphInputData is empty; otherwise it is an object,
            // possibly empty, and it is submitted.
            val objects = xyCursorInputData
            if (objects != null) {
                val inputs = Inputs()
                val inputData = XYCursorInputData()
                inputs.id = singleDisplayItem.id
                inputData.xyCursorObjects = objects
                inputs.inputData = inputData
                inputsArrayList.add(inputs)
                onAssessmentItemsListener.onInputChanged(objects, cardPositionData)
                val cardPosition = cardPositionData.cardPosition
                onAssessmentItemsListener.onProgressUpdated(cardPosition, cardPositionData.viewPosition)
            }
        } else if (5 == graphData.assessmentType) {
            // When the list holds only objects, this is an empty array, which is still submitted.
            val objects = inputData
            if (objects != null) {
                val inputs = Inputs()
                val inputData = InputData()
                inputs.id = singleDisplayItem.id
                inputData.objects = objects
                inputs.inputData = inputData
                inputsArrayList.add(inputs)
                onAssessmentItemsListener.onInputChanged(objects, cardPositionData)
                val cardPosition = cardPositionData.cardPosition
                onAssessmentItemsListener.onProgressUpdated(cardPosition, cardPositionData.viewPosition)

            }
        }

        answerData.graphAnswerList = inputsArrayList
        return answerData

    }

    /**
     * Must be called before setAssessment, submitAnswer or cardPosition.
     */
    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Must be called before setAssessment or submitAnswer, which notify this listener.
     */
    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }
}
