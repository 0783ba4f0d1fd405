package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.assessment.display.QuestionContentHelper
import listeners.AssessmentCardUpdate
import app.callbacks.Refreshable
import assessment.ui2.ProgramKind
import assessment.ui2.ViewUtils2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import ui.binding.AssessmentCardBinding
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class AssessmentCardLayout(context: Context) : FrameLayout(context), View.OnClickListener,
    Refreshable, CompoundButton.OnCheckedChangeListener {
    private val viewCache: HashMap<Int, View> = HashMap()
    private var assessmentId: String? = null
    private var assessmentName: String? = null
    private var learningMode: ProgramKind? = null
    private var citeQuestionStatus: String? = null
    private var selectedIndex = -1

    private var assessmentCardUpdates: HashMap<Int, AssessmentCardUpdate>
    private lateinit var assessmentDataList: List<AssessmentData>
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private val confirmClickListener: DialogInterface.OnClickListener
    private lateinit var displayItem: SingleDisplayItem
    private var binding: AssessmentCardBinding

    private val scoreText: TextView
    private val submitButton: Button
    private val editButton: Button
    private val clearAllButton: Button
    private val cardContainer: LinearLayout
    private val actionLayout: LinearLayout
    private val bottomBar: RelativeLayout
    private val feedbackSwitch: SwitchMaterial
    private val feedbackContainer: RelativeLayout

    interface AssessmentViewHost {
        fun bindItem(
            displayItem: SingleDisplayItem,
            assessmentData: AssessmentData,
            assessmentCardItemUpdate: Refreshable
        )

        fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener)
        fun setCardPosition(cardPositionData: CardPositionData)
        fun setPlatformType(platformType: ProgramKind?)
    }

    private fun styleQuizButton(showButton: View) {
        showButton.background = ContextCompat.getDrawable(showButton.context, R.drawable.cite_assessment_quiz_button)
        submitButton.setTextColor(ContextCompat.getColor(showButton.context, R.color.assessment_button_text_color))
        showButton.isEnabled = true
        showButton.isClickable = true
        showButton.alpha = 1.0f
    }

    private fun getBoundingBox(view: View): Rect {
        val loc = getScreenLocation(view)
        val x = loc[0]
        val y = loc[1]
        // Uses screen coordinates, so a 50x30 view at (100, 200) gives Rect(100, 200, 150, 230).
        return Rect(x, y, x + view.width, y + view.height)
    }

    private fun formatPoints(points: Float): String {
        // Whole values drop the decimal part and others keep one place, so 4.0f gives "4" and 2.5f
        // gives "2.5". The separator follows the default locale.
        return if (points % 1 == 0f) String.format("%.0f", points)
        else String.format("%.1f", points)
    }

    private fun getScreenLocation(view: View): IntArray {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        return loc
    }

    private fun hideHintContainer() {
        feedbackContainer.visibility = View.GONE
    }

    private fun focusFeedbackTitle() {
        ViewUtils2.hide(scoreText)
    }

    private fun areAllQuizzesAnswered(): Boolean {
        val statuses = assessmentDataList
            .filter { it.getAssessmentType() == 7 }
            .map { it.isAnswered }
        // Also true when there is no item of type 7.
        return !statuses.contains(false)
    }

    private fun areAllTablesCorrect(): Boolean {
        val corrects = assessmentDataList
            .filter { it.getAssessmentType() == 7 }
            .map { (it as TableData).isCorrect() }
        return !corrects.contains(false)
    }

    // Only the answered state of the last item counts.
    private fun hasAnsweredDisplayItem(): Boolean {
        var answered = false
        // A null list leaves the result false.
        displayItem.assessmentDataList?.forEach {
            answered = it.isAnswered
        }
        return answered
    }

    private fun canShowNextEntry(): Boolean {
        // Only the last item of type 7 is checked.
        val tableData = assessmentDataList
            .filter { it.getAssessmentType() == 7 }
            .map { it as TableData }
            .lastOrNull()
        return tableData != null && tableData.isMultipartTable() && tableData.isShowNextEntry()
    }

    private fun isNotTestType(): Boolean {
        // A null assessmentId matches none of these names, so it counts as not a test type.
        return !assessmentId.equals("chaptertest", ignoreCase = true) &&
                !assessmentId.equals("quiz", ignoreCase = true) &&
                !assessmentId.equals("test", ignoreCase = true)
    }

    private fun hasTableAssessment(): Boolean {
        return assessmentDataList.any { it.getAssessmentType() == 7 }
    }

    /**
     * A null assessmentId gives false.
     */
    private fun isQuizType(): Boolean = assessmentId.equals("quiz", ignoreCase = true)


    private val containsOnlyText: Boolean
        get() {
            val types = assessmentDataList.map { it.getAssessmentType() }
            // Also true for an empty list.
            return types.none { it in ALLOWED_TYPES }
        }

    private fun bindCardView(view: AssessmentViewHost, assessmentData: AssessmentData, displayItem: SingleDisplayItem, cardPosition: Int, childPosition: Int) {
        // Position and platform type are set before bindItem, so both are already in place while
        // the item binds.
        view.setCardPosition(CardPositionData(cardPosition, childPosition))
        learningMode?.let { view.setPlatformType(it) }
        view.bindItem(displayItem, assessmentData, this)
        view.setOnItemListener(onAssessmentItemsListener)
        // The view must implement both AssessmentCardUpdate and View, or these casts throw. A
        // repeated childPosition replaces the earlier map entries, but the view is still added to
        // the container again.
        assessmentCardUpdates[childPosition] = view as AssessmentCardUpdate
        viewCache[childPosition] = view as View
        cardContainer.addView(view as View)
    }

    // Returns the type of the last item of type 7, 5 or 20, or -1 if there is none.
    private fun findLastInteractiveIndex(): Int {
        var lastInteractiveIndex = -1
        assessmentDataList.map { it.getAssessmentType() }.forEach { type ->
            if (type == 7 || type == 5 || type == 20) lastInteractiveIndex = type
        }
        return lastInteractiveIndex
    }

    private fun findLastAssessmentOfType(type: Int): AssessmentData? {
        var last: AssessmentData? = null
        // Returns the last item of the given type, or null if there is none.
        assessmentDataList.forEach { if (it.getAssessmentType() == type) last = it }
        return last
    }

    private fun findLastInteractiveAssessment(): AssessmentData? {
        var last: AssessmentData? = null
        // Returns the last item of type 7, 5 or 20, or null if there is none.
        assessmentDataList.forEach {
            if (it.getAssessmentType() == 7 || it.getAssessmentType() == 5 || it.getAssessmentType() == 20) last = it
        }
        return last
    }

    private fun setAutoFocusForFeedbackTitle() {
        // Runs focusFeedbackTitle once, 150 ms later, on the thread of a new single-thread
        // executor rather than on the calling thread.
        Executors.newSingleThreadScheduledExecutor().schedule(Runnable {
            focusFeedbackTitle()
        }, 150, TimeUnit.MILLISECONDS)
    }

    // Picks the last incorrect feedback of the feedback-bearing items, else the last one;
    // if there is none, or the last item is of type 28, the item's inline feedback is used.
    private fun getFeedback(): FeedBack? {

        val feedHashMap = HashMap<String, FeedBack>()
        val allFeedbacks = ArrayList<FeedBack?>()
        var type = -1

        // The type left here is that of the last item in the list, of any type, and it decides the
        // 28 check below. Entries from later items replace earlier ones that have the same key.
        assessmentDataList.map { data -> type = data.getAssessmentType() ; val feedback = if (type in ALLOWED_TYPES) data.getQuizFeedBackMapper() else null
            feedback?.takeIf { it.isNotEmpty() }
        }.forEach { it?.let { feedHashMap.putAll(it) } }

        if (feedHashMap.entries.isNotEmpty()) {
            for ((_, value) in feedHashMap) {
                allFeedbacks.add(value)
            }
        }

        // If no item gave feedback, or the last item is of type 28, the item's inline feedback is
        // returned, which may itself be null.
        return if (allFeedbacks.isNotEmpty() && type != 28) allFeedbacks.findLast { it != null && !it.isCorrect } ?: allFeedbacks.last()
        else {
            allFeedbacks.add(displayItem.inlineFeedback)
            allFeedbacks.lastOrNull()
        }
    }

    private fun updateClearAllDescription() {
        // Call this after changing the enabled state, so the spoken description matches the
        // button.
        if (clearAllButton.isEnabled) {
            clearAllButton.contentDescription = context.getString(R.string.a11y_clear_all_button_enable)
        } else {
            clearAllButton.contentDescription = context.getString(R.string.a11y_clear_all_button)
        }
    }

    private fun addTestCaseRows(
        headerList: ArrayList<String>,
        fbList: List<TestCaseFeedbackTable>
    ) {
        val columnCount = headerList.size
        val rowCount = fbList.size
        for (rowIndex in 0 until rowCount) {
            val tableRow = TableRow(context)
            val layoutParams = TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT
            )
            layoutParams.column = columnCount
            val feedbackTableItem = fbList[rowIndex]
           // A null cell is skipped, so the cells after it move one column to the left. Every
           // column from index 4 on shows userInputCode.
           for (columnIndex in 0 until columnCount) {
               val cell = when (columnIndex) {
                    0 -> feedbackTableItem.testValues?.let { buildCell(it, false) }
                    1 -> buildCorrectnessCell(feedbackTableItem.isCorrect)
                    2 -> feedbackTableItem.argument?.let { buildValueCell(it, feedbackTableItem.popupFeedback) }
                    3 -> feedbackTableItem.correctCode?.let { buildCell(it, false) }
                    else -> feedbackTableItem.userInputCode?.let { buildCell(it, false) }
                }
                cell?.let { tableRow.addView(it) }
            }
            tableRow.layoutParams = layoutParams
            binding.assessmentFeedback.testCaseTable.addView(tableRow)
        }
    }

    private fun configureNavButton() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            QuestionContentHelper.dpToPx(42)
        )
        editButton.layoutParams = layoutParams
        editButton.setPadding(context.resources.getDimension(R.dimen.assessment_button_padding_left_right).toInt(), 0,
            context.resources.getDimension(R.dimen.assessment_button_padding_left_right).toInt(), 0)
    }

    companion object {
        private val ALLOWED_TYPES = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)

        fun getAssessmentTypes(): IntArray? = ALLOWED_TYPES

        @JvmStatic
        fun areTablesCorrect(list: List<AssessmentData>): Boolean {
            val dataList = list.filter {
                it.getAssessmentType() == 7
            }
            val isAnswered = dataList.map { it.isAnswered }
            // True as soon as any item of type 7 is answered, and false when there is none.
            return isAnswered.contains(true)
        }

        @JvmStatic
        fun getAssessmentAt(list: List<AssessmentData>, type: Int): AssessmentData? {
            // Returns the last item of the given type, or null if there is none.
            var last: AssessmentData? = null
            list.forEach {
                if (it.getAssessmentType() == type) {
                    last = it
                }
            }
            return last
        }
    }
}
