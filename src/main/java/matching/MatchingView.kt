/*
 * Shows a matching question: rows of bins in a RecyclerView, with the choices listed in a
 * DragAndDropView bottom sheet. Drags, taps and bottom-sheet events all work on the same bound
 * MatchingData. On each bin, isHighlighted marks the row a drag or tap is aimed at, and
 * userSelectedChoiceIndex holds the chosen choice, with -1 meaning empty. A choice's isSelected
 * flag takes it out of the unselected list that position-based callbacks index into.
 * setChoiceBottomSheetUpdateListener, setCardPosition and setOnItemListener should run before
 * bindItem and before any callback, and submitAnswer turns the filled bins into AnswerData.
 */
package matching

import app.choice.adapter.MatchingFeedbackAdapter
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ui.binding.MatchingQuestionCardBinding
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.choice.DragAndDropView
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.widget.AssessmentCardLayout.AssessmentViewHost
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import app.assessment.display.QuestionContentHelper
import assessment.dragdrop.DragCallbacks
import selection.ItemSelectionListener
import app.ui.selection.SelectionListener
import assessment.ui2.ProgramKind
import assessment.ui2.ThemeState

/**
 * Implements every callback interface so the adapter and bottom sheet can call back into this one
 * view. Reading an unset lateinit field throws, so callbacks must not arrive before the setters
 * have run.
 */
