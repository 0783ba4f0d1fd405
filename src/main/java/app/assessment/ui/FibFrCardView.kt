/*
 * Shows a question whose text holds inline interactive parts, tracks which parts are answered, and
 * turns the stored feedback into an answer payload. bindItem casts the data to FibFrData, renders
 * the text through the shared QuestionTextRenderer and fills answeredQuestionsMap. The choice,
 * equation and text callbacks each update that map, tell the listener, re-render and call
 * onDismiss on the Refreshable. setCardPosition must run before bindItem, and setOnItemListener
 * must run before any callback, because those paths read lateinit or force-unwrapped fields.
 * submitAnswer and getAssessment read the same FibFrData that the callbacks update.
 */
package app.assessment.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.widget.AssessmentCardLayout
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.equation.EquationSpanData
import assessment.ui2.ProgramKind
import assessment.ui2.QuestionTextRenderer
import assessment.ui2.SpanTextBuilder
import app.assessment.display.QuestionContentHelper

class FibFrCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(
    context, attrs, defStyleAttr
), AssessmentCardLayout.AssessmentViewHost, AssessmentHandler {
    /**
     * Must be set through setCardPosition before bindItem, getCardPosition or submitAnswer run, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var cardPositionData: CardPositionData

    private lateinit var displayItem: SingleDisplayItem
    /**
     * Assigned only by buildSpanBuilder when components exist; with an empty component list on the
     * first render, renderText fails reading it.
     */
    private lateinit var tdxSpanBuilder: SpanTextBuilder
    /**
     * Holds an empty FibFrData until bindItem replaces it with the bound data.
     */
    private var assessmentData: FibFrData
    /**
     * Keeps the last id from a non-null span event, so a null event leaves the earlier id in
     * place.
     */
    private var currentInteractiveId: String? = null
    private var onItemListener: AssessmentEventListener? = null
    private val textView: TextView

    private var assessmentCardItemUpdate: Refreshable? = null
    private var currentClickableValue: String? = null
    /**
     * Read on every rebuild as the renderer's answerShown flag, so a change shows on the next
     * render.
     */
    private var embeddedQuiz = false


    init {
        // Inflating with this as root attaches the layout to the card, and findViewById finds the
        // text view through the returned root.
        var view = View.inflate(QuestionContentHelper.wrapWithTheme(context), R.layout.card_fib_fr, this)
        assessmentData = FibFrData()
        textView = view.findViewById(R.id.fib_content)
    }

    /**
     * The renderer is shared, so its flags are set again before each render to avoid keeping
     * another card's settings; with no components the previous builder is kept.
     */
    private fun buildSpanBuilder() {
        val list = assessmentData.fibFrComponents
        if (list.isEmpty()) return
        val renderer = QuestionTextRenderer.getShared()
        renderer.answerShown = embeddedQuiz
        renderer.compactLayout = assessmentData.isFeedbackSwitchChecked
        // Passing the feedback map lets the rendered spans reflect each part's stored response.
        tdxSpanBuilder = renderer.renderCellItemsWithContext(
            context,
            list,
            QuestionContentHelper.getPrimaryTextColorRes(),
            assessmentData.quizFeedBackHashMap,
            false,
            null
        )
    }

    private fun renderText() {
        buildSpanBuilder()
        // Stores the builder on the data so it carries the rendered statement.
        assessmentData.statement = tdxSpanBuilder
        var cs = tdxSpanBuilder.build()
        QuestionContentHelper.applyStickerColorFilter(cs, context)
        textView.setText(cs, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod is what lets the clickable spans receive taps, and the transparent
        // highlight hides the pressed-link color.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
        // The tag lets code holding only the text view read this card's position.
        textView.tag = cardPositionData
        // questions from a previous attempt are shown read-only
        if (displayItem.isPreviousAttemptQuestion) {
            textView.isClickable = false
            textView.setLinksClickable(false)
        }
    }

    private fun storeClickableSpanEvent(clickableSpanEvent: EquationSpanData?) {
        if (clickableSpanEvent != null) {
            currentInteractiveId = clickableSpanEvent.questionId
            currentClickableValue = clickableSpanEvent.questionType
        }
    }

    /**
     * For example, with a non-empty map, a FeedBack with userIndex -1, isAnswered false and
     * userResponse "x" counts as answered, while an empty response counts as not answered. Any
     * userIndex other than -1 counts as answered. A null or empty map marks every id false. Blank
     * ids are skipped.
     */
    private fun updateAnsweredQuestions(
        feedBackHashMap: HashMap<String, FeedBack>?,
        listInteractiveIds: MutableList<String>?
    ) {
        if (!listInteractiveIds.isNullOrEmpty()) {
            for (s in listInteractiveIds) {
                if (!TextUtils.isEmpty(s)) {
                    var feedBack = feedBackHashMap?.get(s) ?: FeedBack()
                    if (feedBackHashMap != null && feedBackHashMap.size > 0) {
                        if (feedBack.userIndex == -1 && !feedBack.isAnswered) {
                            assessmentData.answeredQuestionsMap[s] =
                                !TextUtils.isEmpty(feedBack.userResponse) || feedBack.isAnswered
                        } else {
                            assessmentData.answeredQuestionsMap[s] = true
                        }
                    } else {
                        assessmentData.answeredQuestionsMap[s] = false
                    }
                }
            }
        }
    }


    /**
     * Marks the part answered only for a non-null choice with a non-empty type, reports the
     * change, re-renders, then dismisses. Throws if the listener or Refreshable is unset.
     */
    fun onChoiceSelected(
        tdxChoice: TdxChoice?,
        selectIndex: Int,
        clickableSpanEvent: EquationSpanData
    ) {
        storeClickableSpanEvent(clickableSpanEvent)
        // With no stored id the map is left alone, but the listener is still called with a null
        // id.
        if (currentInteractiveId != null) {
            assessmentData.answeredQuestionsMap[currentInteractiveId!!] =
                tdxChoice != null && !TextUtils.isEmpty(tdxChoice.type)
        }
        onItemListener!!.onCardStateChanged(
            selectIndex,
            "",
            currentInteractiveId,
            assessmentData.answeredQuestionsMap,
            cardPositionData
        )
        buildSpanBuilder()
        assessmentData.statement = tdxSpanBuilder
        var cs = tdxSpanBuilder.build()
        QuestionContentHelper.applyStickerColorFilter(cs, context)
        // The movement method set in renderText stays on the view, so links keep working after
        // this plain setText.
        textView.setText(cs)
        assessmentCardItemUpdate!!.onDismiss()
    }

    /**
     * Counts as answered only when both the label and the LaTeX are non-empty; the label goes to
     * the listener as the shown value and the LaTeX as the response.
     */
    fun onEquationEntered(eqLabel: String, latex: String, clickableSpanEvent: EquationSpanData) {
        storeClickableSpanEvent(clickableSpanEvent)
        if (currentInteractiveId != null) {
            if (TextUtils.isEmpty(latex) || TextUtils.isEmpty(eqLabel)) {
                resources.getString(R.string.tdx_question_type_answer)
                assessmentData.answeredQuestionsMap[currentInteractiveId!!] = false
            } else {
                assessmentData.answeredQuestionsMap[currentInteractiveId!!] = true
            }
            onItemListener!!.onCardAnswered(
                -1,
                eqLabel,
                currentInteractiveId,
                assessmentData.answeredQuestionsMap,
                cardPositionData,
                latex
            )
            // Rebuilding happens only inside this branch, so with no stored id the previous
            // builder is shown again below.
            buildSpanBuilder()
            assessmentData.statement = tdxSpanBuilder
        }
        val cs1 = tdxSpanBuilder.build()
        QuestionContentHelper.applyStickerColorFilter(cs1, context)
        textView.text = cs1
        assessmentCardItemUpdate!!.onDismiss()
    }

    /**
     * Works like onEquationEntered, but the typed text is passed both as the shown value and as
     * the response.
     */
    fun onTextEntered(textEntry: String, clickableSpanEvent: EquationSpanData) {
        storeClickableSpanEvent(clickableSpanEvent)
        if (currentInteractiveId != null) {
            if (TextUtils.isEmpty(textEntry)) {
                resources.getString(R.string.tdx_question_type_answer)
                assessmentData.answeredQuestionsMap[currentInteractiveId!!] = false
            } else {
                assessmentData.answeredQuestionsMap[currentInteractiveId!!] = true
            }
            onItemListener!!.onCardAnswered(
                -1,
                textEntry,
                currentInteractiveId,
                assessmentData.answeredQuestionsMap,
                cardPositionData,
                textEntry
            )
            buildSpanBuilder()
            assessmentData.statement = tdxSpanBuilder
        }
        val cs1 = tdxSpanBuilder.build()
        QuestionContentHelper.applyStickerColorFilter(cs1, context)
        textView.text = cs1

        assessmentCardItemUpdate!!.onDismiss()
    }


    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /**
     * Adds one Inputs per non-null FeedBack, even when neither type matches, leaving its type
     * unset and its data empty. type keeps the kind of the last match in iteration order: a choice
     * part then a text part gives 2. Unmatched entries leave it unchanged, and -1 means no match
     * at all.
     */
    override fun submitAnswer(assessmentData: AssessmentData): AnswerData {
        val listData = ArrayList<CheckAnswerRequest.Inputs>()
        var type = -1
        // Marks the item attempted before the payload is built.
        displayItem.isAttempted = true
        val hashMap = this.assessmentData.quizFeedBackHashMap
        val answerData = AnswerData()
        if (hashMap != null) {
            val keyIterator: Iterator<*> = hashMap.keys.iterator()
            while (keyIterator.hasNext()) {
                val interactiveId = keyIterator.next() as String
                val feedBack: FeedBack? = hashMap[interactiveId]
                if (feedBack != null) {
                    val inputs = CheckAnswerRequest.Inputs()
                    var inputData = CheckAnswerRequest.InputData()
                    inputs.id = interactiveId
                    val selectedIndex = feedBack.userIndex
                    val userResponse = feedBack.userResponse
                    // A choice part counts only once an index has been picked, that is when it is
                    // not -1.
                    if ("inlineChoiceInteraction" == feedBack.questionType && -1 != selectedIndex) {
                        type = 3
                        inputData.selectedIndex = selectedIndex
                        inputs.type = "inlineChoiceInteraction"
                    }

                    if ("textEntryInteraction" == feedBack.questionType && !TextUtils.isEmpty(
                            userResponse
                        )
                    ) {
                        type = 2
                        inputData.userResponse = userResponse
                        inputs.type = "textEntryInteraction"
                    }

                    inputs.inputData = inputData
                    listData.add(inputs)
                }
            }
        }

        answerData.answerList = listData
        if (onItemListener != null) {
            // Reads cardPositionData, so setCardPosition must have run.
            onItemListener!!.onRangeChanged(this.cardPositionData.cardPosition, type)
        }
        return answerData
    }

    /**
     * Parts with a correct answer set isAnsweredCorrect to their own result, and the loop stops at
     * the first wrong one, so the flag ends false if any graded part is wrong. That stop also
     * leaves later ids unmarked. Ungraded parts become false only when not yet recorded, and parts
     * with no FeedBack are left alone.
     */
    override fun getAssessment(): AssessmentData {
        val feedBackHashMap = assessmentData.quizFeedBackHashMap
        val interactiveIds = assessmentData.interactiveIds
        if (!interactiveIds.isNullOrEmpty()) {
            for (s in interactiveIds) {
                if (!TextUtils.isEmpty(s) && feedBackHashMap != null) {
                    val feedBack = feedBackHashMap[s]
                    if (feedBack != null) {
                        if (!TextUtils.isEmpty(feedBack.correctAnswer)) {
                            val correct = feedBack.isCorrect
                            assessmentData.isAnsweredCorrect = correct
                            if (!correct) break
                        } else if (!assessmentData.answeredQuestionsMap.containsKey(s)) {
                            assessmentData.answeredQuestionsMap[s] = false
                        }
                    }
                } else {
                    // Reached for a blank id or a null feedback map, and marks the id false.
                    assessmentData.answeredQuestionsMap[s] = false
                }
            }

        }
        return assessmentData;
    }

    /**
     * References are stored before renderText, which reads displayItem; a data object that is not
     * FibFrData throws ClassCastException on the cast.
     */
    override fun bindItem(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: Refreshable
    ) {
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        this.displayItem = displayItem
        this.assessmentData = assessmentData as FibFrData
        renderText()
        // Runs after rendering, so the map is filled from feedback already in the data.
        updateAnsweredQuestions(
            this.assessmentData.quizFeedBackHashMap,
            this.assessmentData.interactiveIds
        )
    }

    override fun setPlatformType(platformType: ProgramKind?) {
        // not used
    }

    /**
     * Copies only the span event and leaves every other field of the bound data unchanged.
     */
    override fun setAssessment(assessmentData: AssessmentData) {
        this.assessmentData.clickableSpanEvent = assessmentData.clickableSpanEvent
    }

    /**
     * Re-renders from the current data and leaves answeredQuestionsMap as it is.
     */
    override fun reset() {
        renderText()
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * Takes effect at the next render, not immediately.
     */
    fun setEmbeddedQuiz(isEmbeddedQuiz: Boolean) {
        embeddedQuiz = isEmbeddedQuiz
    }

    override fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onItemListener = onAssessmentItemsListener
    }

    companion object {

    }
}
