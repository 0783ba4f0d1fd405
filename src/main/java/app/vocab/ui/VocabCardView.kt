/*
 * Shows a vocabulary fill-in-the-blank card, with sentences in a RecyclerView driven by
 * VocabListAdapter and the answer choices in an optional DragAndDropView sheet. A choice reaches a
 * blank in one of three ways: dropped by list position, dropped as term text from another blank,
 * or picked while selection is enabled and then applied when setAssessment brings a target blank.
 * All three paths end in applyChoiceAnswer, and resetAnswer undoes an answer; both keep the blank
 * term, the feedback map entry, the choice flags and the adapter in step. setCardPosition and
 * setOnItemListener must be called before bindItem, and bindItem before any drag or selection
 * callback, because those paths read lateinit fields. submitAnswer turns the chosen choice index
 * of each blank into an AnswerData.
 */
package app.vocab.ui

import android.content.Context
import android.text.Layout
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.widget.AssessmentCardLayout.AssessmentViewHost
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData
import app.assessment.display.QuestionContentHelper
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.choice.DragAndDropView
import app.outline.Outline2
import selection.ItemSelectionListener
import app.ui.selection.SelectionListener
import assessment.dragdrop.DragCallbacks
import assessment.ui2.AddLogger
import assessment.ui2.ProgramKind
import assessment.ui2.ThemeState
import assessment.ui2.VocabSpan
import ui.binding.VocabQuestionCardBinding
import vocab.ui.VocabFeedbackPagerAdapter
import vocab.ui.VocabListAdapter

/**
 * One object implements the host, handler, selection and drag interfaces, so bindChoices can pass
 * this same view for each listener parameter of setChoices.
 */
class VocabCardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes),
    AssessmentViewHost,
    AssessmentHandler,
    ItemSelectionListener,
    SelectionListener,
    DragCallbacks {

    private val logTag = VocabCardView::class.java.simpleName
    /**
     * Set by setCardPosition. bindItem, applyChoiceAnswer, setupRecyclerView, submitAnswer and
     * getCardPosition read it, and each throws UninitializedPropertyAccessException if it was
     * never set.
     */
    private lateinit var cardPositionData: CardPositionData
    private var binding: VocabQuestionCardBinding
    /**
     * Assigned in bindItem. Almost every callback reads it, so none of them may run before the
     * first bind.
     */
    private lateinit var vocabData: VocabData
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    /**
     * Every use goes through a safe call, so without a listener the card still binds but shows and
     * updates no choices.
     */
    private var choiceBottomSheetUpdateListener: DragAndDropView? = null
    private lateinit var assessmentCardItemUpdate: Refreshable
    private var termsAdapter: VocabListAdapter? = null
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Choice picked in selection mode that is waiting for a target blank. Applying it or turning
     * selection off sets it back to null.
     */
    private var pendingChoice: ChoiceItem? = null
    private var selectionEnabled = false

    /**
     * Wraps the context in the assessment style for the current primary theme before inflating, so
     * the card layout picks up that style; the binding attaches itself to this view.
     */
    init {
        val newContext = ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        binding = VocabQuestionCardBinding.inflate(LayoutInflater.from(newContext), this, true)
    }

    fun setChoiceBottomSheetUpdateListener(listener: DragAndDropView) {
        choiceBottomSheetUpdateListener = listener
    }

    /**
     * Skipped for previous-attempt questions (see bindItem), so those cards never get choices.
     */
    private fun bindChoices() {
        vocabData.choices?.let { list  ->
            choiceBottomSheetUpdateListener?.setChoices(list, this, this, this)
        }
    }

    /**
     * Empties the blank a dragged term came from: its feedback entry and its blank term lose their
     * answer. If the map has no entry for prevQuestionId, nothing changes. The choice keeps its
     * isSelected flag, because onTermDropped next applies that same choice to the new blank.
     */
    private fun clearBlankAnswer(quizFeedBackHashMap: HashMap<String, FeedBack>, prevQuestionId: String) {
        quizFeedBackHashMap[prevQuestionId]?.apply {
            // Clearing user's previous answer
            userIndex = -1
            latexFormat = ""
            userResponse = ""
            // For an id like "s4~1", termStr is "s4" and blankIndex is 1. blankIndex counts only
            // terms whose type is "blank", so 1 means the second blank, not the second term. The
            // first sentence whose id contains termStr is used.
            val termStr = prevQuestionId.substring(0, prevQuestionId.indexOf("~"))
            val blankIndexStr = prevQuestionId.substring(prevQuestionId.indexOf("~") + 1, prevQuestionId.length)
            val blankIndex = Integer.parseInt(blankIndexStr)
            vocabData.sentences?.firstOrNull { it.id!!.contains(termStr) }?.terms
                ?.filter { it.getType() == "blank" }?.apply {
                    this[blankIndex].setText("")
                    this[blankIndex].setUserSelectedIndex(-1)
                }
        }
    }

    /**
     * Writes the choice into the blank, then syncs every piece of shared state. The blank stores
     * the choice's index in the full, unfiltered list: with choices [A, B, C] and B picked, the
     * index is 1. The choice is only flagged selected when rationale is not shown. The sheet, the
     * event listener and the adapter are then refreshed.
     */
    private fun applyChoiceAnswer(questionId: String, selectedChoiceItem: ChoiceItem, choiceList: ArrayList<ChoiceItem>) {
        // The question id holds the sentence id and the index of the blank, separated by "~"
        val termStr = questionId.substring(0, questionId.indexOf("~"))
        val blankIndexStr = questionId.substring(questionId.indexOf("~") + 1, questionId.length)
        val blankIndex = Integer.parseInt(blankIndexStr)
        vocabData.sentences?.firstOrNull { it.id!!.contains(termStr) }?.terms?.filter { it.getType() == "blank" }?.apply {
            this[blankIndex].setText(selectedChoiceItem.choiceSpannedText.toString())
            this[blankIndex].setUserSelectedIndex(choiceList.indexOf(selectedChoiceItem))
            if (!vocabData.isShowRationale) {
                selectedChoiceItem.isSelected = true
            }
        }
        choiceBottomSheetUpdateListener?.updateChoices(choiceList)
        onAssessmentItemsListener.onVocabSelected(vocabData, cardPositionData, selectedChoiceItem)
        // Clearing the target questionId means a later drop or selection needs a new span event
        // before it can fill another blank.
        vocabData.clickableSpanEvent?.questionId = ""
        termsAdapter?.setData(vocabData, cardPositionData, this, displayItem.isPreviousAttemptQuestion)

        displayItem.isAttemptChanged = true
        assessmentCardItemUpdate.onDismiss()
        pendingChoice = null
    }

    /**
     * position counts only choices that are not yet selected. With [A(selected), B, C], position 1
     * gives C. The choice is applied only if the target blank has no feedback entry or its entry
     * has userIndex -1. If quizFeedBackHashMap is null, nothing happens. An out-of-range position
     * throws, and the catch only logs it.
     */
    private fun handleChoicePosition(position: Int) {
        vocabData.choices?.let { choiceList ->

            vocabData.clickableSpanEvent?.questionId?.let { questionId ->
                if (!TextUtils.isEmpty(questionId)) {

                    try {
                        val selectedChoiceItem = choiceList.filter { !it.isSelected }[position]
                        vocabData.quizFeedBackHashMap?.let {
                            it[questionId]?.apply {
                                if (userIndex == -1) {
                                    applyChoiceAnswer(questionId, selectedChoiceItem, choiceList)
                                }
                            } ?: run {
                                applyChoiceAnswer(questionId, selectedChoiceItem, choiceList)
                            }
                        }
                    } catch (e: Exception) {
                        AddLogger.logError(logTag, e.toString())
                    }
                }
            }
        }
    }

    /**
     * Reverses applyChoiceAnswer for one blank, using the stored userIndex to find the choice to
     * unflag. The choice lookup runs before anything is cleared. So when the blank holds no answer
     * (userIndex -1), the lookup throws, the catch logs it, and all state is left untouched.
     */
    private fun resetAnswer(questionId: String?) {
        questionId?.let { questionId ->
            if (!TextUtils.isEmpty(questionId)) {
                try {
                    vocabData.quizFeedBackHashMap?.let {
                        it[questionId]?.apply {
                            val choiceIndex = userIndex
                            vocabData.choices?.let { choiceList ->
                                val selectedChoiceItem = choiceList[choiceIndex]
                                // Clearing user's previous answer
                                userIndex = -1
                                latexFormat = ""
                                userResponse = ""
                                val termStr = questionId.substring(0, questionId.indexOf("~"))
                                val blankIndexStr = questionId.substring(questionId.indexOf("~") + 1, questionId.length)
                                val blankIndex = Integer.parseInt(blankIndexStr)
                                vocabData.sentences?.firstOrNull { it.id!!.contains(termStr) }?.terms
                                    ?.filter { it.getType() == "blank" }?.apply {
                                        this[blankIndex].setText("")
                                        this[blankIndex].setUserSelectedIndex(-1)
                                    }
                                selectedChoiceItem.isSelected = false
                                choiceBottomSheetUpdateListener?.updateChoices(choiceList)
                                vocabData.clickableSpanEvent?.questionId = ""
                                termsAdapter?.setData(vocabData, cardPositionData, this@VocabCardView, displayItem.isPreviousAttemptQuestion)
                                displayItem.isAttemptChanged = true
                                assessmentCardItemUpdate.onDismiss()
                            }
                        }
                    }
                } catch (e: Exception) {
                    AddLogger.logError(logTag, e.toString())
                }
            }
        }
    }

    /**
     * Does nothing when there are no sentences. Each call makes a new adapter, and reset relies on
     * this. Nulling clickableSpanEvent first drops any target blank left over from the earlier
     * binding.
     */
    private fun setupRecyclerView() {
        vocabData.sentences?.let {
            binding.vocabRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.vocabRecyclerView.clipToPadding = false
            binding.vocabRecyclerView.isNestedScrollingEnabled = true
            termsAdapter = VocabListAdapter(context)
            binding.vocabRecyclerView.adapter = termsAdapter
            vocabData.clickableSpanEvent = null
            termsAdapter?.setData(vocabData, cardPositionData, this@VocabCardView, displayItem.isPreviousAttemptQuestion)
        }
    }

    /**
     * Builds the pager from every blank, in every sentence, that is not correct, keeping sentence
     * order. When term is given, the pager opens on that term's page; otherwise it shows the first
     * page.
     */
    private fun showFeedbackSheet(term: Terms?) {
        val feedBackSheetDialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)
        feedBackSheetDialog.setContentView(view)
        feedBackSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val viewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val pagerAdapter = VocabFeedbackPagerAdapter(context)
        viewPager.adapter = pagerAdapter
        pagerAdapter.setBottomSheetDialog(feedBackSheetDialog)
        val indicator = view.findViewById<View>(R.id.indicator)
        (indicator as CirclePageIndicator).setPager(viewPager)
        val inCorrectTerms = arrayListOf<Terms>()
        vocabData.sentences?.let { vocabSentences ->
            for (vocabSentence in vocabSentences) {
                // Only terms whose type is "blank" count, so plain sentence text never gets a
                // feedback page.
                vocabSentence.terms?.filter { it.getType() == "blank" && !it.isCorrect() }?.let {
                    inCorrectTerms.addAll(it)
                }
            }
        }
        pagerAdapter.setData(vocabData, inCorrectTerms)
        term?.let {
            viewPager.currentItem = inCorrectTerms.indexOf(it)
        }
        feedBackSheetDialog.show()
    }

    /**
     * Uses the same unselected-only index rule as handleChoicePosition, but it is not wrapped in a
     * try, so an out-of-range position throws to the caller. Ignored while selection is off.
     */
    private fun rememberChoice(position: Int) {
        if (selectionEnabled) {
            vocabData.choices?.let { choiceList ->
                pendingChoice = choiceList.filter { !it.isSelected }[position]
            }
        }
    }

    /**
     * Turning selection off drops any remembered choice, so a later setAssessment applies nothing.
     */
    override fun onSelectionChanged(isSelectionEnable: Boolean) {
        selectionEnabled = isSelectionEnable
        if (!isSelectionEnable) {
            pendingChoice = null
        }
    }

    override fun onDropped() {}
    override fun onDragStarted() {}

    /**
     * A term dragged from one blank to another is identified by its text; the first choice whose
     * text equals termText wins. The old blank is cleared before the new one is filled. The drop
     * is only taken if the target blank is still unanswered or has no feedback entry.
     */
    override fun onTermDropped(termText: String, prevQuestionId: String) {
        vocabData.choices?.let { choiceList ->
            choiceList.firstOrNull { it.choiceSpannedText.toString() == termText }?.let { selectedChoice ->
                vocabData.clickableSpanEvent?.questionId?.let { questionId ->
                    if (!TextUtils.isEmpty(questionId)) {

                        try {
                            vocabData.quizFeedBackHashMap?.let { feedBackMap ->
                                feedBackMap[questionId]?.apply {
                                    if (userIndex == -1) {
                                        clearBlankAnswer(feedBackMap, prevQuestionId)
                                        applyChoiceAnswer(questionId, selectedChoice, choiceList)
                                    }
                                } ?: run {
                                    clearBlankAnswer(feedBackMap, prevQuestionId)
                                    applyChoiceAnswer(questionId, selectedChoice, choiceList)
                                }
                            }
                        } catch (e: Exception) {
                            AddLogger.logError(logTag, e.toString())
                        }
                    }
                }
            }
        }
    }

    override fun onDropCancelled() {}

    override fun onPositionDropped(position: Int) {
        handleChoicePosition(position)
    }

    /**
     * Maps the drag point to a character offset: it removes the text padding and adds the scroll
     * offset. For example, xPos 120 with paddingLeft 16 and scrollX 0 gives x 104. It then finds
     * the line for y and the offset for x on that line. If a VocabSpan covers that offset, the
     * first one gets a click. Null coordinates become -1. Any error, such as a view with no layout
     * yet, is only logged.
     */
    override fun onDragOverView(xPos: Int?, yPos: Int?, droppedView: View?) {
        droppedView?.let { view ->
            try {
                val textView = view.findViewById<TextView>(R.id.vocabSentenceTextView)
                val layout: Layout = textView.layout
                val text = textView.text
                if (text is Spanned) {
                    var x = xPos ?: -1
                    var y = yPos ?: -1
                    x -= textView.totalPaddingLeft
                    y -= textView.totalPaddingTop
                    x += textView.scrollX
                    y += textView.scrollY
                    val line: Int = layout.getLineForVertical(y)
                    val off: Int = layout.getOffsetForHorizontal(line, x.toFloat())
                    val vocabSpanList = text.getSpans(off, off, VocabSpan::class.java)
                    if (vocabSpanList.isNotEmpty()) {
                        vocabSpanList[0].onClick(textView)
                    }
                }
            } catch (e: Exception) {
                AddLogger.logError(logTag, e.toString())
            }
        }
    }

    /**
     * Throws if setCardPosition has not been called.
     */
    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun onDragEntered(tag: String) {}

    override fun onItemSelected2(position: Int) {
        rememberChoice(position)
    }

    /**
     * Reads the assessmentData argument, not the bound field. It makes one section per sentence,
     * titled with the sentence id, whose pageNumbers hold each blank's chosen index in blank
     * order; an unanswered blank adds -1. For example, blanks holding choice 2 and nothing give
     * [2, -1].
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        choiceBottomSheetUpdateListener?.showCorrect()
        val vocabData = assessmentData as VocabData
        val vocabSentenceList = arrayListOf<Outline2.Section2>()
        vocabData.sentences?.forEach { vocabSentence ->
            val sectionList = Outline2.Section2()
            sectionList.title = vocabSentence.id
            vocabSentence.terms?.filter { it.getType() == "blank" }?.let { terms ->
                terms.forEach {
                    sectionList.pageNumbers.add(it.getUserSelectedIndex())
                }
            }
            vocabSentenceList.add(sectionList)
        }
        val answerData = AnswerData()
        answerData.vocabAnswerList = vocabSentenceList
        answerData.type = "vocabulary"
        answerData.id = vocabData.id
        answerData.cardPositionData = cardPositionData
        return answerData
    }

    /**
     * Returns a new, empty AssessmentData, not the bound vocabData.
     */
    override fun getAssessment(): AssessmentData {
        return AssessmentData()
    }

    /**
     * Copies the view and card positions from cardPositionData into the data, so setCardPosition
     * must come first. Cards that are already answered have their choice selections cleared after
     * binding.
     */
    override fun bindItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData, assessmentCardItemUpdate: Refreshable) {
        this.displayItem = displayItem
        vocabData = assessmentData as VocabData
        vocabData.viewPosition = cardPositionData.viewPosition
        vocabData.cardPosition = cardPositionData.cardPosition
        this.assessmentCardItemUpdate = assessmentCardItemUpdate

        if (!displayItem.isPreviousAttemptQuestion) {
            bindChoices()
        }
        setupRecyclerView()
        if(vocabData.isAnswered) {
            choiceBottomSheetUpdateListener?.clearSelections()
        }
    }

    override fun onBinMoved(sourceBin: String, targetBin: String) {}

    /**
     * Applies the remembered choice to the blank named by the incoming span event, and stores that
     * event on vocabData. It follows the same rule as the drop paths: only a blank that is
     * unanswered or has no feedback entry gets filled. Previous-attempt questions are skipped.
     */
    override fun setAssessment(assessmentData: AssessmentData) {
        pendingChoice?.let { selectedChoiceItem ->
            if (!displayItem.isPreviousAttemptQuestion) {
                assessmentData.clickableSpanEvent?.let {
                    vocabData.clickableSpanEvent = it
                    val questionId = it.questionId
                    vocabData.choices?.let { choiceList ->

                        vocabData.quizFeedBackHashMap?.let {
                            it[questionId]?.apply {

                                if (userIndex == -1 && questionId != null) {
                                    applyChoiceAnswer(questionId, selectedChoiceItem, choiceList)
                                }
                            } ?: run {
                                if (questionId != null) {
                                    applyChoiceAnswer(questionId, selectedChoiceItem, choiceList)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the adapter from the current vocabData.
     */
    override fun reset() {
        setupRecyclerView()
    }

    override fun onBinDropped(bin: String) {}

    override fun onSortingItemMoved(sourceBin: String, targetBin: String, indexValue: Int) {}

    /**
     * Clears the answer in the blank that is currently targeted, if there is one.
     */
    override fun onSelectionCleared() {
        resetAnswer(vocabData.clickableSpanEvent?.questionId)
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setPlatformType(platformType: ProgramKind?) {}

    /**
     * Clears the blank whose id is given, for example when its term is dragged out.
     */
    override fun onQuestionDropped(questionId: String) {
        resetAnswer(questionId)
    }

    /**
     * Null coordinates are reported as 0.
     */
    override fun onDragMoved(xPos: Int?, yPos: Int?) {
        onAssessmentItemsListener.onCardPositionChanged(xPos ?: 0, yPos ?: 0)
    }

    override fun onDragTagChanged(tag: String) {}

    /**
     * The sheet only opens when the card is answered and not answered correctly; it starts on the
     * tapped blank's page. In every other case, including an unanswered card, the choice sheet's
     * showIncorrect is called instead. If no sentence id contains the term part, nothing happens.
     */
    fun showFeedbackFor(questionId: String?) {
        if(questionId != null) {
            val termStr = questionId.substring(0, questionId.indexOf("~"))
            val blankIndexStr = questionId.substring(questionId.indexOf("~") + 1, questionId.length)
            val blankIndex = Integer.parseInt(blankIndexStr)

            vocabData.sentences?.firstOrNull { it.id!!.contains(termStr) }?.let { vocabSentence ->

                when {
                    vocabData.isAnswered && !vocabData.isAnsweredCorrect -> {
                        showFeedbackSheet(vocabSentence.terms?.filter { it.getType() == "blank" }?.let {
                            it[blankIndex]
                        })
                    }
                    else -> choiceBottomSheetUpdateListener?.showIncorrect()
                }
            }
        }
    }
}