class MatchingView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyle,
    defStyleRes), AssessmentViewHost, AssessmentHandler, DragCallbacks, SelectionListener, ItemSelectionListener {

    /**
     * Set through setOnItemListener; it is told of each selection change and of drag coordinates.
     */
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Set through setCardPosition; it is passed with each selection event and copied into
     * submitted answers.
     */
    private lateinit var cardPositionData: CardPositionData
    /**
     * Set by bindItem; selection methods change its bins and choices in place rather than copying
     * them.
     */
    private lateinit var matchingData: MatchingData

    private lateinit var assessmentCardItemUpdate: Refreshable
    /**
     * Stays null until setChoiceBottomSheetUpdateListener runs; every use is a safe call, so sheet
     * updates are skipped while it is null.
     */
    private var choiceBottomSheetUpdateListener: DragAndDropView? = null

    /**
     * Replaced with a new instance on each setupRecyclerView call.
     */
    private var adapter: MatchingFeedbackAdapter? = null

    // The binding is inflated with the themed wrapper so the assessment style applies
    private val themedContext = ContextThemeWrapper(
            context,
            QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))

    /**
     * Inflated at construction and attached straight to this FrameLayout.
     */
    private var binding: MatchingQuestionCardBinding =
        MatchingQuestionCardBinding.inflate(LayoutInflater.from(themedContext), this, true)

    /**
     * Does nothing when the question has no bins. It builds a new adapter on each call and hands
     * it this view as callback, together with the current bottom sheet.
     */
    private fun setupRecyclerView() {
        if (matchingData.matchingBins != null) {
            binding.matchingTable.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.matchingTable.clipToPadding = false
            binding.matchingTable.isNestedScrollingEnabled = true
            adapter = MatchingFeedbackAdapter(context)
            binding.matchingTable.adapter = adapter
            adapter?.setData(matchingData, this, choiceBottomSheetUpdateListener, displayItem.isPreviousAttemptQuestion)
        }
    }

    /**
     * Empties the first highlighted bin that holds a choice. Highlighted bins without a choice are
     * passed over and the search goes on.
     */
    private fun clearSelectedChoice() {
        matchingData.matchingBins?.let {
            for (index in 0 until it.size()) {
                val bins = it[index]
                val bin = bins.firstOrNull { bin ->
                    bin.isHighlighted
                }
                if (bin != null && bin.userSelectedChoiceIndex != -1) {
                    // If choices is null, the bin keeps its choice but the method still returns.
                    matchingData.choices?.let { choices ->
                        val selectedChoice = choices[bin.userSelectedChoiceIndex]
                        selectedChoice.isSelected = false
                        choiceBottomSheetUpdateListener?.updateChoices(choices)
                        bin.userSelectedChoiceIndex = -1
                        bin.isHighlighted = false
                        adapter?.notifyItemChanged(index)
                        onAssessmentItemsListener.onMatchingItemSelected(matchingData, cardPositionData.cardPosition)
                        displayItem.isAttemptChanged= true
                        assessmentCardItemUpdate.onDismiss()
                    }
                    // Only one bin is cleared per call.
                    return
                }

            }
        }
    }

    /**
     * Puts choiceItem into the first highlighted bin and stores its index in the full choice list.
     * Example: with choices A, B, C, a bin holding B (index 1) that gets A has B.isSelected reset,
     * index 0 stored and A.isSelected set. If no bin is highlighted, nothing changes.
     */
    private fun selectChoice(choiceItem: ChoiceItem) {
        matchingData.choices?.let { choices ->
            val index = choices.indexOf(choiceItem)
            matchingData.matchingBins?.let {
                for (i in 0 until it.size()) {
                    val bins = it[i]
                    val bin = bins.firstOrNull { bin ->
                        bin.isHighlighted
                    }
                    if (bin != null) {
                        // The choice the bin held before is released, so it comes back into the
                        // unselected list.
                        if (-1 != bin.userSelectedChoiceIndex) {
                            matchingData.choices?.let { alreadySelectedChoices ->
                                alreadySelectedChoices[bin.userSelectedChoiceIndex].isSelected = false
                            }
                        }
                        bin.userSelectedChoiceIndex = index
                        bin.isHighlighted = false
                        // Reusable choices are never marked selected, so they stay in the
                        // unselected list and can fill more bins.
                        if (!matchingData.isChoiceReusable) {
                            choiceItem.isSelected = true
                        }
                        adapter?.notifyItemChanged(i)
                        choiceBottomSheetUpdateListener?.updateChoices(choices)
                        onAssessmentItemsListener.onMatchingItemSelected(matchingData, cardPositionData.cardPosition)
                        displayItem.isAttemptChanged= true
                        assessmentCardItemUpdate.onDismiss()
                        return
                    }
                }
            }
        }
    }

    /**
     * Passes this view for all three listener arguments of the sheet.
     */
    private fun initBottomSheet() {
        matchingData.choices?.let {
            choiceBottomSheetUpdateListener?.setChoices(
                it, this, this, this
            )
        }
    }

    override fun onSelectionChanged(isSelected: Boolean) {
        //do nothing
    }

    override fun onDropped() {
        choiceBottomSheetUpdateListener?.reset()
    }

    override fun onDragStarted() {
        choiceBottomSheetUpdateListener?.showAnswer()
    }

    override fun onTermDropped(termText: String, prevQuestionId: String) {
        //do nothing
    }

    /**
     * Removes the highlight from the first highlighted row only, and rebinds that row.
     */
    override fun onDropCancelled() {
        matchingData.matchingBins?.let {
            for (index in 0 until it.size()) {
                val bins = it[index]
                val bin = bins.firstOrNull { bin ->
                    bin.isHighlighted
                }
                if (bin != null) {
                    // The flag is cleared and the row is rebound.
                    bin.isHighlighted = false
                    adapter?.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * position counts among unselected choices, not the full list. Example: for A, B, C with B
     * selected, the list is [A, C], so position 1 picks C. A position of -1 is ignored.
     */
    override fun onPositionDropped(position: Int) {
        if (position != -1) {
            matchingData.choices?.let { choices ->
                val unselectedChoices = choices.filter {
                    !it.isSelected
                }
                selectChoice(choiceItem = unselectedChoices[position])
            }
        }
    }

    override fun onDragOverView(xPos: Int?, yPos: Int?, view: View?) {
        //do nothing
    }

    fun getCardPosition(): CardPositionData = cardPositionData

    // Updates the row views directly instead of rebinding them through the adapter
    override fun onDragEntered(tag: String) {
        // Runs two passes: it unhighlights the first highlighted bin, then highlights the first
        // bin whose id matches tag, ignoring case.
        matchingData.matchingBins?.let {
            for (index in 0 until it.size()) {
                val bins = it[index]
                val bin = bins.firstOrNull { bin ->
                    bin.isHighlighted
                }
                if (bin != null) {
                    bin.isHighlighted = false
                    // findViewByPosition gives null for rows that are not laid out, so for those
                    // rows only the flag changes until they are next bound.
                    val view = binding.matchingTable.layoutManager?.findViewByPosition(index)
                    view?.findViewById<TextView>(R.id.matchingText)?.isSelected = false
                    view?.findViewById<LinearLayout>(R.id.matchingAnswerContainer)?.isSelected = false
                    break
                }
            }
            // Bins with a null id never match the tag.
            for (i in 0 until it.size()) {
                val bins = it[i]
                val bin = bins.firstOrNull { bin ->
                    bin.id != null && bin.id.equals(tag, true)
                }
                if (bin != null) {
                    // The row views are marked directly, as the old row's were cleared above; the
                    // row is not rebound through the adapter.
                    bin.isHighlighted = true
                    val view = binding.matchingTable.layoutManager?.findViewByPosition(i)
                    view?.findViewById<TextView>(R.id.matchingText)?.isSelected = true
                    view?.findViewById<LinearLayout>(R.id.matchingAnswerContainer)?.isSelected = true
                    break
                }
            }
        }
    }

    /**
     * Maps position through the unselected choices, like onPositionDropped, but with no -1 check.
     */
    override fun onItemSelected2(position: Int) {
        matchingData.choices?.let { choices ->
            val unselectedChoices = choices.filter {
                !it.isSelected
            }
            selectChoice(choiceItem = unselectedChoices[position])
        }
    }

    /**
     * First clears any leftover highlight. It then builds one input per filled bin, reading bins
     * from the assessmentData argument, which must be a MatchingData or the cast throws.
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        choiceBottomSheetUpdateListener?.showCorrect()
        matchingData.matchingBins?.let {
            for (index in 0 until it.size()) {
                val bins = it[index]
                val bin = bins.firstOrNull { bin ->
                    bin.isHighlighted
                }
                if (bin != null) {
                    bin.isHighlighted = false
                    adapter?.notifyItemChanged(index)
                    break
                }
            }
        }

        val allInputs: MutableList<MatchingContentItem.MatchingInputs> = ArrayList()
        (assessmentData as MatchingData).matchingBins?.let {
            for (i in 0 until it.size()) {
                // Example: a row with bin b1 holding choice 2 and bin b2 at -1 gives one input,
                // with binIdRef b1 and choiceIndexes [2].
                val mapItems =
                    it[i].filter { item -> item.contentType!!.contains("bin") && (-1 != item.userSelectedChoiceIndex) }
                for (mapItem in mapItems) {
                    val assessmentInput = MatchingContentItem.MatchingInputs()
                    assessmentInput.binIdRef = mapItem.id
                    val choiceIndex: MutableList<Int> = ArrayList()
                    choiceIndex.add(mapItem.userSelectedChoiceIndex)
                    assessmentInput.choiceIndexes = choiceIndex
                    allInputs.add(assessmentInput)
                }
            }
        }


        return AnswerData().apply {
            this.matchingAnswerList = allInputs
            this.cardPositionData = this@MatchingView.cardPositionData
        }
    }

    override fun setPlatformType(platformType: ProgramKind?) {
    }

    /**
     * Returns a new empty AssessmentData, not the bound matchingData.
     */
    override fun getAssessment(): AssessmentData = AssessmentData()

    /**
     * Stores the state the callbacks rely on. Challenging questions are forced to answered, and
     * previous-attempt questions skip the bottom sheet setup.
     */
    override fun bindItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData, assessmentCardItemUpdate: Refreshable) {
        this.displayItem = displayItem
        this.matchingData = assessmentData as MatchingData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        if (displayItem.isChallengingQuestion) {
            matchingData.isAnswered = true
        }
        if (!displayItem.isPreviousAttemptQuestion) {
            initBottomSheet()
        }
        setupRecyclerView()
        // For answered questions, the sheet's selections are cleared after the table is built.
        if(matchingData.isAnswered) {
            choiceBottomSheetUpdateListener?.clearSelections()
        }
    }

    /**
     * Moves the choice in sourceBin to targetBin. Example: s1 holds choice 2 and t1 holds choice
     * 0. onBinDropped(t1) frees choice 0 and clears t1's highlight. onDragTagChanged(t1)
     * highlights t1 again, selectChoice stores 2 in t1, and s1 is reset to -1.
     */
    override fun onBinMoved(sourceBin: String, targetBin: String) {
        onBinDropped(targetBin)
        matchingData.matchingBins?.let {
            for (index in 0 until it.size()) {
                val bins = it[index]
                val bin = bins.firstOrNull { b ->
                    b.id.equals(sourceBin, true)
                }
                // The source bin is matched by id, ignoring case. Once it is found the method
                // returns, even when that bin holds no choice to move.
                if (bin != null) {
                    matchingData.choices?.let { choices ->
                        if (-1 != bin.userSelectedChoiceIndex) {
                            val choiceItemAtIndex = choices[bin.userSelectedChoiceIndex]
                            onDragTagChanged(targetBin)
                            selectChoice(choiceItemAtIndex)
                            // The moved choice keeps its isSelected flag, because it now lives in
                            // the target bin.
                            bin.userSelectedChoiceIndex = -1
                            bin.isHighlighted = false
                            adapter?.notifyItemChanged(index)
                        }
                    }
                    return
                }

            }
        }
    }

    override fun setAssessment(assessmentData: AssessmentData) {
        //do nothing
    }

    override fun reset() {
        //do nothing
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the layout manager and adapter so the rows are laid out again for the new
        // configuration.
        setupRecyclerView()
    }

    /**
     * Highlights the bin named by the drop, then empties the first highlighted bin that holds a
     * choice.
     */
    override fun onBinDropped(bin: String) {
        onDragTagChanged(bin)
        clearSelectedChoice()
    }

    override fun onSortingItemMoved(sourceBin: String, targetBin: String, indexValue: Int) {
        //do nothing
    }

    override fun onSelectionCleared() {
        clearSelectedChoice()
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    fun setChoiceBottomSheetUpdateListener(listener: DragAndDropView) {
        this.choiceBottomSheetUpdateListener = listener
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun onQuestionDropped(questionId: String) {
        //do nothing
    }

    override fun onDragMoved(xPos: Int?, yPos: Int?) {
        // Missing coordinates are reported as 0.
        onAssessmentItemsListener.onCardPositionChanged(xPos ?: 0, yPos ?: 0)
    }

    /**
     * Runs the same two passes as onDragEntered, but rebinds both rows through the adapter instead
     * of editing their views.
     */
    override fun onDragTagChanged(tag: String) {
        matchingData.matchingBins?.let {
            for (index in 0 until it.size()) {
                val bins = it[index]
                val bin = bins.firstOrNull { bin ->
                    bin.isHighlighted
                }
                if (bin != null) {
                    bin.isHighlighted = false
                    adapter?.notifyItemChanged(index)
                    break
                }
            }
            for (i in 0 until it.size()) {
                val bins = it[i]
                val bin = bins.firstOrNull { bin ->
                    bin.id != null && bin.id.equals(tag, true)
                }
                if (bin != null) {
                    bin.isHighlighted = true
                    adapter?.notifyItemChanged(i)
                    break
                }
            }

        }
    }

    companion object
}
