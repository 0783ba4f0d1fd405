package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.AssessmentTableView
import com.dratetia.assessment.common.view.TableCardView
import com.dratetia.assessment.common.view.TableScrollView
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser

import app.assessment.display.QuestionContentHelper
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.choice.DragAndDropView
import assessment.ui2.ActivityUtils
import assessment.ui2.DialogManager
import assessment.ui2.ProgramKind
import assessment.ui2.QuestionTextRenderer
import assessment.ui2.SpanTextBuilder
import assessment.ui2.ViewUtils2
import ui.binding.AssessmentCardBinding
import matching.MatchingView
import inlinematching.InlineMatchingView
import app.codeinput.CodeInputView2
import app.vocab.ui.VocabCardView
import app.assessment.ui.FibFrCardView
import app.assessment.ui.FibFrCardView2

// Click handling, setters and the binding of the assessment items to the card.
// It uses these members declared in the other parts of this class:
// private fun updateGotItButton()
// private fun submitAnswers()
// private fun toggleExpanded()
// private fun updateAllViews()
// private fun updatePointsText()
// private fun hideHintContainer()
// private fun isNotTestType(): Boolean
// private fun bindCardView(view: AssessmentViewHost, data: AssessmentData, displayItem: SingleDisplayItem, cardPosition: Int, childPosition: Int)
// private fun findLastInteractiveIndex(): Int
// private fun findLastAssessmentOfType(assessmentType: Int): AssessmentData
// private fun findLastInteractiveAssessment(): AssessmentData
// private fun scheduleFocusFeedbackTitle()
// private fun configureNavButton()
// private fun View.applyEnabledStyle()
// private fun View.applyDisabledStyle()
// private fun adjustLayoutMargins()
// fun onDismiss()
// private fun setHeadingAccessibility(headingTxt: TextView)
// companion object: checkInputsAnswered(dataMapper, flag)
class AssessmentCardLayout(context: Context) : FrameLayout(context), View.OnClickListener, Refreshable, CompoundButton.OnCheckedChangeListener {

