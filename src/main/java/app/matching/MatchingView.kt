/*
 * A FrameLayout card for a matching question, in which choices are placed into bins by tapping or
 * by drag and drop, and the placements are collected as the answer. bindItem stores the display
 * item, casts the data to MatchingData, sends the choices to the DragAndDropView and builds the
 * bin list through a SortingAdapter. Each tap or drag callback changes the shared sortingData,
 * meaning the bins' choice indexes and the choices' isSelected and isHighlighted flags. It then
 * refreshes the affected adapter rows, reports the change to the AssessmentEventListener, sets
 * isAttemptChanged and calls onDismiss on the Refreshable. setCardPosition, setOnItemListener and
 * bindItem must all run before any user event, because those lateinit fields are read on every
 * answer change.
 */
package app.matching

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.assessment.display.QuestionContentHelper

import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable

import app.choice.DragAndDropView
import app.choice.ItemSelectionListener

import app.ui.selection.SelectionListener

import assessment.dragdrop.DragCallbacks

import assessment.matching.ui.SortingAdapter

import assessment.ui2.AddLogger
import assessment.ui2.ProgramKind
import assessment.ui2.ThemeState

import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.widget.AssessmentCardLayout
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

import ui.binding.SortingQuestionCardBinding

class MatchingView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes),
    AssessmentCardLayout.AssessmentViewHost,
    AssessmentHandler,
    ItemSelectionListener,
    DragCallbacks,
    SelectionListener,
    selection.ItemSelectionListener {


    /**
     * Used only as the log tag when onDragTagChanged gets a tag that is not a number.
     */
    private val TAG = MatchingView::class.java.simpleName


    private val binding: SortingQuestionCardBinding
    /**
     * Stays null until setupBinsList runs with non-null bins, and is replaced by a new instance on
     * every such call.
     */
    private var adapter: SortingAdapter? = null

    /**
     * Read by every answer-change path, by submitAnswer and by getCardPosition, so reading it
     * before setCardPosition throws UninitializedPropertyAccessException.
     */
    private lateinit var cardPositionData: CardPositionData

    /**
     * Set in bindItem by casting. Every callback mutates this same object in place, and the
     * adapter renders from it.
     */
    private lateinit var sortingData: MatchingData
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private lateinit var assessmentCardItemUpdate: Refreshable
    /**
     * Set through setChoiceBottomSheetUpdateListener. While it is null, every choice-panel call is
     * skipped, so the choices are never shown if bindItem runs first.
     */
    private var choiceListener: DragAndDropView? = null
    private lateinit var displayItem: SingleDisplayItem

    init {
        // the binding is inflated with the themed wrapper so the assessment style applies
        val themedContext = ContextThemeWrapper(
            context,
            QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
        )
        binding = SortingQuestionCardBinding.inflateAndAttach(
            LayoutInflater.from(themedContext), this, true
        )
    }

    /**
     * The view registers itself as all three listeners. Nothing is sent when choices is null.
     */
    private fun dispatchChoices() {
        sortingData.choices?.let { choiceListener?.setChoices(it, this, this, this) }
    }

    /**
     * Builds a fresh adapter instead of updating the old one, so every row is redrawn from the
     * current sortingData. When bins is null, the previous adapter is left in place.
     */
    private fun setupBinsList() {
        if (sortingData.bins != null) {
            binding.inputContainerList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.inputContainerList.clipToPadding = false
            adapter = SortingAdapter(context)
            binding.inputContainerList.adapter = adapter

            adapter?.setData(sortingData, this, displayItem.isPreviousAttemptQuestion)
            adapter?.setItemSelectionListener(this)
        }
    }

    /**
     * Works only while the question is unanswered. It clears the old highlight before setting the
     * new one, so at most one bin is highlighted. For example, if bin 0 is highlighted and
     * position is 2, row 0 and then row 2 are refreshed, and bin 2 is also expanded.
     */
    override fun onItemSelected(position: Int) {
        if (!sortingData.isAnswered) {
            choiceListener?.showIncorrect()
            sortingData.bins?.let { bins ->
                bins.firstOrNull { it.isHighlighted }?.let {
                    it.isHighlighted = false
                    adapter?.notifyItemChanged(bins.indexOf(it))
                }
                with(bins[position]) {
                    isHighlighted = true
                    isExpanded = true
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * targetBin is a zero-based position and the bin ids are one-based. For example, sourceBin
     * "bin_1", targetBin "2" and indexValue 3 remove 3 from the bin whose id starts with "bin_1"
     * and add it to the bin starting with "bin_3". The change is reported even when neither bin
     * matched.
     */
    override fun onSortingItemMoved(sourceBin: String, targetBin: String, indexValue: Int) {
        sortingData.bins?.let { bins ->
            bins.firstOrNull { it.id!!.startsWith(sourceBin) }?.let {
                it.userSelectedChoiceIndexes.remove(indexValue)
                adapter?.notifyItemChanged(bins.indexOf(it))
            }

            // The id prefix follows the source tag's form, so "bin_1" searches for "bin_N" and
            // "bin1" searches for "binN".
            val comparison = if (sourceBin.contains("_")) "bin_" else "bin"
            val targetBin1 = bins.firstOrNull { it.id!!.startsWith("$comparison${targetBin.toInt() + 1}") }
            targetBin1?.let {
                it.userSelectedChoiceIndexes.add(indexValue)
                adapter?.notifyItemChanged(bins.indexOf(it))
            }
            onAssessmentItemsListener.onMatchingAnswerChanged(sortingData, cardPositionData.cardPosition)
            displayItem.isAttemptChanged = true
            assessmentCardItemUpdate.onDismiss()
        }
    }

    /**
     * Works on the single userSelectedChoiceIndex, not the index list. It acts only when the
     * highlighted bin holds a choice (index not -1) and choices is non-null.
     */
    private fun clearHighlightedChoice() {
        sortingData.bins?.let {
            if (it.isNotEmpty()) {
                val highlightedBin = it.firstOrNull { bin -> bin.isHighlighted }
                if (highlightedBin != null && highlightedBin.userSelectedChoiceIndex != -1) {

                    sortingData.choices?.let { choices ->
                        choices[highlightedBin.userSelectedChoiceIndex].isSelected = false
                        choiceListener?.updateChoices(choices)
                        highlightedBin.userSelectedChoiceIndex = -1
                        highlightedBin.isHighlighted = false
                        // Rebuilds the whole list instead of refreshing one row, which also
                        // redraws the bin whose highlight was just cleared.
                        setupBinsList()

                        onAssessmentItemsListener.onMatchingAnswerChanged(
                            sortingData, cardPositionData.cardPosition
                        )
                        displayItem.isAttemptChanged = true
                        assessmentCardItemUpdate.onDismiss()
                    }
                }
            }
        }
    }

    override fun onSelectionCleared() {
        clearHighlightedChoice()
    }

    /**
     * dispatch selected choice
     */
    private fun selectChoice(chItem: ChoiceItem, isDragging: Boolean = false) {
        sortingData.choices?.let {
            val realIndex = it.indexOf(chItem)

            val highlightedBin = sortingData.bins?.firstOrNull { it.isHighlighted }
            if (highlightedBin != null) {
                highlightedBin.userSelectedChoiceIndexes.add(realIndex)

                if (isDragging) {
                    highlightedBin.isHighlighted = false
                }

                if (!sortingData.isChoiceReusable) {
                    chItem.isSelected = true
                }

                sortingData.bins?.let { bins -> bins.indexOf(highlightedBin).also { adapter?.notifyItemChanged(it) } }

                choiceListener?.updateChoices(it)
                onAssessmentItemsListener.onMatchingAnswerChanged(sortingData, cardPositionData.cardPosition)
                displayItem.isAttemptChanged = true
                assessmentCardItemUpdate.onDismiss()
            }
        }
    }

    /**
     * Returns a new empty object, not the bound sortingData.
     */
    override fun getAssessment(): AssessmentData {
        return AssessmentData()
    }

    /**
     * A challenging question is forced to answered, which blocks highlighting in onItemSelected
     * and clears the panel's selections. A previous-attempt question never sends its choices to
     * the panel.
     */
    override fun bindItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: Refreshable
    ) {
        this.displayItem = displayItem
        sortingData = assessmentData as MatchingData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        if (displayItem.isChallengingQuestion) {
            sortingData.isAnswered = true
        }
        if (!displayItem.isPreviousAttemptQuestion) {
            dispatchChoices()
        }
        setupBinsList()
        if (sortingData.isAnswered) {
            choiceListener?.clearSelections()
        }
    }

    override fun onTermDropped(termText: String, prevQuestionId: String) {
    }

    override fun onQuestionDropped(questionId: String) {
    }

    override fun onSelectionChanged(isSelected: Boolean) {
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Only rebuilds the rows from the current sortingData. No placement is undone.
     */
    override fun reset() {
        setupBinsList()
    }

    override fun onDragOverView(xPos: Int?, yPos: Int?, view: View?) {
    }

    override fun onDropCancelled() {
    }

    override fun onDragEntered(tag: String) {
    }

    override fun onDropped() {
        choiceListener?.reset()
    }

    /**
     * selects the not yet selected choice at the given position
     */
    override fun onItemSelected2(position: Int) {
        sortingData.choices?.let {
            val list = mutableListOf<ChoiceItem>()
            it.forEach { ch -> ch.takeIf { !it.isSelected }?.let { list.add(it) } }

            selectChoice(list[position])
        }
    }

    /**
     * targetBin is passed both to onBinDropped, which parses "id~index", and to onDragTagChanged,
     * which needs an integer. A plain numeric tag does nothing in onBinDropped and highlights that
     * bin position. A "~" tag removes a choice but fails toInt, which is logged, so selectChoice
     * may find no highlighted bin. The source bin is matched by case-insensitive id and then
     * emptied.
     */
    override fun onBinMoved(sourceBin: String, targetBin: String) {

        onBinDropped(targetBin)
        sortingData.bins?.let {
            if (it.isNotEmpty()) {
                val bin = it.firstOrNull { candidate -> candidate.id.equals(sourceBin, true) }
                if (bin != null) {

                    sortingData.choices?.let { choices ->
                        val chItem = choices[bin.userSelectedChoiceIndex]

                        onDragTagChanged(targetBin)
                        selectChoice(chItem)
                        bin.userSelectedChoiceIndex = -1
                        bin.isHighlighted = false
                        setupBinsList()
                    }
                }
            }
        }
    }

    /**
     * -1 means no position and is ignored. Otherwise it indexes the unselected choices, as
     * onItemSelected2 does, but as a drag.
     */
    override fun onPositionDropped(position: Int) {
        if (position != -1) {
            sortingData.choices?.let {
                val list = mutableListOf<ChoiceItem>()
                it.forEach { ch -> ch.takeIf { !it.isSelected }?.let { list.add(it) } }

                selectChoice(list[position], true)
            }
        }
    }

    /**
     * For example, "bin_2~4" unselects choice 4 and removes 4 from the bin whose id starts with
     * "bin_2". Without "~", index stays -1 and nothing changes. A non-numeric index throws
     * NumberFormatException.
     */
    override fun onBinDropped(bin: String) {

        // the tag has the form "<binId>~<choiceIndex>"
        val tok = bin.split("~")
        var binId = ""
        var index = -1

        if (tok.isNotEmpty() && tok.size > 1) {
            binId = tok[0]
            index = tok[1].toInt()
        }

        sortingData.bins?.let {
            if (it.isNotEmpty()) {
                val matchedBin = it.firstOrNull { bin -> bin.id!!.startsWith(binId) }
                if (matchedBin != null && index != -1) {

                    sortingData.choices?.get(index)?.isSelected = false
                    choiceListener?.updateChoices(sortingData.choices!!)
                    matchedBin.userSelectedChoiceIndexes.remove(index)
                    adapter?.notifyItemChanged(it.indexOf(matchedBin))
                    onAssessmentItemsListener.onMatchingAnswerChanged(sortingData, cardPositionData.cardPosition)
                    displayItem.isAttemptChanged = true
                    assessmentCardItemUpdate.onDismiss()
                }
            }
        }
    }

    override fun setAssessment(assessmentData: AssessmentData) {
    }

    override fun onDragStarted() {
        choiceListener?.showAnswer()
    }

    /**
     * A missing coordinate is reported as 0.
     */
    override fun onDragMoved(xPos: Int?, yPos: Int?) {
        onAssessmentItemsListener.onCardPositionChanged(xPos ?: 0, yPos ?: 0)
    }

    /**
     * A numeric tag highlights the bin at that list position. Any other tag is only logged.
     */
    override fun onDragTagChanged(tag: String) {
        try {
            onItemSelected(tag.toInt())
        }
        catch (t: NumberFormatException) {
            AddLogger.logError(TAG, t.toString())
        }
    }

    /**
     * The highlight is cleared on sortingData, but the inputs are built from the assessmentData
     * argument. Only bins holding at least one choice are sent, each with its id and choice
     * indexes.
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {

        choiceListener?.showCorrect()
        sortingData.bins?.let {
            val selectedBin = it.firstOrNull { bin -> bin.isHighlighted }
            selectedBin?.let { selectedBin.isHighlighted = false }
        }

        val matchingInputs = ArrayList<MatchingContentItem.MatchingInputs>()
        (assessmentData as MatchingData).bins?.let {
            it.filter { bin -> bin.userSelectedChoiceIndexes.size > 0 }
                .forEach { dragDropBin ->
                    val matchingIn =  MatchingContentItem.MatchingInputs()
                    matchingIn.binIdRef = dragDropBin.id
                    matchingIn.choiceIndexes = dragDropBin.userSelectedChoiceIndexes
                    matchingInputs.add(matchingIn)
                }
        }

        return AnswerData().apply {
            matchingAnswerList = matchingInputs
            cardPositionData = this@MatchingView.cardPositionData
        }
    }

    /**
     * Must be called before bindItem, or the choices are never dispatched.
     */
    fun setChoiceBottomSheetUpdateListener(listener: DragAndDropView) {
        this.choiceListener = listener
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(platformType: ProgramKind?) {
    }

    /**
     * Throws if setCardPosition has not run yet.
     */
    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    companion object
}
