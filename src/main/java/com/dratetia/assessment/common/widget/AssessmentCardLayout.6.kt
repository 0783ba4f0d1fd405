package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import app.assessment.display.QuestionContentHelper
import app.codeinput.FeedbackPopup
import app.callbacks.Refreshable
import assessment.ui2.AppHelper
import assessment.ui2.DeviceDisplayState
import assessment.ui2.DisplayUtils
import assessment.ui2.ProgramKind
import util.hide
import util.hideAll
import util.show
import util.showAll
import ui.binding.AssessmentCardBinding

/**
 * Card that shows an assessment item's feedback. Depending on the question type it shows the
 * code-input panel (compiler output and a test-case table), a built display view, or neither. It
 * also handles its own clicks and switch changes.
 */
class AssessmentCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr),
    View.OnClickListener,
    Refreshable,
    CompoundButton.OnCheckedChangeListener {

    private var assessmentId: String? = null
    private var assessmentName: String? = null

    private var onAssessmentItemsListener: AssessmentEventListener? = null
    private lateinit var displayItem: SingleDisplayItem
    private var contentVisible: Boolean = false
    private var interactionEnabled: Boolean = false
    private var displayLayout: LinearLayout? = null
    /**
     * Stays -1 until an index is assigned. updateContentDescription appends it as-is to the part
     * label.
     */
    private var selectedIndex: Int = -1

    /**
     * These lateinit views must be assigned before bindFeedback or updateContentDescription runs,
     * or access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: AssessmentCardBinding
    private lateinit var actionLayout: LinearLayout
    private lateinit var cardContainer: LinearLayout

    private lateinit var feedbackContainer: RelativeLayout
    private lateinit var challengeFrame: RelativeLayout
    private lateinit var expandIcon: ImageView
    private lateinit var scoreText: TextView
    private lateinit var attemptsText: TextView
    private lateinit var feedbackTextView: TextView

    private lateinit var feedbackSwitch: SwitchMaterial

    private lateinit var submitButton: Button
    private var answerContainer: LinearLayout? = null
    private var citeQuestionStatus: String? = null
    private var learningMode: ProgramKind? = null

    /**
     * Builds a table value cell with a "more feedback" icon
     * */
    private fun buildValueCell(value: String, popupMessage: String?): View {
        // Builds a fixed-width table cell with the value text at start-centre and a tappable icon
        // at bottom-end that opens a popup with popupMessage.
        val context = this.context
        val cellLayout = FrameLayout(context)
        val rowParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        cellLayout.setBackgroundResource(R.drawable.code_input_feedback_table_cell)

        val displayMetrics = context.resources.displayMetrics

        // The integer resource is read as dp and converted to whole pixels. For example, a value
        // of 120 at density 2.0 gives 240 px.
        val combinedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            resources.getInteger(R.integer.code_input_cell_w).toFloat(), displayMetrics).toInt()

        rowParams.width = combinedWidth
        cellLayout.layoutParams = rowParams

        val textView = TextView(context)
        val textParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.text = value
        textView.textSize = 13f
        // Rounds 10dp to pixels: density 2.0 gives 20.5, which becomes 20; density 1.5 gives 15.5,
        // which becomes 15.
        val padding = (10 * resources.displayMetrics.density + 0.5f).toInt()
        textView.setPadding(padding, padding, padding, padding)
        textView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor))

        textParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textView.layoutParams = textParams

        cellLayout.addView(textView)

        setAccessibilityLabel(textView, resources.getString(R.string.a11y_table_cell))

        val icon = ImageView(context)
        val iconParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        iconParams.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.code_input_image_cell_w).toFloat(), displayMetrics).toInt()
        iconParams.height =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.code_input_image_cell_w).toFloat(), displayMetrics).toInt()

        icon.setImageResource(R.drawable.ic_morefeedback)
        iconParams.gravity = Gravity.END or Gravity.BOTTOM
        icon.layoutParams = iconParams

        icon.contentDescription = context.resources.getString(R.string.a11y_view_more)
        icon.setOnClickListener {
            // The bounds are read at tap time, so the popup is placed from where the cell is now,
            // not where it was when built.
            val boundingBox = getBoundingBox(cellLayout)

            val popup = FeedbackPopup.getInstance()
            popup.createPopUpView(context, popupMessage)
            popup.setTappedCell(it)
            popup.showPopUp(boundingBox)
        }

        cellLayout.addView(icon)

        return cellLayout
    }

    /**
     * Adds heading accessibility info to the given text view
     * */
    private fun setHeadingAccessibility(headingTxt: TextView?) {
        headingTxt?.let {
            // Replaces any accessibility delegate already set on the view. A null view is ignored.
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.G0(resources.getString(R.string.accessibility_heading))
                }
            })
        }
    }

    /**
     * Build a header or body text cell for the table
     * */
    private fun buildCell(value: String, isHeader: Boolean): View {
        val context = this.context
        val cell = TextView(context)
        val params = TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        cell.text = value
        cell.textSize = 13f

        val displayMetrics: DisplayMetrics = context.resources.displayMetrics

        var combinedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            resources.getInteger(R.integer.code_input_cell_w).toFloat(), displayMetrics).toInt()
        cell.width = combinedWidth

        if (isHeader) {
            cell.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor))
            cell.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            val padding = (10 * resources.displayMetrics.density + 0.5f).toInt()
            cell.setPadding(padding, padding, padding, padding)
            cell.setTypeface(cell.typeface, Typeface.BOLD)

            // An empty header takes the icon-sized width instead of the normal cell width. In the
            // feedback table, that is the blank second column.
            if (TextUtils.isEmpty(value)) {
                combinedWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resources.getInteger(R.integer.code_input_image_cell_w).toFloat(), displayMetrics).toInt()
                cell.width = combinedWidth
            }

            setAccessibilityLabel(cell, resources.getString(R.string.a11y_table_header))
        } else {
            cell.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor))
            cell.setBackgroundResource(R.drawable.code_input_feedback_table_cell)
            cell.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            val padding = (10 * resources.displayMetrics.density + 0.5f).toInt()
            cell.setPadding(padding, padding, padding, padding)
            cell.setTypeface(cell.typeface, Typeface.NORMAL)

            setAccessibilityLabel(cell, resources.getString(R.string.a11y_table_cell))
        }
        cell.layoutParams = params
        return cell
    }

    /**
     * Build a header Row for table
     * */
    private fun addHeaderRow(headerList: ArrayList<String>) {
        // One header row of bold cells. It is appended after whatever rows the table already
        // holds, so callers clear the table first.
        val row = TableRow(context)
        val params = TableRow.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.column = headerList.size
        row.layoutParams = params
        row.setBackgroundResource(R.drawable.code_input_feedback_table_cell_header)

        for (headerText in headerList) {
            row.addView(buildCell(headerText, true))
        }

        binding.assessmentFeedback.codeInputFeedbackTestTable.addView(row)
    }

    /**
     * Build a table cell showing a correct or incorrect icon
     * */
    private fun buildCorrectnessCell(isCorrect: Boolean): View {
        val context = this.context
        val cellLayout = LinearLayout(context)
        val rowParams = TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        cellLayout.setBackgroundResource(R.drawable.code_input_feedback_table_cell)
        cellLayout.gravity = Gravity.CENTER

        val icon = ImageView(context)
        val iconParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        icon.setImageResource(if (isCorrect) R.drawable.ic_correct_circle else R.drawable.ic_incorrect_circle)
        val padding = (10 * resources.displayMetrics.density + 0.5f).toInt()
        icon.setPadding(padding, padding, padding, padding)
        icon.layoutParams = iconParams
        cellLayout.addView(icon)
        cellLayout.layoutParams = rowParams

        // The icon carries the spoken result, because the drawable alone tells a screen reader
        // nothing.
        icon.contentDescription =
            if (isCorrect)
                resources.getString(R.string.a11y_correct_answer)
            else
                resources.getString(R.string.a11y_incorrect_answer)

        val tableHeadingText = resources.getString(R.string.a11y_table_cell)
        setAccessibilityLabel(icon, tableHeadingText)
        return cellLayout
    }

    /**
     * Bind feedback message, display items, and type
     * */
    private fun bindFeedback(message: String?, feedback: PopupItem?, isTrue: Boolean, mcqFeedbackObject: FeedBack?) {
        // A null message hides the text view. A non-null message only sets text and colour and
        // does not re-show a view hidden earlier.
        if (message != null) {
            feedbackTextView.text = AppHelper.fromHtml(message)
            feedbackTextView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor))
        } else {
            hide(feedbackTextView)
        }

        val textDataList = feedback?.textDataList

        // Code-input and code-compile types, matched case-insensitively, take precedence over
        // textDataList. A null feedback object falls through to the other branches.
        if ("codeInput".equals(mcqFeedbackObject?.getQuestionType(), ignoreCase = true) ||
            "codeCompile".equals(mcqFeedbackObject?.getQuestionType(), ignoreCase = true)
        ) {
            showAll(binding.assessmentFeedback.codeInputFeedback, expandIcon)
            hide(challengeFrame)

            // The colour set above is overridden here by correctness, but only when there is a
            // message.
            message?.let {
                feedbackTextView.setTextColor(ContextCompat.c(context,
                    if (isTrue) R.color.assessment_points_update else R.color.assessment_past_due_color))
            }

            // Only compile-type code-compile feedback gets a correct/incorrect icon. Every other
            // case clears the icons, so a reused view keeps no stale one. The padding of 10 is raw
            // pixels.
            if ("codeCompile".equals(mcqFeedbackObject?.getQuestionType(), ignoreCase = true)
                && (mcqFeedbackObject?.getCodeCompileType()).equals(resources.getString(R.string.compile), ignoreCase = true)
            ) {
                val drawable = ContextCompat.getDrawable(context,
                    if (isTrue) R.drawable.ic_mcq_correct_24dp else R.drawable.ic_mcq_incorrect_24dp)
                message?.let {
                    feedbackTextView.compoundDrawablePadding = 10
                    feedbackTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            } else {
                message?.let {
                    feedbackTextView.compoundDrawablePadding = 0
                    feedbackTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }

            // A null compiler feedback leaves the view's visibility as it was. Only an empty one
            // hides it.
            mcqFeedbackObject?.getCompilerFeedback()?.let {
                if (it.isNotEmpty()) {
                    show(binding.assessmentFeedback.codeInputFeedbackMessage)
                    binding.assessmentFeedback.codeInputFeedbackMessage.setText(it, TextView.BufferType.SPANNABLE)
                    binding.assessmentFeedback.codeInputFeedbackMessage.setHorizontallyScrolling(true)
                    binding.assessmentFeedback.codeInputFeedbackMessage.movementMethod = ScrollingMovementMethod()
                    binding.assessmentFeedback.codeInputFeedbackMessage.isFocusable = false
                    // These flags let the text scroll sideways inside the card. The touch listener
                    // keeps the parent from taking the drag.
                    binding.assessmentFeedback.codeInputFeedbackMessage.setOnTouchListener { view, event -> onFeedbackTouch(view, event) }
                } else {
                    hide(binding.assessmentFeedback.codeInputFeedbackMessage)
                }
            }

            if (mcqFeedbackObject != null) {
                mcqFeedbackObject.getCompilerMessages()?.let {
                    if (it.isNotEmpty()) {
                        showAll(binding.assessmentFeedback.codeInputCompilerTitle, binding.assessmentFeedback.codeInputCompilerMessage)
                        // For run-type code-compile, the message stays but its title is hidden.
                        if ("codeCompile".equals(mcqFeedbackObject.getQuestionType(), ignoreCase = true)
                            && mcqFeedbackObject.getCodeCompileType().equals(resources.getString(R.string.run), ignoreCase = true)
                        ) {
                            hide(binding.assessmentFeedback.codeInputCompilerTitle)
                        }
                        binding.assessmentFeedback.codeInputCompilerMessage.setText(it)
                        binding.assessmentFeedback.codeInputCompilerMessage.setHorizontallyScrolling(true)
                        binding.assessmentFeedback.codeInputCompilerMessage.movementMethod = ScrollingMovementMethod()
                        binding.assessmentFeedback.codeInputCompilerMessage.isFocusable = false
                        binding.assessmentFeedback.codeInputCompilerMessage.setOnTouchListener { view, event -> onCompilerMessagesTouch(view, event) }
                        // Run-with-user-input feedback shows only the compiler messages, hiding
                        // the feedback text and expand icon.
                        if (mcqFeedbackObject.isCodeCompileRunUserInputType()) {
                            hideAll(feedbackTextView, expandIcon)
                        }
                    } else {
                        hideAll(binding.assessmentFeedback.codeInputCompilerTitle, binding.assessmentFeedback.codeInputCompilerMessage)
                    }
                }
            }

            mcqFeedbackObject?.getTestCaseFeedbackTable()?.let {
                if (it.size > 0) {
                    // Clears old rows so that rebinding does not stack a second header and
                    // duplicate test rows.
                    binding.assessmentFeedback.codeInputFeedbackTestTable.removeAllViewsInLayout()
                    val headerList = ArrayList<String>()
                    // Five columns. The empty second header becomes the narrow icon-width column.
                    headerList.add("Test values")
                    headerList.add("")
                    headerList.add("Argument")
                    headerList.add("Output with correct code")
                    headerList.add("Output with your code")

                    addHeaderRow(headerList = headerList)
                    addTestCaseRows(headerList = headerList, testCaseFeedbackTableList = it)

                    showAll(binding.assessmentFeedback.codeInputTestCaseTable, binding.assessmentFeedback.codeInputFeedbackTestTableParent)
                    // While a finger moves, the parent is asked not to intercept, so the table can
                    // scroll. The request is dropped on UP or CANCEL. Returning false lets the
                    // table still handle the event.
                    binding.assessmentFeedback.codeInputFeedbackTestTableParent.setOnTouchListener { view, event ->
                        when (event.action) {
                            MotionEvent.ACTION_MOVE -> {
                                parent?.requestDisallowInterceptTouchEvent(true)
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                parent?.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        false
                    }
                } else {
                    hideAll(binding.assessmentFeedback.codeInputTestCaseTable, binding.assessmentFeedback.codeInputFeedbackTestTableParent)
                }
            }

            // Checked last so that it overrides the visibility set above. The match is
            // case-sensitive, and a null object or status never matches.
            if ((mcqFeedbackObject?.getCodeCompileRunStatus()).equals("blocked")
                || (mcqFeedbackObject?.getCodeCompileRunStatus()).equals("hide")) {
                hideAll(
                    binding.assessmentFeedback.codeInputCompilerTitle,
                    binding.assessmentFeedback.codeInputCompilerMessage
                )
                hideAll(feedbackTextView, expandIcon)
            }
        } else if (textDataList != null && textDataList.isNotEmpty()) {
            // A built display view replaces any earlier one in challengeFrame, and its clicks come
            // to this card's onClick.
            interactionEnabled = false
            showAll(challengeFrame, expandIcon)
            displayLayout = DisplayCardUtil.buildDisplayView(context, textDataList)
            displayLayout?.setOnClickListener(this)
            challengeFrame.removeAllViews()
            challengeFrame.addView(displayLayout)
            hide(binding.assessmentFeedback.codeInputFeedback)

            // Turning focus off on these containers keeps them from taking focus as separate
            // stops.
            displayLayout?.isFocusable = false
            challengeFrame.isFocusable = false
            feedbackContainer.isFocusable = false
        } else {
            // With no code feedback and no display items, the challenge frame, expand icon and
            // code panel are all hidden.
            interactionEnabled = true
            hideAll(challengeFrame, expandIcon)
            hide(binding.assessmentFeedback.codeInputFeedback)
            actionLayout.isFocusable = false
            feedbackTextView.isFocusable = false
        }
    }

    /**
     * Update Content Description
     * */
    private fun updateContentDescription() {
        val headingTxt = feedbackTextView.text
        val buttonText = resources.getString(R.string.text_button)

        // The part label is spoken only for multi-part items.
        val partText = if (displayItem.partsTotal > 1) {
            resources.getString(R.string.a11y_part) + selectedIndex
        } else {
            ""
        }

        var expandStateText = ""
        if (contentVisible) expandStateText = resources.getString(R.string.a11y_expand_button)
        else expandStateText = resources.getString(R.string.a11y_collapse_button)

        // Expand-state and button words are spoken only while the expand icon is visible.
        if (expandIcon.visibility == View.VISIBLE) {
            actionLayout.contentDescription = "$headingTxt $expandStateText $partText $buttonText"
        } else {
            actionLayout.contentDescription = "$headingTxt $partText"
        }
    }

    /**
     * Apply Disabled Style
     * */
    private fun applyDisabledStyle(view: View) {
        // Disables both enabled and clickable, then dims to 0.9 alpha. The text colour is always
        // set on submitButton.
        view.background =
            ContextCompat.getDrawable(view.context, R.drawable.assessment_submit_button_disabled)
        submitButton.setTextColor(
            QuestionContentHelper.getThemeColor(
                view.context,
                R.attr.assessmentPrimaryButtonDisabledTextColor
            )
        )
        view.isEnabled = false
        view.isClickable = false
        view.alpha = 0.9f
    }

    /**
     * Updating margins dynamically
     * */
    private fun applyMargins(view: View, leftPx: Int, rightPx: Int) {
        // This does nothing unless the view already has MarginLayoutParams. Top 15 and bottom 16
        // are fixed raw pixels.
        view.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.setMargins(
                    leftPx,
                    15,
                    rightPx,
                    16
                )
                view.requestLayout()
            }
        }
    }

    /**
     * Adjust margins in multiple screen.
     */
    private fun adjustLayoutMargins() {
        // Holds the display width in pixels, as passed to the split-screen check.
        val displayWidthRatio = DisplayUtils.getDisplayMetrics(context).widthPixels
        // Multi-window mode is checked first. There, only a medium split gets 37 px side margins,
        // so a tablet in multi-window never gets the 75 px margins.
        if (DeviceDisplayState.isMultiWindowMode()) {
            if (QuestionContentHelper.isMediumSplitScreen(displayWidthRatio)) {
                answerContainer?.let {
                    applyMargins(
                        it,
                        (37),
                        (37)
                    )
                }
            }
        } else if (resources.getBoolean(R.bool.isTabletType)) {
            answerContainer?.let {
                applyMargins(
                    it,
                    (75),
                    (75)
                )
            }
        }
    }

    companion object {
        /**
         * Moves screen-reader focus to actionLayout so that the feedback heading is announced
         * first.
         */
        private fun setAutoFocusForFeedbackTitle(card: AssessmentCardLayout) {
            card.actionLayout.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        }

        /**
         * Same drag rule as the test table: the parent may not intercept during a move until UP or
         * CANCEL. Returning false leaves normal handling in place.
         */
        private fun onFeedbackTouch(view: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    val parent = view?.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val parent = view?.parent
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            return false
        }

        private fun onCompilerMessagesTouch(view: View?, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    val parent = view?.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val parent = view?.parent
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            return false
        }
    }
}