    override fun onClick(v: View) {
        // Views are matched against the member fields by reference, so each branch fires only for
        // that exact view instance.
        val id = v
        if (id == resetButton) {
            onAssessmentItemsListener.onReset()
        } else if (id == submitButton) {
            ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(context))
            answerRevealed = false
            submitAnswers()
        } else if (id == correctIncorrectButton || id == feedbackHeaderLayout
            || id == challengeLayout
        ) {
            // Clicking the feedback header expands or collapses it only when interaction is
            // disabled.
            if (!interactionEnabled) {
                toggleExpanded()
            }
        } else if (id == editButton) {
            // Edit acts only when the last interactive item is a table or a graph. For any other
            // type it does nothing.
            val assessmentData = findLastInteractiveAssessment()
            if (assessmentData is TableData) {
                val tvPositionData = assessmentData
                onAssessmentItemsListener.onInteractionUpdated(
                    displayItem,
                    tvPositionData.cardPosition,
                    tvPositionData.viewPosition,
                    tvPositionData.dataMapper
                )
            } else if (assessmentData is GraphData) {
                val gvPositionData = assessmentData
                onAssessmentItemsListener.onDisplayItemSelected(
                    displayItem, gvPositionData.cardPosition,
                    gvPositionData.viewPosition
                )
            }
        } else if (id == nextButton) {
            // Next moves a table to its next entry. It shows Edit in place of Next and rebuilds
            // the table card with the correct answers filled in.
            hideHintContainer()

            // Remove the feedback
            displayItem.inlineFeedback = null
            nextButton.visibility = View.GONE
            editButton.visibility = View.VISIBLE

            // 7: table
            val assessmentData = findLastAssessmentOfType(7)
            if (assessmentData is TableData) {
                val tvPositionData = assessmentData
                // The rebuild happens only if the child at the table's viewPosition is still a
                // TableCardView.
                if (cardContainer.getChildAt(tvPositionData.viewPosition) is TableCardView) {
                    tvPositionData.isShowNextEntry = false

                    if (tvPositionData.isAccountingTable) {
                        TableDataParser.fillCorrectAnswersForAccountTable(
                            tvPositionData,
                            tvPositionData.mapIdExclusionList
                        )
                    } else {
                        TableDataParser.fillCorrectAnswersForRichTable(
                            tvPositionData,
                            tvPositionData.mapIdExclusionList
                        )
                    }

                    // Rows from earlier entries count as completed. For example, rowCount 10 with
                    // a new question of 3 rows gives completedRowCount 7.
                    tvPositionData.completedRowCount = tvPositionData.rowCount - tvPositionData.newQuestion.rowCount
                    tvPositionData.isNewQuestionAvailable = false

                    val tableCard = TableCardView(context)
                    val cardPositionData = CardPositionData(selectedIndex, tvPositionData.viewPosition)
                    tableCard.cardPosition = cardPositionData
                    tableCard.bindItem(displayItem, assessmentData, this)
                    tableCard.setOnItemListener(onAssessmentItemsListener)

                    if (tvPositionData.isAccountingTable) {
                        val accountTableView = AssessmentTableView(context)
                        tableCard.setChildView(accountTableView)
                        tableCard.baseTableView = accountTableView
                    } else {
                        val scrollView = TableScrollView(context)
                        tableCard.addView(scrollView)
                        tableCard.baseTableView = scrollView
                    }

                    val dataMapper = tvPositionData.dataMapper
                    // The table view gets its own copy, so its edits do not change the stored
                    // dataMapper. A null dataMapper becomes an empty map.
                    val dataMapperCopy: MutableMap<String, String> = if (dataMapper != null) HashMap(dataMapper) else HashMap<String,String>()
                    tableCard.baseTableView.setTableData(tvPositionData, dataMapperCopy)
                    // The rebuilt card takes the old card's key in both assessmentCardUpdates and
                    // viewCache, so later lookups by viewPosition find the new card.
                    assessmentCardUpdates.remove(tvPositionData.viewPosition)
                    cardContainer.removeViewAt(tvPositionData.viewPosition)
                    assessmentCardUpdates.put(tvPositionData.viewPosition, tableCard)
                    viewCache.put(tvPositionData.viewPosition, tableCard)
                    cardContainer.addView(tableCard)
                    // onDismiss runs only when the table already has a dataMapper.
                    if (dataMapper != null) {
                        onDismiss()
                    }
                }
            }
        } else if (id == nextButton2) {
            // Unlike the submit button, this path submits with the answer marked as revealed.
            answerRevealed = true
            submitAnswers()
        } else if (id == questionMark) {
            // The view's tag holds the audio reference. A null or empty tag plays nothing.
            val speaker_tag = v.getTag();
            val tagString = speaker_tag?.toString()
            if (!TextUtils.isEmpty(tagString)) {
                onAssessmentItemsListener.onAudioPlayRequested(tagString)
            }
        } else if (id == showAnswerButton || id == seeAnswerButton) {
            // Showing the answer asks for confirmation first. The choice is handled by
            // showAnswerDialogListener.
            DialogManager.getInstance().showAlertDialog(
                context,
                resources.getString(R.string.skip_question),
                resources.getString(R.string.see_answer_alert_single_part),
                showAnswerDialogListener,
                DialogManager.DialogType.SHOW_ANSWER,
                true
            )
        }
    }

    fun setAccessibilityThemeChange(isAccessibilityThemeChange: Boolean) {
        accessibilityThemeChange = isAccessibilityThemeChange
    }

    fun setAssessmentType(assessmentType: String) {
        this.assessmentType = assessmentType
    }

    /**
     * This must be called before setData, because every item takes selectedIndex as its
     * cardPosition. The default is -1.
     */
    fun setCardPosition(cardPosition: Int) {
        selectedIndex = cardPosition
    }

    /**
     * This must be set before setData to reach the matching, inline matching and vocab views.
     * Views built earlier keep their old listener.
     */
    fun setChoiceBottomSheetUpdateListener(listener: DragAndDropView) {
        choiceBottomSheetUpdateListener = listener
    }

    fun setCiteQuestionStatus(citeQuestionStatus: String) {
        this.citeQuestionStatus = citeQuestionStatus
    }

    fun setData(displayItem: SingleDisplayItem) {
        adjustLayoutMargins()
        // Every call rebuilds the card from scratch, so child indexes start again at 0.
        cardContainer.removeAllViewsInLayout()
        if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
            submitButton.setText(context.resources.getString(R.string.check_answer))
        }
        ViewUtils2.show(actionButtonLayout)
        hideHintContainer()
        // updateGotItButton and the later helpers run after displayItem has been assigned here.
        this.displayItem = displayItem
        updateGotItButton()
        val list = displayItem.assessmentDataList
        assessmentDataList = list
        var multipleChoice: MultipleChoiceView? = null
        // An item of a type the when does not handle adds no child, so the next item gets the same
        // viewPosition. For example, types 6, 99, 7 get viewPositions 0, 1, 1.
        for (item in assessmentDataList) {
            val type = item.assessmentType
            val childCount = cardContainer.childCount
            item.cardPosition = selectedIndex
            // viewPosition is the index the next child of cardContainer will take, read before
            // this item's view is added. Lookups such as getChildAt(viewPosition) rely on this.
            item.viewPosition = childCount
            if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
                cardView?.setBackgroundColor(Color.TRANSPARENT)
                cardView?.setElevation(0F)
            }
            when (type) {
                1 -> {
                    updatePointsText()
                    multipleChoice = MultipleChoiceView(context)
                    // Only the last multiple-choice view of the item list stays as controller.
                    controller = multipleChoice
                    bindCardView(multipleChoice, item, displayItem, selectedIndex, childCount)
                }

                23 -> {
                    updatePointsText()
                    val sdMatchingView = MatchingView(context)
                    choiceBottomSheetUpdateListener?.let {
                        sdMatchingView.setChoiceBottomSheetUpdateListener(it)
                    }
                    bindCardView(sdMatchingView, item, displayItem, selectedIndex, childCount)
                }

                24 -> {
                    updatePointsText()
                    val matchingView = InlineMatchingView(context)
                    choiceBottomSheetUpdateListener?.let {
                        matchingView.setChoiceBottomSheetUpdateListener(it)
                    }
                    bindCardView(matchingView, item, displayItem, selectedIndex, childCount)
                }

                25, 26 -> {
                    updatePointsText()
                    bindCardView(
                        CodeInputView2(context),
                        item,
                        displayItem,
                        selectedIndex,
                        childCount
                    )
                }

                21 -> {
                    bindCardView(FibFrCardView2(context), item, displayItem, selectedIndex, childCount)
                }

                2, 3 -> {
                    val fibFrCardView = FibFrCardView(context)
                    // setEmbeddedQuiz must be called before setData for this value to reach the
                    // view.
                    fibFrCardView.embeddedQuiz = this.embeddedQuiz
                    bindCardView(fibFrCardView, item, displayItem, selectedIndex, childCount)
                }

                5, 20 -> {
                    val graphCardView = SdGraphCardView(context)
                    bindCardView(graphCardView, item, displayItem, selectedIndex, childCount)
                }

                7 -> {
                    val tableCard = TableCardView(context)
                    bindCardView(tableCard, item, displayItem, selectedIndex, childCount)
                }

                28 -> {
                    updatePointsText()
                    val vocabView = VocabCardView(context)
                    choiceBottomSheetUpdateListener?.let {
                        vocabView.setChoiceBottomSheetUpdateListener(it)
                    }
                    bindCardView(vocabView, item, displayItem, selectedIndex, childCount)
                }

                // Plain question text
                6 -> {
                    val textView = TextView(context)
                    // Both sizes come from dimension resources in pixels. COMPLEX_UNIT_PX passes
                    // the value through unchanged.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.card_text))
                    textView.setLineSpacing(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimension(R.dimen.card_text_line_spacing),
                            resources.getDisplayMetrics()
                        ), 1F
                    )
                    textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                    val tvParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    tvParams.setMargins(
                        resources.getDimensionPixelSize(R.dimen.card_frame_padding_b), 0,
                        resources.getDimensionPixelSize(R.dimen.card_frame_padding_b), 0
                    )
                    textView.setLayoutParams(tvParams)
                    val fibFrCellData: MutableList<CellData> = item.getFibFrComponents()
                    var stringBuilder: SpanTextBuilder? = null
                    // Cell components take priority over the statement. If there are none, text is
                    // set only when the statement is a SpannableStringBuilder; otherwise the
                    // TextView stays empty.
                    if (!fibFrCellData.isEmpty()) {
                        stringBuilder = QuestionTextRenderer.getShared().renderCellItemsWithContext(
                            context,
                            fibFrCellData,
                            QuestionContentHelper.getPrimaryTextColorRes(),
                            null,
                            false,
                            null
                        )
                    } else {
                        val text = item.statement
                        if (text is SpannableStringBuilder) {
                            val finalText = text
                            QuestionContentHelper.applyStickerColorFilter(finalText, context)

                            val formattedTextContent = item.formattedTextContent
                            if (formattedTextContent != null) {
                                val lines = formattedTextContent.lines
                                if (lines != null && lines.isEmpty()) {

                                }
                                val spannedText = QuestionContentHelper.formatFormattedText(formattedTextContent)
                                // Swap the plain copy of the formatted text for its styled version
                                if (finalText.contains(spannedText.toString())) {
                                    val index = finalText.indexOf(spannedText.toString())
                                    finalText.replace(
                                        index,
                                        index + spannedText.toString().length,
                                        spannedText
                                    )
                                }
                                textView.setText(finalText)
                            } else {
                                textView.setText(finalText)
                            }
                        }
                    }
                    // A rendered cell text replaces any text set from the statement above.
                    if (stringBuilder != null) {
                        val cardSpannable = stringBuilder.build()
                        QuestionContentHelper.applyStickerColorFilter(cardSpannable, context)
                        textView.setText(cardSpannable)
                    }
                    textView.setLineSpacing(25F, 1F)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.assessment_question))

                    textView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor))
                    textView.setMovementMethod(LinkMovementMethod.getInstance())
                    // The transparent highlight hides the press highlight on links.
                    textView.setHighlightColor(Color.TRANSPARENT)
                    // setMovementMethod makes the TextView focusable again, so this call has to
                    // come after it to keep the text out of the focus order.
                    textView.setFocusable(false)
                    viewCache.put(childCount, textView)
                    cardContainer.addView(textView)
                }

                else -> {
                }
            }
        }
        // The result is compared with type codes: 5 and 20 for graphs, 7 for tables. Every other
        // result dismisses the card.
        val interactiveIndex = findLastInteractiveIndex()
        // 5 and 20: graph, 7: table
        if (interactiveIndex == 20 || interactiveIndex == 5) {
            val assessmentData = findLastAssessmentOfType(interactiveIndex)
            if (assessmentData is GraphData) {
                val gvPositionData = assessmentData as GraphData
                // An answered graph shows no edit, next or submit button.
                if (gvPositionData.isAnswered()) {
                    ViewUtils2.hideAll(editButton, nextButton, submitButton)
                } else {
                    editButton.setText(context.getString(R.string.edit_graph))
                    editButton.setOnClickListener(this)
                    ViewUtils2.show(editButton)
                    val view = cardContainer.getChildAt(gvPositionData.viewPosition)
                    if (view is SdGraphCardView) {
                        val graphCardView = view
                        if (isNotTestType()) {
                            ViewUtils2.show(submitButton)
                            actionButtonShown = true
                            if (graphCardView.hasSavedInput()) {
                                // In GLP and ILP modes, saved input is not enough. Submit is
                                // enabled only after the attempt has changed.
                                if (ProgramKind.GLP == learningMode || ProgramKind.ILP == learningMode) {
                                    if (displayItem.isAttemptChanged) {
                                        submitButton.applyEnabledStyle()
                                    } else {
                                        submitButton.applyDisabledStyle()
                                    }
                                } else {
                                    submitButton.applyEnabledStyle()
                                }
                            } else {
                                submitButton.applyDisabledStyle()
                            }
                        } else {
                            ViewUtils2.hide(submitButton)
                            configureNavButton()
                        }
                    }
                }
            }
        } else if (interactiveIndex == 7) {
            val assessmentData = findLastAssessmentOfType(7)
            if (assessmentData is TableData) {
                ViewUtils2.hideAll(editButton, nextButton, submitButton)
                feedbackSwitch.isChecked = assessmentData.isFeedBackSwitchChecked
                if (!assessmentData.isAnswered) {
                    ViewUtils2.hideAll(editButton, nextButton, submitButton)

                    editButton.setText(context.getString(R.string.edit_table))
                    // While a next entry is pending, only Next is shown. A static table shows no
                    // action button.
                    if (assessmentData.isShowNextEntry) {
                        ViewUtils2.show(nextButton)
                        actionButtonShown = true
                    } else if (assessmentData.isStatic) {
                    } else {
                        ViewUtils2.show(editButton)
                        if (isNotTestType()) {
                            ViewUtils2.show(submitButton)
                            actionButtonShown = true
                            // Submit is enabled only when every input is answered and, for
                            // non-accounting tables, each mapId has an entry. For example, 4
                            // mapIds with 3 dataMapper entries leave it disabled.
                            if (AssessmentCardLayout.checkInputsAnswered(assessmentData.dataMapper, true)
                                && (assessmentData.isAccountingTable
                                        || assessmentData.mapIds.size == assessmentData.dataMapper.size)
                            ) {
                                if (ProgramKind.GLP == learningMode || ProgramKind.ILP == learningMode) {
                                    if (displayItem.isAttemptChanged) {
                                        submitButton.applyEnabledStyle()
                                    } else {
                                        submitButton.applyDisabledStyle()
                                    }
                                } else {
                                    submitButton.applyEnabledStyle()
                                }
                            } else {
                                submitButton.applyDisabledStyle()
                                // Accounting tables get the enabled style straight after the
                                // disabled one, so this branch never leaves them disabled.
                                if (assessmentData.isAccountingTable) {
                                    submitButton.applyEnabledStyle()
                                }
                            }
                        } else {
                            ViewUtils2.hide(submitButton)
                            configureNavButton()
                        }
                    }
                }
            }
        }  else {
            onDismiss()
        }
        updateAllViews()
        // actionButtonShown is only ever set to true in this method, so a true value left from an
        // earlier setData also skips this resizing.
        if (!actionButtonShown) {
            // The 42dp value is used as the button height, with the width wrapping its content.
            val userSetWidth = QuestionContentHelper.dpToPx(42)
            val wrapContentParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, userSetWidth
            )
            submitButton.setLayoutParams(wrapContentParams)
            submitButton.setPadding(
                resources.getDimension(R.dimen.assessment_button_padding_left_right).toInt(), 0,
                resources.getDimension(R.dimen.assessment_button_padding_left_right).toInt(), 0
            )

        }
        setHeadingAccessibility(binding.assessmentFeedback.feedbackTitle)

        // The feedback title gets focus only for items already attempted or answered, and not when
        // the layout is rebuilt for an accessibility theme change.
        if (ActivityUtils.isAccessibilityEnabled(context) && (displayItem.isAttempted || displayItem.isAnswered) && !accessibilityThemeChange) {
            scheduleFocusFeedbackTitle()
        }
        // This runs last, so for a continue part it overrides the visibility, style and text set
        // above.
        if (displayItem.isContinuePart() && !displayItem.isLearningAidQuestion) {
            submitButton.setVisibility(View.VISIBLE)
            submitButton.applyEnabledStyle()
            submitButton.setText(context.resources.getString(R.string.continue_button))
        }
    }

    /**
     * This is read only while views are built in setData, so it has to be set before that call.
     */
    fun setEmbeddedQuiz(isEmbeddedQuiz: Boolean) {
        embeddedQuiz = isEmbeddedQuiz
    }

    private lateinit var assessmentDataList: List<AssessmentData>
    private var choiceBottomSheetUpdateListener: DragAndDropView? = null
    private var actionButtonShown = false
    private var answerRevealed = false
    private var embeddedQuiz = false
    private var accessibilityThemeChange = false
    private var controller: MultipleChoiceView? = null
    private var citeQuestionStatus: String? = null
    private lateinit var onAssessmentItemsListener: AssessmentEventListener
    private var assessmentName: String? = null
    private var assessmentType: String? = null
    private var learningMode: ProgramKind? = null
    private lateinit var displayItem: SingleDisplayItem
    private var challengeLayout: LinearLayout? = null
    private var interactionEnabled = false
    private var selectedIndex = -1
    /**
     * Keyed by child index in cardContainer, matching each item's viewPosition.
     */
    private val viewCache: HashMap<Int, View> = HashMap<Int, View>()
    private var binding: AssessmentCardBinding
    private var assessmentCardUpdates: HashMap<Int, AssessmentHandler>
    private val submitButton: Button
    private val editButton: Button
    private val showAnswerButton: Button
    private val nextButton: Button
    private var actionButtonLayout: LinearLayout? = null
    private val resetButton: Button
    private val cardContainer: LinearLayout
    private val questionMark: ImageView
    private val feedbackContainer: RelativeLayout
    private val feedbackHeaderLayout: RelativeLayout
    private val correctIncorrectButton: LinearLayout
    private val feedbackSwitch: SwitchMaterial
    private var cardView: CardView? = null
    private val seeAnswerButton: Button
    private val nextButton2: Button
    private val showAnswerDialogListener: DialogInterface.OnClickListener

}
