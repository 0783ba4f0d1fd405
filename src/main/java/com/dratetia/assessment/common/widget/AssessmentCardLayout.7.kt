package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.assessment.ui.FibFrCardView
import app.assessment.ui.FibFrCardView2
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.equation.EquationSpanData
import app.vocab.ui.VocabCardView
import assessment.ui2.DeviceDisplayState
import assessment.ui2.ProgramKind
import assessment.ui2.hide
import assessment.ui2.isAccessibilityEnabled
import assessment.ui2.show
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.TableCardView
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.vocab.models.VocabData
import com.dratetia.assessment.vocab.models.VocabSentence
import ui.binding.AssessmentCardBinding

class AssessmentCardLayout @JvmOverloads constructor(context: Context):
    FrameLayout(context), View.OnClickListener, Refreshable, CompoundButton.OnCheckedChangeListener {

    private lateinit var assessmentDataList: List<AssessmentData>
    private var accessibilityThemeChange = false
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private var assessmentId: String? = null
    private var learningMode: ProgramKind? = null
    private lateinit var displayItem: SingleDisplayItem

    private var contentVisible = false
    private var interactionEnabled = false
    private var selectedIndex = -1
    private val viewCache: HashMap<Int, View> = HashMap()
    private lateinit var binding: AssessmentCardBinding


    private lateinit var assessmentCardUpdates: HashMap<Int, AssessmentHandler>
    private lateinit var submitButton: Button
    private lateinit var clearAllButton : Button

    private lateinit var cardContainer: LinearLayout
    private lateinit var statusIcon: ImageView
    private lateinit var feedbackTextView: TextView
    private lateinit var challengeFrame: RelativeLayout
    private lateinit var actionLayout : LinearLayout
    private lateinit var feedbackSwitch: SwitchMaterial

    private fun bindFibFrData(data: FibFrData) {
        // The feedback switch is used only on tablets or in multi-window mode.
        if (context.resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode()) {
            //show only for wrong cards
            if (!displayItem.isPreviousAttemptQuestion() && data.isAnswered() && !data.isAnsweredCorrect()) {
                binding.feedbackContainer.feedbackSwitch.setThumbResource(R.drawable.tablet_sorting_feedback_switch_thumb)
                binding.feedbackContainer.feedbackSwitch.setTrackResource(R.drawable.tablet_feedback_switch_track)
                binding.feedbackContainer.feedbackSwitch.visibility = View.VISIBLE
                binding.feedbackContainer.feedbackSwitch.isChecked = data.isFeedbackSwitchChecked()
                // The checked state is stored on the data so it survives rebinding. Then only the
                // card at this item's position refreshes its feedback.
                binding.feedbackContainer.feedbackSwitch.setOnCheckedChangeListener { _, isChecked ->
                    data.setFeedbackSwitchChecked(isChecked)
                    assessmentCardUpdates[data.getViewPosition()]?.refreshFeedback()
                }
            }
        }
    }

    private fun setAccessibilityLabel(tableHeading: Any?, headingText: String) {
        // A null heading does nothing. A non-View value throws ClassCastException.
        tableHeading?.let {
            ViewCompat.setAccessibilityDelegate(it as View, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Replaces whatever description the view would report, and marks it as a
                    // heading for screen-reader navigation.
                    info.contentDescription = headingText
                    info.isHeading = true
                }
            })
        }

    }

    private fun updateStatusIcon(feedBack: FeedBack) {
        // The icon shows only when tries are tracked, at least one try is used, the mode is GLP or
        // ILP, and the card is neither a learning aid nor a challenge. Every other path falls
        // through to GONE.
        feedBack.triesAvailable?.let {
            if (it.size != 0) {
                if (feedBack.triesUsed > 0) {
                    if (learningMode == ProgramKind.GLP || learningMode == ProgramKind.ILP) {
                        if (!displayItem.isLearningAidQuestion() && !displayItem.isChallengingQuestion()) {
                            // A first-try correct answer hides the icon, though the enabled state
                            // below is still set.
                            if (feedBack.triesUsed == 1 && feedBack.isCorrect) {
                                statusIcon.visibility = View.GONE
                            }else{
                                statusIcon.visibility = View.VISIBLE
                            }
                            // The icon is tappable only after more than one try. The tag carries
                            // the part id for the click. With one try it is dimmed to half alpha.
                            if (feedBack.triesUsed > 1) {
                                statusIcon.isEnabled = true
                                statusIcon.isClickable = true
                                statusIcon.tag = feedBack.partId
                                statusIcon.alpha = 1.0f
                            } else {
                                statusIcon.isEnabled = false
                                statusIcon.isClickable = false
                                statusIcon.alpha = 0.5f
                            }
                            // Returning here skips the GONE fallback below.
                            return
                        }
                    }
                }
            }
        }
        statusIcon.visibility = View.GONE
    }

    fun resetChoiceAt(cardPosition: Int) {
        // Negative positions are ignored. getChildAt returns null past the end, which matches no
        // view type, so nothing resets.
        if (cardPosition >= 0){
            val childAt = cardContainer.getChildAt(cardPosition)
            if ( childAt is MultipleChoiceView) {
                childAt.resetChoiceView()
            }
        }
    }

    fun sendFocusEvent() {
        // No focus event is sent while accessibilityThemeChange is set.
        if (!accessibilityThemeChange) {
            feedbackTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    fun submitSpanEvent(clickableSpanEvent: EquationSpanData) {
        val position = clickableSpanEvent.viewIndex
        // viewIndex indexes the data list directly, so an out-of-range index throws. Item types
        // other than these three are ignored.
        val item = assessmentDataList[position]
        when (item) {
            is McqData -> {
                item.clickableSpanEvent = clickableSpanEvent
                assessmentCardUpdates[position]?.setAssessment(item)
            }
            is FibFrData -> {
                item.clickableSpanEvent = clickableSpanEvent
                assessmentCardUpdates[position]?.setAssessment(item)
            }
            is VocabData -> {
                item.clickableSpanEvent = clickableSpanEvent
                assessmentCardUpdates[position]?.setAssessment(item)
            }
        }
    }

    fun dispatchChoiceSelected(
        response: String,
        tdxChoice: TdxChoice?,
        selectIndex: Int,
        clickableSpanEvent: EquationSpanData
    ) {
        // An out-of-range viewIndex gives null from getChildAt, so no branch runs.
        if (cardContainer.childCount > 0) {
            when (val childAt = cardContainer.getChildAt(clickableSpanEvent.viewIndex)) {
                is FibFrCardView -> {
                    childAt.onChoiceSelected(tdxChoice, selectIndex, clickableSpanEvent)
                }
            }
        }
    }

    fun dispatchEquationEntered(
        bitmap: Bitmap?,
        eqLabel: String,
        latex: String,
        clickableSpanEvent: EquationSpanData
    ) {
        if (cardContainer.childCount > 0) {
            when (val childAt = cardContainer.getChildAt(clickableSpanEvent.viewIndex)) {
                is MultipleChoiceView -> {
                    childAt.submitAnswer(bitmap, eqLabel, latex, clickableSpanEvent)
                }
                is FibFrCardView -> {
                    childAt.onEquationEntered(eqLabel, latex, clickableSpanEvent)
                }
                is FibFrCardView2 -> {
                    childAt.onClickableSpanAnswer(eqLabel, latex, clickableSpanEvent)
                }
            }
        }
    }

    fun dispatchTextEntered(textEntry: String, clickableSpanEvent: EquationSpanData) {
        if (cardContainer.childCount > 0) {
            when (val childAt = cardContainer.getChildAt(clickableSpanEvent.viewIndex)) {
                is FibFrCardView -> {
                    childAt.onTextEntered(textEntry, clickableSpanEvent)
                }
            }
        }
    }

    fun hideSubmitButton() {
        hide(submitButton)
    }

    override fun onRefresh() {
        hideHintContainer()
    }

    /**
     * Rebuilds the submit and clear-all button state from every item. Each item adds true if it
     * has input and false if it does not. Items that add nothing do not count. Any assessment type
     * not listed below throws, so the whole refresh stops.
     */
    override fun onDismiss() {
        val responses = mutableListOf<Boolean>()
        var isCodeInputType = false
        var isMatchingAssessment = false
        var isVocab = false

        assessmentDataList.forEach {
            when (it.assessmentType) {
                1 -> {
                    // A correctly answered choice item adds nothing. It cannot hold submit back.
                    if (it is McqData && !it.isAnsweredCorrect()) {
                        responses.add(it.isChoiceSelected())
                    }
                }
                2, 3, 21 -> {
                    if (it is FibFrData) {
                        // An empty answer map adds nothing. Otherwise the item counts as answered
                        // only when no entry is false.
                        if (it.getAnsweredQuestionsMap().isNotEmpty()) {
                            responses.add(!it.getAnsweredQuestionsMap().containsValue(false))
                        }
                    }
                }
                5, 20 -> {
                    if (it is GraphData) {
                        // The card is found by the item's view position, so child indexes in
                        // cardContainer must match the data positions.
                        val graphCardView = cardContainer.getChildAt(it.getViewPosition())
                        if (graphCardView is SdGraphCardView) {
                            responses.add(graphCardView.hasSavedInput())
                        }
                    }
                }
                6 -> {
                }
                7 -> {
                    if (it is TableData) {
                        it.getDataMapper()?.let { mapper ->
                            responses.add(checkInputsAnswered(mapper, true))
                        }
                    }
                }
                23 -> {
                    if( it is MatchingData)
                    {
                        val selectedBins: ArrayList<MatchingBins> = arrayListOf()
                        it.getMatchingBins()?.let { matchingChoiceBins ->
                            for (i in 0 until matchingChoiceBins.size())
                            {
                                // A bin counts when its contentType contains "bin", in any case,
                                // and a choice is set. -1 means no choice.
                                selectedBins.addAll(matchingChoiceBins[i].filter { bin ->
                                    bin.contentType.contains(
                                        "bin",
                                        true
                                    ) && bin.userSelectedChoiceIndex != -1
                                })
                            }
                        }
                        responses.add(selectedBins.isNotEmpty())
                        isMatchingAssessment = true
                    }
                }
                24 -> {
                    if( it is MatchingData)
                    {
                        val selectedBins: ArrayList<MatchingBins>? = it.getBins()?.filterTo(arrayListOf()) { bin ->
                            bin.getUserSelectedChoiceIndexes().isNotEmpty()
                        }
                        // If there are no bins, nothing is added for this item, but it still
                        // counts as matching.
                        if(selectedBins != null)
                            responses.add(selectedBins.isNotEmpty())
                        isMatchingAssessment = true
                    }
                }
                25, 26 -> {
                    if( it is CodeInputData) {
                        responses.add(it.isCodeInputEntered())
                        // This is assigned, not combined, so the last code-input item in the list
                        // decides it.
                        isCodeInputType = it.getInputType().contains("codeCompile")
                    }
                }
                28 -> {
                    if(it is VocabData){
                        val selectedSentences: ArrayList<VocabSentence> = arrayListOf()
                        it.getSentences()
                            ?.filterTo(selectedSentences) { sentence ->
                                sentence.getTerms()
                                    ?.filterTo(ArrayList()) { term -> term.getType() == "blank" }
                                    ?.any { term -> term.getUserSelectedIndex() > -1 } == true
                            }
                        responses.add(selectedSentences.isNotEmpty())
                        isVocab = true
                    }
                }
                else -> {
                    throw IllegalStateException("Unknown assessment type encountered")
                }
            }
        }

        if(isNotTestType())
        {
            if(!isCodeInputType && !displayItem.isAnswered())
                show(submitButton)

            if(isMatchingAssessment || isVocab)
                show(clearAllButton)

            // Disable first, then re-enable if any accounting table is present. The enable must
            // come after the disable to win.
            if(responses.contains(false)){
                submitButton.applyDisabledStyle()
                assessmentDataList.forEach {data->
                    // Enable for accounting tables
                    if(data.getAssessmentType() == 7 && data is TableData && data.isAccountingTable())
                        submitButton.applyEnabledStyle()
                }
                clearAllButton.isEnabled = false
            }else{
                if(!allAnswered(assessmentDataList) && !containsOnlyText &&
                    !isCodeInputType)
                    show(submitButton)
                else
                    hide(submitButton)

                // In GLP and ILP, submit is enabled only after the attempt has changed.
                if(learningMode == ProgramKind.GLP || learningMode == ProgramKind.ILP) {
                    if (displayItem.isAttemptChanged) {
                        submitButton.applyEnabledStyle()
                    } else {
                        submitButton.applyDisabledStyle()
                    }
                }else{
                    submitButton.applyEnabledStyle()
                }
                clearAllButton.isEnabled = true
            }
        }else{
            if(isMatchingAssessment || isVocab){
                show(clearAllButton)
                // Clear-all is enabled only when no item reported missing input.
                clearAllButton.isEnabled = !responses.contains(false)
            }
            if(isCodeInputType)//Hides submit button in CI cards
                hideSubmitButton()
        }

        when {
            displayItem.isChallengingQuestion() -> {
                hideSubmitButton()
                hide(clearAllButton)
            }
            displayItem.isPreviousAttemptQuestion() -> {
                hideSubmitButton()
                hide(clearAllButton)
            }
        }
        // The clear-all description is updated only while accessibility services are on.
        if(isAccessibilityEnabled(context)){
            updateClearAllDescription()
        }
    }

    fun showFeedbackFor(clickableSpanEvent: EquationSpanData) {
        if (cardContainer.childCount > 0) {
            when (val childAt = cardContainer.getChildAt(clickableSpanEvent.viewIndex)) {
                is VocabCardView -> {
                    childAt.showFeedbackFor(clickableSpanEvent.questionId)
                }
            }
        }
    }

    fun replaceTableCard(
        dataMapper: HashMap<String, InteractionData>,
        cardPositionData: CardPositionData
    ) {
        // The view at this index must still be a TableCardView, or nothing is replaced.
        val viewForPosition = cardContainer.getChildAt(cardPositionData.viewPosition)
        if (viewForPosition is TableCardView) {

            val assessmentItem = assessmentDataList[cardPositionData.viewPosition]
            if (assessmentItem is TableData) {
                val tableView = TableCardView(context)
                assessmentItem.setDataMapper(dataMapper)
                tableView.setCardPosition(
                    CardPositionData(
                        selectedIndex,
                        assessmentItem.getViewPosition()
                    )
                )
                tableView.bindItem(displayItem, assessmentItem, this)
                tableView.setOnItemListener(onAssessmentItemsListener)
                tableView.baseTableView.setTableData(assessmentItem, dataMapper)
                // The old handler and view are removed before the new ones go in at the same key
                // and index. This keeps child indexes aligned with view positions.
                assessmentCardUpdates.remove(assessmentItem.getViewPosition())
                cardContainer.removeViewAt(assessmentItem.getViewPosition())
                assessmentCardUpdates[assessmentItem.getViewPosition()] = tableView
                viewCache[assessmentItem.getViewPosition()] = tableView
                cardContainer.addView(tableView, assessmentItem.getViewPosition())
                // The new data mapper can change what counts as answered, so the buttons are
                // recomputed.
                onDismiss()
            }
        }
    }

    fun refreshGraphCard(cardPositionData: CardPositionData) {
        val viewForPosition = cardContainer.getChildAt(cardPositionData.viewPosition)
        if (viewForPosition is SdGraphCardView) {
            val assessmentItem = assessmentDataList[cardPositionData.viewPosition]
            if (assessmentItem is GraphData) {
                viewForPosition.setAssessment(assessmentItem)
                onDismiss()
            }
        }
    }
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        setTableFeedbackChecked(isChecked)
    }
}
