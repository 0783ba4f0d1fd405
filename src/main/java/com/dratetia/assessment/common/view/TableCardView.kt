/*
 * Shows one table-type assessment item as a card and turns the learner's per-cell responses into
 * answer request objects. bindItem must run first: it sets tableData, picks an accounting or rich
 * table child view, and copies the item's response map into dataMapper. The same map is handed to
 * the child table view and is later read by the submit path and by the touch handler.
 * setCardPosition and setOnItemListener must also be called before submitting or before a short
 * tap ends, because both paths read those lateinit fields. The companion object renders equation
 * text into bitmaps and interleaves them with text parts to build a spannable.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import assessment.ui2.EquationImages
import assessment.ui2.ProgramKind
import assessment.ui2.SpanTextBuilder
import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.AssessmentCardLayout.AssessmentViewHost
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex
import java.util.Calendar

class TableCardView : FrameLayout, AssessmentHandler, AssessmentViewHost {
    private lateinit var cardPositionData: CardPositionData
    /**
     * Keys are strings: in the accounting path each key is parsed as an integer index into
     * tableData.tableIndexList, and in the rich path each key is sent unchanged as the input id.
     */
    private lateinit var dataMapper: HashMap<String, InteractionData>
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a short tap from a long press.
     */
    private var touchTimeMillis: Long = 0
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private var assessmentCardItemUpdate: Refreshable? = null

    lateinit var baseTableView: TableView
    private lateinit var tableData: TableData
    private lateinit var tableQuestion: SingleDisplayItem

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttribute: Int = 0) : super(
        context,
        attrs,
        defStyleAttribute
    ) {
        // These inflated children do not last, because bindItem calls removeAllViewsInLayout
        // before it adds the table view.
        inflate(context, R.layout.card_table, this)
    }

    companion object SpanFactory {
        @JvmStatic
        fun createSpannable(
            context: Context,
            latex: String?,
            width: Int,
            textColor: Int
        ): SpannableStringBuilder =
            buildEquationSpannable(context, latex, width, textColor)

        @JvmStatic
        fun createLatexSpannable(
            context: Context,
            latex: String?,
            width: Int,
            textColor: Int,
            isLatex: Boolean
        ): SpannableStringBuilder =
            buildEquationSpannable(context, latex, width, textColor, isLatex)

        /**
         * EquationImages fills equationData with bitmaps, which become drawables, and each
         * drawable is paired with the text part at the same index, so textParts needs at least as
         * many entries as styles. For example, a width of 500 gives a required width of 430 unless
         * isPopup is set.
         */
        fun buildEquationSpannable(
            context: Context,
            equation: String?,
            width: Int,
            textColor: Int,
            isLatex: Boolean = false,
            isBold: Boolean = false,
            isPopup: Boolean = false
        ): SpannableStringBuilder {
            val equationData = ArrayList<android.graphics.Bitmap>()
            // Outside popups the available width is reduced by 70
            val textParts = EquationImages.buildEquationBitmaps(
                context, equation, textColor, equationData, isBold, true, isLatex,
                requiredWidth = if (isPopup) width else width - 70
            )
            val styles = EquationImages.createDrawables(context, equationData)
            val tdxSpanBuilder = SpanTextBuilder()
            for (i in 0 until styles.size) {
                tdxSpanBuilder.appendText(textParts[i], styles[i])
            }
            return tdxSpanBuilder.build()
        }
    }

    /**
     * Fills the list with nulls so that indexed set calls work, since an ArrayList with only a
     * capacity has size 0 and would reject set. For example, an argument of 3 gives [null, null,
     * null].
     */
    private fun createNullList(initialCapacity: Int): MutableList<Any?> {
        val nullList = ArrayList<Any?>(initialCapacity).apply {
            repeat(initialCapacity) { add(null) }
        }
        return nullList as MutableList<Any?>
    }

    /**
     * Gives one null slot per row; each slot is replaced with a column list before any cell is
     * written.
     */
    private fun createNullRowList(initialCapacity: Int): MutableList<MutableList<Any?>?> {
        return ArrayList<MutableList<Any?>?>(initialCapacity).apply {
            repeat(initialCapacity) { add(null) }
        }
    }

    /**
     * The platform type is ignored; nothing in this card depends on it.
     */
    override fun setPlatformType(platformType: ProgramKind?) {
    }

    fun setChildView(view: View) {
        removeAllViewsInLayout()
        addView(view)
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, with edges excluded. For a
     * view at (100, 200) that is 50 wide, rawX 120 counts as inside but rawX 100 does not.
     */
    private fun isTouchInsideView(touchEvent: MotionEvent, view: View): Boolean {
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        val x = viewLocation[0]
        val y = viewLocation[1]
        return (touchEvent.rawX > x && touchEvent.rawX < x + view.width && touchEvent.rawY > y && touchEvent.rawY < y + view.height)
    }

    /**
     * Replaces the map only when the argument is non-null and non-empty; otherwise the current map
     * is kept, and it is still pushed to the table view. This means bindItem must already have set
     * baseTableView and dataMapper.
     */
    @Throws(ArrayIndexOutOfBoundsException::class)
    fun updateDataMapper(dataMapper: HashMap<String, InteractionData>?) {
        // The HashMap copy constructor makes a shallow copy, so later changes to the caller's map
        // do not change this card's map, but the InteractionData objects are shared.
        if (dataMapper != null && !dataMapper.isEmpty()) this.dataMapper =
            HashMap<String, InteractionData>(dataMapper)
        baseTableView.setInteractionData(this.dataMapper)
    }

    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        return if (tableData.isAccountingTable) getAnswerListForAccountTable() else getAnswerListForRichTable()
    }

    /**
     * Groups responses by table id, builds a grid of rowCount by columnCount null cells for each
     * table, and puts each response into its cell. One Inputs entry is produced for each table id.
     */
    private fun getAnswerListForAccountTable(): AnswerData {
        val answerList = AnswerData()
        val accountResponseList = ArrayList<AccountTableCheckAnswerRequest.Inputs>()
        val tableIndexListMap: MutableMap<String, AccountTableCheckAnswerRequest.AnswerInput> =
            HashMap<String, AccountTableCheckAnswerRequest.AnswerInput>()
        for (currentDataIndex in dataMapper.keys) {
            // A key that is not numeric throws NumberFormatException here.
            val tableIndex = currentDataIndex.toInt()
            val responseData = dataMapper[currentDataIndex]
            val currentTableIndex = tableData.tableIndexList[tableIndex] as TableIndex
            val idKey: String = currentTableIndex.tableId
            // The first response for a table id creates the AnswerInput and takes the grid size
            // from that response's TableIndex. answerList and tableIndexList are filled in step so
            // that their positions match.
            var answerInputList = tableIndexListMap[idKey]
            if (answerInputList == null) {
                answerInputList = AccountTableCheckAnswerRequest.AnswerInput()
                answerInputList.id = idKey
                answerInputList.rowCount = currentTableIndex.rowCount
                answerInputList.columnCount = currentTableIndex.columnCount
                answerInputList.answerList = ArrayList()
                answerInputList.tableIndexList = ArrayList()
                answerInputList.answerList.add(responseData)
                answerInputList.tableIndexList.add(currentTableIndex)
                tableIndexListMap[idKey] = answerInputList
            } else {
                answerInputList.tableIndexList.add(currentTableIndex)
                answerInputList.answerList.add(responseData)
            }
        }
        for (currentKey in tableIndexListMap.keys) {
            val answerInput = tableIndexListMap[currentKey]
            if (answerInput != null) {
                val inputsRows = createNullRowList(answerInput.rowCount)
                repeat(answerInput.rowCount) { index ->
                    inputsRows[index] = createNullList(answerInput.columnCount)
                }
                val jsonRequest = AccountTableCheckAnswerRequest.Inputs()
                for ((index, currentResponse) in answerInput.answerList.withIndex()) {
                    // Inside this loop, index now names the cell's TableIndex and no longer the
                    // loop counter.
                    val index = answerInput.tableIndexList[index]
                    val currentInteractionType = currentResponse.type
                    val response = HashMap<String, Any?>()
                    // Each interaction type writes under its own key, and a null label becomes "".
                    // An unknown type leaves the map empty, so its cell stays null.
                    if ("inputlist".equals(currentInteractionType, ignoreCase = true)) {
                        response["responseItem"] = currentResponse.selectedChoicePosition
                    } else if ("inputfield".equals(currentInteractionType, ignoreCase = true)) {
                        response["userResponse"] =
                            if (currentResponse.userEnteredEqLabel == null) "" else currentResponse.userEnteredEqLabel
                    } else if ("textinput".equals(currentInteractionType, ignoreCase = true)) {
                        response["userResponse_textInput"] =
                            if (currentResponse.userEnteredEqLabel == null) "" else currentResponse.userEnteredEqLabel
                    }
                    // For example, a TableIndex with row 1, column 2 and an inputfield label of
                    // "5" sets inputsRows[1][2] to {userResponse=5}.
                    inputsRows[index.rowIndex]!![index.columnIndex] = if (response.isEmpty()) null
                    else response as Any?
                }
                jsonRequest.id = answerInput.id
                jsonRequest.inputData = inputsRows
                accountResponseList.add(jsonRequest)
            }
        }
        answerList.accountTableAnswerList = accountResponseList
        // The listener is told the card position only after every table grid is built.
        onAssessmentItemsListener.onTabSelected(cardPositionData.cardPosition)
        return answerList
    }

    /**
     * Builds one Inputs entry for each non-null response and skips null values. Text is sent only
     * for text entry interactions, and a selected index only for inline choice interactions.
     */
    private fun getAnswerListForRichTable(): AnswerData {
        val answerList = AnswerData()
        val inputJsonRequestList = ArrayList<CheckAnswerRequest.Inputs>()
        var request: CheckAnswerRequest.Inputs? = null
        for (id in dataMapper.keys) {
            val response = dataMapper[id]
            if (response == null) continue
            request = CheckAnswerRequest.Inputs()
            val inputData = CheckAnswerRequest.InputData()
            request.id = id
            val type = response.type
            // An empty or null label leaves userResponse unset instead of sending an empty string.
            if ("textentryinteraction".equals(type, ignoreCase = true) && !TextUtils.isEmpty(
                    response.userEnteredEqLabel
                )
            ) inputData.userResponse = response.userEnteredEqLabel
            val choice = response.choice
            if ("inlinechoiceinteraction".equals(type, ignoreCase = true)) {
                if (choice != null) {
                    inputData.selectedIndex = response.selectedChoicePosition
                }
            }
            request.inputData = inputData
            request.type = type
            inputJsonRequestList.add(request)
        }
        // request stays null when no response was added, so for an empty map the AnswerData
        // carries no card position or list, and onPageChanged is not called.
        if (request != null) {
            answerList.cardPositionData = cardPositionData
            answerList.answerList = inputJsonRequestList
            onAssessmentItemsListener.onPageChanged(cardPositionData.cardPosition)
        }
        return answerList
    }

    /**
     * A challenging question is marked answered on both the display item and the data before the
     * view is built. If the data is not TableData, tableData, baseTableView and dataMapper stay
     * unset.
     */
    override fun bindItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: Refreshable
    ) {
        removeAllViewsInLayout()
        tableQuestion = displayItem
        if (displayItem.isChallengingQuestion) {
            displayItem.isAnswered = true
            assessmentData.isAnswered = true
        }
        if (assessmentData is TableData) {
            tableData = assessmentData
            if (tableData.isAccountingTable) {
                val accountingView = AssessmentTableView(context)
                baseTableView = accountingView
                addView(accountingView)
            } else {
                val richTableView = TableScrollView(context)
                baseTableView = richTableView
                addView(richTableView)
            }
            // Copies the map so that edits made through the table view do not change
            // tableData.dataMapper directly.
            dataMapper = if (tableData.dataMapper != null) HashMap<String, InteractionData>(
                tableData.dataMapper
            ) else HashMap<String, InteractionData>()
            baseTableView.setTableData(tableData, dataMapper)
        }
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
    }

    override fun setAssessment(assessmentData: AssessmentData) {
        if (assessmentData is TableData) {
            val responses = assessmentData.dataMapper
            // The data's own map is assigned first; updateDataMapper then replaces it with a copy
            // when it is non-empty.
            dataMapper = responses
            // The listener is notified before the table view receives the new responses.
            onAssessmentItemsListener.onTableSelected(assessmentData, cardPositionData)
            updateDataMapper(dataMapper)
        }
    }

    override fun getAssessment(): AssessmentData {
        return tableData
    }

    /**
     * There is nothing to reset; this card keeps no state of its own that needs clearing.
     */
    override fun reset() {}

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * ACTION_DOWN only records the time and never intercepts. An ACTION_UP inside the card within
     * 2000 ms, such as one at 1500 ms, is treated as a tap, while one at 2500 ms is not. A tap is
     * intercepted, so children receive ACTION_CANCEL, only while the item is neither answered nor
     * showing the next entry.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        return when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                touchTimeMillis = Calendar.getInstance().timeInMillis
                false
            }
            MotionEvent.ACTION_UP -> if (Calendar.getInstance().timeInMillis - touchTimeMillis < 2000L && isTouchInsideView(
                    motionEvent, this
                )
            ) {
                val inputEntered = !tableData.isAnswered && !tableData.isShowNextEntry
                if (inputEntered) {
                    // Passes the current response map so the listener sees the latest cell values
                    // for this card and view position.
                    onAssessmentItemsListener.onInteractionUpdated(
                        tableQuestion,
                        cardPositionData.cardPosition,
                        cardPositionData.viewPosition,
                        dataMapper
                    )
                    true
                } else false
            } else false
            else -> false
        }
    }

    /**
     * Must be called before submitAnswer, setAssessment or a tap, because each of them calls this
     * listener.
     */
    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }
}
