/*
 * Hosts one assessment card: a FrameLayout that builds a child view for every part of a
 * SingleDisplayItem, then draws the shared score line, attempts text, feedback panel and action
 * buttons beneath them. setData stores the item and adds one view per part to cardContainer
 * through bindCardView. Each part's AssessmentHandler and view are recorded under its
 * viewPosition, which is the child index the view was added at. setData then sets up the edit,
 * next-entry and submit buttons for the last graph or table part, or calls onDismiss when there is
 * none, and ends with updateAllViews. Later events (clicks, equation entries, feedback switch
 * changes, new table data) find their part through that viewPosition, and submitAnswers merges
 * every handler's AnswerData into one request for the AssessmentEventListener. setOnItemListener,
 * setCardPosition, setPlatformType and setQuizType should all run before setData, because building
 * the card reads the listener, selectedIndex, learningMode and assessmentId.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper
import app.assessment.ui.FibFrCardView
import app.assessment.ui.FibFrCardView2
import app.callback2.ActionListener
import app.callbacks.AssessmentHandler
import app.callbacks.Refreshable
import app.choice.DragAndDropView
import app.choice2.SwitchLabelDrawable
import app.codeinput.CodeInputView2
import app.codeinput.FeedbackPopup
import app.equation.EquationSpanData
import app.vocab.ui.VocabCardView
import assessment.ui2.ActivityUtils
import assessment.ui2.AppHelper
import assessment.ui2.DeviceDisplayState
import assessment.ui2.DialogManager
import assessment.ui2.DisplayUtils
import assessment.ui2.ProgramKind
import assessment.ui2.QuestionTextRenderer
import assessment.ui2.ReaderTheme
import assessment.ui2.SpanTextBuilder
import assessment.ui2.ViewUtils2
import assessment.ui2.ActivityUtils.isAccessibilityEnabled
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.IxnoRiaQuestionFeedback
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.AssessmentTableView
import com.dratetia.assessment.common.view.TableCardView
import com.dratetia.assessment.common.view.TableScrollView
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.vocab.models.VocabData
import com.dratetia.assessment.vocab.models.VocabSentence
import com.google.android.material.switchmaterial.SwitchMaterial
import app.ui.getThemeColor
import app.assessment.display.QuestionContentHelper.unwrapActivity
import app.matching.MatchingView as InlineMatchingView
import ixnoria.feedback.QuestionFeedbackDialog
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import matching.MatchingView
import ui.binding.AssessmentCardBinding
import app.auth.util.hide
import app.auth.util.hideAll
import app.auth.util.show
import app.auth.util.showAll
import toc.util.hide
import toc.util.show


/**
 * Acts as its own click, switch and Refreshable listener. onClick tells buttons apart by comparing
 * the clicked view with the alias fields set in the second init block. onCheckedChanged serves the
 * feedback switch until a type-specific handler replaces it. Every part view receives this card as
 * its Refreshable, so a part can call onDismiss or onRefresh back on it.
 */
class AssessmentCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, Refreshable,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Set whenever a submit, next-entry, show-answer or continue button is made visible. setData
     * checks it last and, when it is still false, sizes the submit button to wrap its text at 42
     * dp high.
     */
    private var actionButtonShown: Boolean = false

    /**
     * The multiple-choice view most recently built by setData; refreshController disables its
     * choices, and it stays null on cards without a type 1 part.
     */
    private var controller: MultipleChoiceView? = null

    /**
     * Parts of the current item in display order, replaced by setData. Each part's viewPosition is
     * set from the container's child count at the moment its view is added.
     */
    private var assessmentDataList: List<AssessmentData> = emptyList()

    /**
     * Set only by setData; any method that reads it before then throws
     * UninitializedPropertyAccessException, including the score and click handlers.
     */
    private lateinit var displayItem: SingleDisplayItem

    private var displayLayout: LinearLayout? = null

    private var choiceBottomSheetUpdateListener: DragAndDropView? = null

    /**
     * Program kind from setPlatformType. GLP and ILP turn on the attempts-based show-answer button
     * and status icon, and gate the submit button on displayItem.isAttemptChanged.
     */
    private var learningMode: ProgramKind? = null

    private var currentPosition: Int = -1

    private var itemId: String? = null

    private var itemTitle: String? = null

    // Get View Objects
    private lateinit var binding: AssessmentCardBinding

    /**
     * Listener handed to the IxnoRia feedback dialog when it opens; while null, the dialog is
     * shown without a listener.
     */
    private var feedbackDialogListener: ActionListener? = null

    private var showFeedbackContinue: Boolean = false

    private var isAnsweredCorrect: Boolean = false

    private var canContinue: Boolean = false

    private var showFeedback: Boolean = false

    private var learningAidMode: Boolean = false

    private lateinit var confirmClickListener: DialogInterface.OnClickListener

    /**
     * True only for submissions started from the continue button, and sent as
     * isSkipPartButtonClicked. The submit button and the dialog's positive button set it back to
     * false before submitting.
     */
    private var answerRevealed: Boolean = false

    /**
     * Passed to each FibFrCardView built for types 2 and 3 when setData runs. The positive button
     * of the confirmation dialog sets it true; any other dialog button sets it false.
     */
    private var embeddedQuiz: Boolean = false

    private lateinit var ixnoRiaFeedbackLayout: RelativeLayout

    private var cardView: CardView? = null

    private var citeQuestionStatus: String? = null

    /**
     * Receives submitted answers, resets, edit requests and status-icon tags. It is lateinit, so
     * setOnItemListener must run before setData builds any interactive part and before any click
     * reaches it.
     */
    private lateinit var onAssessmentItemsListener: AssessmentEventListener

    /**
     * AssessmentHandler of each part view, keyed by viewPosition. submitAnswers, the feedback
     * switches and the span events look parts up here, and rebuilding a table card swaps its entry
     * in place.
     */
    private val assessmentCardUpdates = java.util.HashMap<Int, AssessmentHandler>()

    /**
     * Part views, plain-text views included, keyed by viewPosition. Written next to every
     * cardContainer insertion, and replaced when a table card is rebuilt.
     */
    private val viewCache: java.util.HashMap<Int, View> = java.util.HashMap()

    private lateinit var scoreText: TextView

    private lateinit var submitButton: Button

    private lateinit var editButton: Button

    private lateinit var seeAnswerButton: Button

    private lateinit var checkButton: Button

    private lateinit var continueButton: Button

    private lateinit var clearAllButton: Button

    private var answerContainer: LinearLayout? = null

    private lateinit var cardContainer: LinearLayout

    private lateinit var attemptsText: TextView

    private lateinit var statusIcon: ImageView

    private lateinit var actionLayout: LinearLayout

    private lateinit var bottomBar: RelativeLayout

    private lateinit var feedbackSwitch: SwitchMaterial

    private lateinit var hintButton: Button

    private lateinit var feedbackLayout: LinearLayout

    private lateinit var expandIcon: ImageView

    private lateinit var feedbackTextView: TextView

    private lateinit var feedbackContainer: RelativeLayout

    private lateinit var challengeFrame: RelativeLayout

    /**
     * Quiz kind from setQuizType. 'chaptertest', 'quiz' and 'test' (any case) count as test kinds.
     * 'quiz' alone also hides the attempts line and the show-answer button, and hides the score in
     * 'do' play mode.
     */
    private var assessmentId: String? = null

    private var isExpandedContent = false

    /**
     * When true, submitAnswers asks the listener to reset matching parts instead of collecting
     * their answers. It is also sent with every submission as isShowAnswerButtonEnabled.
     */
    private var answerLocked = false

    var isContentVisible = false

    var isInteractionEnabled = false

    /**
     * Card index from setCardPosition. It is copied into each part's cardPosition and
     * CardPositionData, and appended to the part label in the feedback panel's accessibility
     * description.
     */
    private var selectedIndex = -1

    /**
     * Expansion flag flipped by toggleExpanded. True means the structured feedback content is
     * hidden, the expand icon is shown and the description uses the expand wording.
     */
    private var contentVisible: Boolean = false

    /**
     * False only while bindFeedback shows structured feedback content. onClick toggles the panel
     * only while it is false, so title-only and code feedback cannot be collapsed by tapping the
     * header.
     */
    private var interactionEnabled = false

    private var assessmentName: String? = null

    private val viewsByPosition = HashMap<Int, View>()

    private lateinit var contentLayout: RelativeLayout

    private lateinit var toggleSwitch: SwitchMaterial

    /**
     * True when no part has a type in ALLOWED_TYPES, for example a card made only of type 6 text
     * parts, and also for an empty list. onDismiss then keeps submit hidden even when every part
     * has input.
     */
    private val containsOnlyText: Boolean
        get() {
            val types = assessmentDataList.map { it.assessmentType }
            return types.none { it in ALLOWED_TYPES }
        }

    /**
     * Set by setAccessibilityThemeChange. While true, resetView and setData skip moving
     * accessibility focus to the feedback.
     */
    private var accessibilityThemeChange = false

    private var assessmentType: String? = null

    private var challengeLayout: LinearLayout? = null

    private lateinit var showAnswerButton: Button

    private lateinit var nextButton: Button

    private var actionButtonLayout: LinearLayout? = null

    private lateinit var resetButton: Button

    private var questionMark: ImageView? = null

    private lateinit var feedbackHeaderLayout: RelativeLayout

    private lateinit var correctIncorrectButton: LinearLayout

    private lateinit var nextButton2: Button

    private lateinit var showAnswerDialogListener: DialogInterface.OnClickListener

    private lateinit var dialogClickListener: DialogInterface.OnClickListener

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before the second init block at the end of the class.
     */
    init {
        init()
    }

    //Initialize the AssessmentCardLayout from here onwards
    private fun init() {
        // Inflates the card layout and attaches it to this view, so the findViewById lookups in
        // the later init block search these inflated views.
        binding = AssessmentCardBinding.inflate(LayoutInflater.from(context), this, true)
        // Assigns the view fields from the binding. The later init block assigns them again by id
        // and attaches all click listeners, which this path does not.
        getFeedbackButtons()
    }

    private fun getFeedbackButtons() {
        //Get feedback views
        scoreText = binding.scoreTitle
        submitButton = binding.submitButton
        editButton = binding.editButton
        seeAnswerButton = binding.seeAnswerButton
        checkButton = binding.nextEntryButton
        clearAllButton = binding.clearAllButton
        answerContainer = binding.assessmentButtonLayout
        cardContainer = binding.viewFrameHolderList
        attemptsText = binding.noOfAttempts
        statusIcon = binding.attemptHistory
        feedbackContainer = binding.assessmentFeedback.root
        feedbackTextView = binding.assessmentFeedback.feedbackTitle
        challengeFrame = binding.assessmentFeedback.feedbackDynamicContentDescription
        expandIcon = binding.assessmentFeedback.feedbackExpandCollapseButton
        actionLayout = binding.assessmentFeedback.feedbackContentContainer
        bottomBar = binding.assessmentFeedback.feedbackSwitchLayout
        feedbackSwitch = binding.assessmentFeedback.feedbackSwitch
        cardView = binding.cardView
        ixnoRiaFeedbackLayout = binding.ixnoRiaFeedbackLayout
        hintButton = binding.tableAssessmentSeeAnswer
        feedbackLayout = binding.tableAssessmentButtonLayout
        continueButton = binding.skipPartButton
    }

    /**
     * Draws attempts, show-answer state, status icon and score for a matching part, then shows the
     * feedback switch for type 24 parts when it applies. Score example: a correct answer with 2 of
     * 3 points earned gives the earned string in the points-update color followed by the
     * earned_assessment_points plural for 3. A correct answer that earned 0 uses the past-due
     * color.
     */
    private fun updateMatchingFeedback(
        matchingData: MatchingData,
        isAnsweredStatus: Boolean,
        feedback: FeedBack?,
        pointsEarned: Float,
        isAnsweredCorrect: Boolean
    ) {
        feedback?.let {
            updateAttemptsText(it)
            // A noOfAttemptLeft of -2 hides the attempts line. Every other value keeps it visible,
            // including -1, which updateAttemptsText shows as unlimited outside GLP and ILP.
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateShowAnswerButton(it, isAnsweredStatus)
            updateStatusIcon(it)
            showAttemptStatus(it)
        }
        // Only answered parts of items worth points get a colored earned-points line. Unanswered
        // ones keep whatever score text updatePointsText set, and zero-point items hide the score.
        if (isAnsweredStatus && displayItem.points > 0) {
            val points = context.resources.getString(
                R.string.earned_assessment_point,
                "" + formatPoints(pointsEarned)
            )
            val spannableString = SpannableString(points)

            val color: Int = ContextCompat.getColor(
                context,
                if (isAnsweredCorrect) {
                    // A correct answer that earned 0 points gets the same color as a wrong answer.
                    if (displayItem.pointsEarned == 0f) {
                        R.color.assessment_past_due_color
                    } else {
                        R.color.assessment_points_update
                    }
                } else {
                    R.color.assessment_past_due_color
                }
            )
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0, //start
                spannableString.length, //end
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreText.text = spannableString
            if (displayItem.isDuePassed) {
                // Past-due text uses the earned points as the plural quantity, truncated toward
                // zero: 2.5 earned selects the plural form for 2, while formatPoints still prints
                // 2.5.
                val pastPoints = context.resources.getQuantityString(
                    R.plurals.past_due_earned_assessment_points,
                    displayItem.pointsEarned.toInt(),
                    formatPoints(displayItem.pointsEarned)
                )
                val pointsText = SpannableString(pastPoints)
                scoreText.append(pointsText)
            } else {
                val pointsText = context.resources.getQuantityString(
                    R.plurals.earned_assessment_points,
                    displayItem.points,
                    displayItem.points
                )
                val spannableString1 = SpannableString(pointsText)
                scoreText.append(spannableString1)
            }
            ViewUtils2.show(scoreText)
        } else {
            if (displayItem.points > 0) {
                ViewUtils2.show(scoreText)
            } else {
                focusFeedbackTitle()
            }
        }
        if (isAnsweredStatus) {
            ViewUtils2.hideAll(clearAllButton, submitButton)
        }
        // Non-graded items, and quiz items in 'do' play mode, hide the score again even if it was
        // just shown.
        if ("nongraded".equals(displayItem.grading, true)) {
            focusFeedbackTitle()
        } else if (isQuizType() && "do".equals(displayItem.playMode, true)) {
            focusFeedbackTitle()
        }

        // Type 24 only. The switch appears on a first-time card that was answered wrong or is a
        // challenging question, and starts from the part's saved switch state.
        if (matchingData.assessmentType == 24) {
            if (!displayItem.isPreviousAttemptQuestion &&
                ((isAnsweredStatus && !isAnsweredCorrect) || displayItem.isChallengingQuestion)
            ) {
                updateTabletSwitchStyle()
                binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
                binding.assessmentFeedback.feedbackSwitch.isChecked =
                    matchingData.isFeedbackSwitchChecked
                // Replaces the class-wide listener, so a change updates this part's flag and
                // redraws this part instead of the tables.
                binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    onMatchingFeedbackSwitchChanged(
                        matchingData,
                        this,
                        buttonView,
                        isChecked
                    )
                }
                // Challenging questions get their feedback container shown here. updateAllViews
                // later hides the content inside it.
                if (displayItem.isChallengingQuestion) {
                    ViewUtils2.show(feedbackContainer)
                }
            }
        }
    }

    /**
     * Swaps in the tablet thumb and track drawables on tablet layouts or in multi-window mode.
     * Other devices keep the two-label track drawable set in the init block.
     */
    private fun updateTabletSwitchStyle() {
        if (context.resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode) {
            binding.assessmentFeedback.feedbackSwitch.setThumbResource(R.drawable.tablet_sorting_feedback_switch_thumb)
            binding.assessmentFeedback.feedbackSwitch.setTrackResource(R.drawable.tablet_feedback_switch_track)
        }
    }

    /**
     * Score block for a code-input part. Only type 25 parts drive the show-answer button. The
     * feedback switch appears for a simple type 25 part or any type 26 part that was answered
     * wrong.
     */
    private fun updateCodeInputFeedback(
        codeInputData: CodeInputData,
        feedback: FeedBack?,
        pointsEarned: Float
    ) {
        feedback?.let {
            updateAttemptsText(it)
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            // Type 26 parts leave the show-answer button in whatever state it already has.
            if (codeInputData.assessmentType == 25) {
                updateShowAnswerButton(
                    feedback = it,
                    isAnsweredStatus = it.isAnswered
                )
            }
            updateStatusIcon(it)
            showAttemptStatus(it)
        }
        if (codeInputData.isAnswered && displayItem.points > 0) {
            val points = context.resources.getString(
                R.string.earned_assessment_point,
                "" + formatPoints(pointsEarned)
            )
            val spannableString = SpannableString(points)
            val color = ContextCompat.getColor(
                context,
                if (codeInputData.isAnsweredCorrect) {
                    if (displayItem.pointsEarned == 0F) {
                        R.color.assessment_past_due_color
                    } else {
                        R.color.assessment_points_update
                    }
                } else {
                    R.color.assessment_past_due_color
                }
            )
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0, //start
                spannableString.length, //end
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scoreText.text = spannableString
            if (displayItem.isDuePassed) {
                val pastPoints = context.resources.getQuantityString(
                    R.plurals.past_due_earned_assessment_points,
                    displayItem.pointsEarned.toInt(),
                    formatPoints(displayItem.pointsEarned)
                )
                val pointsText = SpannableString(pastPoints)
                scoreText.append(pointsText)
            } else {
                val pointsText = context.resources.getQuantityString(
                    R.plurals.earned_assessment_points,
                    displayItem.points,
                    displayItem.points
                )
                val spannableString1 = SpannableString(pointsText)
                scoreText.append(spannableString1)
            }
            ViewUtils2.show(scoreText)
        } else {
            if (displayItem.points > 0) {
                ViewUtils2.show(scoreText)
            } else {
                focusFeedbackTitle()
            }
        }
        if ("nongraded".equals(displayItem.grading, true)) {
            focusFeedbackTitle()
        } else if (isQuizType() && "do".equals(displayItem.playMode, true)) {
            focusFeedbackTitle()
        }

        // Unlike the matching and vocabulary paths, no tablet switch style is applied before
        // showing the switch here.
        if (((codeInputData.assessmentType == 25
                    && codeInputData.isSimple)
                    || codeInputData.assessmentType == 26)
            && codeInputData.isAnswered && !codeInputData.isAnsweredCorrect
        ) {
            binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
            binding.assessmentFeedback.feedbackSwitch.isChecked =
                codeInputData.isFeedbackSwitchChecked
            binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                onCodeInputFeedbackSwitchChanged(
                    codeInputData,
                    this,
                    buttonView,
                    isChecked
                )
            }
        }
    }

    /**
     * This method will update "Got it" button status
     * For a Learning Aid question in a GLP/ILP program, the "Got it" button is shown when one of the
     * button commands is not "continue" and the question is neither answered nor already showing it.
     * The button is hidden when there are no button commands.
     */
    private fun updateGotItButton() {
        if (displayItem.isLearningAidQuestion) {
            if (ProgramKind.GLP == learningMode || ProgramKind.ILP == learningMode) {
                val buttonCommands = displayItem.buttonCommands
                if (buttonCommands == null || buttonCommands.isEmpty()) {
                    ViewUtils2.hide(continueButton)
                    return
                }
                // Stops at the first command that qualifies. Example: commands ["continue",
                // "other"] on an unanswered item whose button is not yet visible show the button.
                // When no command qualifies, the button keeps its current state.
                for (command in buttonCommands) {
                    if (!"continue".equals(command, true) && !displayItem.isGotItButtonVisible && !displayItem.isAnswered) {
                        actionButtonShown = true
                        ViewUtils2.show(continueButton)
                        return
                    }
                }
            }
        }
    }

    /**
     * Graph parts always take the table-or-graph path of the show-answer button, so hintButton and
     * its layout are used and seeAnswerButton is hidden. An unanswered graph shows only the earned
     * number, uncolored, before the plural text. Zero-point graphs hide the score.
     */
    private fun updateGraphFeedback(
        graphData: GraphData,
        feedback: FeedBack?,
        pointsEarned: Float
    ) {
        feedback?.let {
            updateAttemptsText(it)
            attemptsText.visibility = if (it.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
        }
        feedback?.let {
            updateShowAnswerButton(
                feedback = it, isAnsweredStatus = displayItem.isAnswered,
                isTableOrGraph = true
            )
            updateStatusIcon(it)
            showAttemptStatus(it)
        }
        if (displayItem.points > 0) {
            val points = if (graphData.isAnswered) {
                context.resources.getString(
                    R.string.earned_assessment_point,
                    "" + formatPoints(pointsEarned)
                )
            } else {
                "" + formatPoints(displayItem.pointsEarned)
            }
            val spannableString = SpannableString(points)
            if (graphData.isAnswered) {
                val color = ContextCompat.getColor(
                    context,
                    if (graphData.isAnsweredCorrect) {
                        if (displayItem.pointsEarned == 0F) {
                            R.color.assessment_past_due_color
                        } else {
                            R.color.assessment_points_update
                        }
                    } else {
                        R.color.assessment_past_due_color
                    }
                )
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    0, //start
                    spannableString.length, //end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            scoreText.text = spannableString
            if (displayItem.isDuePassed) {
                val pastPoints = context.resources.getQuantityString(
                    R.plurals.past_due_earned_assessment_points,
                    displayItem.pointsEarned.toInt(),
                    formatPoints(displayItem.pointsEarned)
                )
                val pointsText = SpannableString(pastPoints)
                scoreText.append(pointsText)
            } else {
                val points = context.resources.getQuantityString(
                    R.plurals.earned_assessment_points,
                    displayItem.points,
                    displayItem.points
                )
                val spannableString1 = SpannableString(points)
                scoreText.append(spannableString1)
            }
            ViewUtils2.show(scoreText)
        } else {
            focusFeedbackTitle()
        }
        if ("nongraded".equals(displayItem.grading, true)) {
            focusFeedbackTitle()
        } else if (isQuizType() && "do".equals(displayItem.playMode, true)) {
            focusFeedbackTitle()
        }
    }

    /**
     * GLP and ILP decide by maxTries: 0 or less reads as unlimited. Other programs decide by
     * noOfAttemptLeft, so any negative value reads as unlimited. Example: GLP with maxTries 3 and
     * 2 left uses the plural for 2.
     */
    private fun updateAttemptsText(feedback: FeedBack) {
        if (ProgramKind.GLP == learningMode || ProgramKind.ILP == learningMode) {
            val attemptsLeftText = if (feedback.maxTries > 0) {
                context.resources.getQuantityString(
                    R.plurals.no_of_attempts_new,
                    feedback.noOfAttemptLeft, feedback.noOfAttemptLeft
                )
            } else {
                context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.text = attemptsLeftText
        } else {
            val attemptsLeftText = if (feedback.noOfAttemptLeft >= 0) {
                context.resources.getQuantityString(
                    R.plurals.no_of_attempts_new,
                    feedback.noOfAttemptLeft,
                    feedback.noOfAttemptLeft
                )
            } else {
                context.resources.getString(R.string.unlimited_tries)
            }
            attemptsText.text = attemptsLeftText
        }
    }

    /**
     * Score block for a table part. A non-null but empty interactiveIds list hides both the
     * attempts line and the show-answer layout. A null list leaves them as updateShowAnswerButton
     * set them.
     */
    private fun showTableScore(tdata: TableData, fdata: FeedBack?, pointsEarned: Float) {
        if (fdata != null) {
            updateAttemptsText(fdata)
            attemptsText.visibility = if(fdata.noOfAttemptLeft == -2) View.GONE else View.VISIBLE;
            if(displayItem.interactiveIds?.size == 0) {
                attemptsText.visibility = View.GONE
            }
        }

        fdata?.let {
            updateShowAnswerButton(it, displayItem.isAnswered(),true)
            if(displayItem.interactiveIds?.size == 0) {
                feedbackLayout.visibility = View.GONE
            }

            updateStatusIcon(it)
            showAttemptStatus(it)
        }

        if (displayItem!!.points > 0) {
            var earnedPointsStr: SpannableString = if (tdata.isAnswered) {
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(pointsEarned)))
            } else {
                SpannableString("" + formatPoints(displayItem!!.pointsEarned))
            }
            // Only an answered card gets a colored score
            if (tdata.isAnswered) {
                // On tablets, an answered table's score uses the primary text color whether or not
                // it is correct. Phones use the correct or past-due colors.
                if(context.resources.getBoolean(R.bool.isTabletType)){
                    val tablePpColor = ContextCompat.getColor(context, QuestionContentHelper.getPrimaryTextColorRes());
                    earnedPointsStr.setSpan(ForegroundColorSpan(tablePpColor), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }else {
                    var colorId = 0;
                    if (tdata.isCorrect) {
                        if (displayItem!!.pointsEarned == 0f) {
                            colorId= R.color.assessment_past_due_color;
                        } else {
                            colorId= R.color.assessment_points_update;
                        }
                    } else {
                        colorId= R.color.assessment_past_due_color;
                    }
                    earnedPointsStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            scoreText.text = earnedPointsStr

            if (displayItem.isDuePassed) {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem!!.pointsEarned.toInt(), formatPoints(displayItem!!.pointsEarned))))
            } else {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem!!.points, displayItem!!.points)))
            }
            ViewUtils2.show(scoreText)
        } else {
            focusFeedbackTitle()
        }
        if ("nongraded".equals(displayItem!!.grading,true) ||
            (isQuizType() && "do".equals(displayItem!!.playMode,true))) {
            focusFeedbackTitle()
        }
    }

    /**
     * Previous-attempt cards swap the tries-left row for a tries-used label. The label is built
     * from AppHelper's ordinal text plus the tries string. The correct-answer card shows the
     * correct-answer string instead and hides the feedback container. More than 20 tries leaves
     * the label text unchanged.
     */
    private fun showAttemptStatus(fData: FeedBack) {
        if (displayItem!!.isPreviousAttemptQuestion) {
            binding.triesLeftLayout.visibility = View.GONE
            binding.triesUsed.visibility = View.VISIBLE
            if (fData.triesUsed > 20) {
                //do nothing
            } else if (!displayItem!!.isCorrectAnswerCard) {
                binding.triesUsed.text =  (AppHelper.getOrdinalSuffix(fData.triesUsed) + context.getString(R.string.tries))
            }

            if (displayItem!!.isCorrectAnswerCard) {
                binding.triesUsed.text = context.getString(R.string.correct_answer)
                hideHintContainer()
            }
        } else {
            binding.triesLeftLayout.visibility = View.VISIBLE
            binding.triesUsed.visibility = View.GONE
        }
        // An answered part whose input state is 'notstarted' (any case) shows a tries-used count
        // instead, overriding the previous-attempt label. Example: 3 tries gives "3 " followed by
        // the tries_used string.
        if (!TextUtils.isEmpty(fData.inputState) && fData.inputState.equals("notstarted" , true) && fData.isAnswered) {
            binding.triesLeftLayout.visibility = View.GONE
            binding.triesUsed.text = fData.triesUsed.toString()+ " " + context.getString(R.string.tries_used)
            binding.triesUsed.visibility = View.VISIBLE
        }
    }

    /**
     * Vocabulary parts never touch the show-answer button. An answered card hides clear-all and
     * submit, and a wrong answer on a first-time card shows the feedback switch bound to this
     * part.
     */
    private fun showVocabScore(vData: VocabData, fData: FeedBack?, pointsEarned: Float) {
        if (fData != null) {
            updateAttemptsText(fData)
            attemptsText.visibility = if(fData.noOfAttemptLeft == -2) View.GONE else View.VISIBLE;
        }

        fData?.let {
            updateStatusIcon(it)
            showAttemptStatus(it)
        }
        if (displayItem!!.points > 0) {

            var earnedPointsStr: SpannableString = if (vData.isAnswered) {
                SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(pointsEarned)))
            } else {
                SpannableString("" + formatPoints(displayItem!!.pointsEarned))
            }
            // Only an answered card gets a colored score
            if (vData.isAnswered) {
                var colorId = 0;
                if (vData.isAnsweredCorrect) {
                    if (displayItem!!.pointsEarned == 0f) {
                        colorId = R.color.assessment_past_due_color
                    } else {
                        colorId = R.color.assessment_points_update
                    }
                } else {
                    colorId = R.color.assessment_past_due_color
                }
                earnedPointsStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            scoreText.text = earnedPointsStr


            if (displayItem!!.isDuePassed) {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem!!.pointsEarned.toInt(), formatPoints(displayItem!!.pointsEarned) )))
            } else {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem!!.points, displayItem!!.points)))
            }

            ViewUtils2.show(scoreText)
        } else {
            focusFeedbackTitle()
        }

        if(vData.isAnswered){
            ViewUtils2.hideAll(clearAllButton, submitButton)
        }

        if ("nongraded".equals(displayItem!!.grading,true) ||
            (isQuizType() && "do".equals(displayItem!!.playMode,true))) {
                focusFeedbackTitle()
        }

        if(vData.isAnswered && vData.isAnsweredCorrect.not()) {
            if(displayItem.isPreviousAttemptQuestion.not()) {
                updateTabletSwitchStyle()
                binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
                binding.assessmentFeedback.feedbackSwitch.isChecked =  vData.isFeedbackSwitchChecked
                binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    onVocabFeedbackSwitchChanged(vData, this, buttonView, isChecked)
                }
            }
        }
    }

    // Handles the buttons of the submit confirmation dialog
    private fun onSubmitDialogClick(dialogContext: Context, dialog: DialogInterface, which: Int) {
        // Positive submits the way the submit button does, and leaves embeddedQuiz true for any
        // FibFr views setData builds afterwards. Every other button clears embeddedQuiz and
        // dismisses. This also serves the show-answer dialog, because showAnswerDialogListener is
        // this same listener.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            embeddedQuiz = true
            ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(dialogContext))
            answerRevealed = false
            submitAnswers()
        } else {
            embeddedQuiz = false
            dialog.dismiss()
        }
    }

    /**
     * Score block for multiple-choice parts, driven by the part's attempt status. 'COMPLETED' (any
     * case) gives the colored earned line. Any status other than exactly 'IN_PROGRESS', null
     * included, gives the assessment_points plural filled with earned and total points in the
     * title color. 'IN_PROGRESS' keeps the current text. Zero-point items hide the score.
     */
    private fun showQuestionStatus(questionAttemptedStatus: String?, fData: FeedBack?, pointsEarned: Float,isAnsweredCorrect:Boolean) {
        if (fData != null) {
            updateAttemptsText(fData)
            attemptsText.visibility = if(fData.noOfAttemptLeft == -2) View.GONE else View.VISIBLE;
        }

        // Quiz cards never show the attempts line for multiple-choice parts.
        if (attemptsText.visibility == View.VISIBLE && isQuizType()) {
            attemptsText.visibility = View.GONE;
        }
        fData?.let {
            updateShowAnswerButton(it, displayItem.isAnswered())
            updateStatusIcon(it)
            showAttemptStatus(it)
        }

        if ("COMPLETED".equals(questionAttemptedStatus,true) && displayItem!!.points > 0) {
            var earnedPointsStr: SpannableString = SpannableString(context.resources.getString(R.string.earned_assessment_point, "" + formatPoints(pointsEarned)))

            val colorId = if (isAnsweredCorrect) {
                if (displayItem!!.pointsEarned == 0f) R.color.assessment_past_due_color else R.color.assessment_points_update
            } else {
                R.color.assessment_past_due_color
            }

            earnedPointsStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorId)), 0, earnedPointsStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            scoreText.text = earnedPointsStr

            if (displayItem!!.isDuePassed) {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem!!.pointsEarned.toInt(), formatPoints(displayItem!!.pointsEarned) )))
            } else {
                scoreText.append(SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem!!.points, displayItem!!.points)))
            }
            ViewUtils2.show(scoreText)
        }
        else if ("IN_PROGRESS" != questionAttemptedStatus && displayItem!!.points > 0) {
            var strResId = if (displayItem!!.isDuePassed) {
                R.plurals.past_due_assessment_points
            } else {
                R.plurals.assessment_points
            }

            scoreText.text = context.resources.getQuantityString(strResId, displayItem!!.points, formatPoints(displayItem!!.pointsEarned), displayItem!!.points)
            scoreText.setTextColor(ContextCompat.getColor(context, R.color.problem_statement_score_title_color))
            ViewUtils2.show(scoreText)

        }
        else if (displayItem!!.points > 0){
            ViewUtils2.show(scoreText)
        }
        else {
            focusFeedbackTitle()
        }
        if ("nongraded".equals(displayItem!!.grading,true) ||
            (isQuizType() && "do".equals(displayItem!!.playMode,true))) {
            focusFeedbackTitle()
        }

    }

    /**
     * Collects answers from every part handler, skipping parts with no handler, such as text. Each
     * returned AnswerData adds its answerList to one combined list. The last non-null AnswerData
     * becomes the request object, and its answerList is replaced by the combined list. Example: an
     * MCQ part returning [a] and a later table part returning [b, c] send the table's AnswerData
     * with answerList [a, b, c]. With nothing returned, an empty AnswerData is sent.
     */
    private fun submitAnswers() {
        // Cleared before submitting, so in GLP or ILP mode the next onDismiss or setData shows
        // submit disabled until the flag becomes true again.
        displayItem.isAttemptChanged = false
        var answerData = AnswerData()
        val result = ArrayList<CheckAnswerRequest.Inputs>()
        for (i in assessmentDataList.indices) {
            val assessmentData = assessmentDataList[i]
            when (assessmentData.assessmentType) {
                1 -> {
                    if (assessmentData is McqData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                2, 3, 21 -> {
                    if (assessmentData is FibFrData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                5, 20 -> {
                    if (assessmentData is GraphData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            it.id = assessmentData.id
                            // Graph answers carry the part id and an interaction type string: type
                            // 5 gives sdGrapherInteraction and type 20 gives xycursor.
                            it.type = if (assessmentData.assessmentType == 5) "sdGrapherInteraction" else "xycursor"
                            answerData = it
                        }
                    }
                }
                7 -> {
                    if (assessmentData is TableData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                23, 24 -> {
                    if (assessmentData is MatchingData) {
                        if (answerLocked) {
                            onAssessmentItemsListener.onReset()
                        } else {
                            assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                                it.answerList?.let { answers -> result.addAll(answers) }
                                answerData = it
                            }
                        }
                    }
                }
                28 -> {
                    if (assessmentData is VocabData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
                25, 26 -> {
                    if (assessmentData is CodeInputData) {
                        assessmentCardUpdates[assessmentData.viewPosition]?.submitAnswer(assessmentData)?.let {
                            it.answerList?.let { answers -> result.addAll(answers) }
                            answerData = it
                        }
                    }
                }
            }
        }
        // The item is marked attempted before the listener hears of the submission, so
        // handleFeedBackState shows feedback for non-test items on the next redraw.
        answerData.run {
            answerList = result
            displayItem.isAttempted = true
            isShowAnswerButtonEnabled = answerLocked
            isSkipPartButtonClicked = answerRevealed
            isContinueButtonEnabled = displayItem.isContinuePart
            onAssessmentItemsListener.onAnswerSubmitted(this)
        }
    }

    /**
     * Applies the correct-answers switch to every table part. The data flag takes isChecked. Each
     * TableCardView found at the part's viewPosition becomes read-only, has its highlight flipped
     * from its current state and its selection cleared. A child that is not a TableCardView only
     * gets the flag.
     */
    private fun setTableFeedbackChecked(isChecked: Boolean) {
        val tableAssessmentCards = assessmentDataList.filter {
            it.assessmentType == 7
        }
        tableAssessmentCards.forEach { assessmentCard ->
            val view: View? = cardContainer.getChildAt(assessmentCard.viewPosition)
            (assessmentCard as? TableData)?.apply { isFeedbackSwitchChecked = isChecked }
            (view as? TableCardView)?.apply {
                val showAnswerExpected = !baseTableView.isHighlighted
                baseTableView.setEditable(false)
                baseTableView.setHighlighted(showAnswerExpected)
                baseTableView.clearSelection()
            }
        }
    }

    /**
     * Flips contentVisible. Starting from false, the first call hides the structured feedback
     * content and the next-entry button and shows the expand icon; the second call restores them.
     * The accessibility description is rebuilt each time.
     */
    private fun toggleExpanded() {
        contentVisible = !contentVisible
        challengeFrame.visibility = if (contentVisible) GONE else VISIBLE
        val icon = if (contentVisible) R.drawable.ic_expand else R.drawable.ic_collapse
        expandIcon.setImageResource(icon)
        binding.nextEntryButton.visibility = if (!contentVisible) VISIBLE else GONE
        updateContentDescription()
    }

    /**
     * Shows the feedback panel for the given feedback, or hides the whole container when it is
     * null. bindFeedback puts the correctness title in the title view and the feedback message's
     * structured content in the dynamic area.
     */
    private fun showFeedback(feedbackObject: FeedBack?, isCorrect: Boolean) {
        feedbackObject?.let {
            showAll(feedbackContainer, actionLayout, feedbackTextView)
            val title = it.correctnessTitle
            val feedback = it.feedbackMessage
            bindFeedback(title, feedback, isCorrect, it)
            updateContentDescription()
            // IxnoRia questions that are not learning aids replace the inline panel with a compact
            // row whose click opens the feedback dialog. The immediate callOnClick opens that
            // dialog as soon as feedback is shown.
            if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
                feedbackContainer.hide()
                ixnoRiaFeedbackLayout.visibility = VISIBLE

                val correctIconRes: Drawable?
                if (isCorrect) {
                    correctIconRes = ResourcesCompat.getDrawable(resources, R.drawable.ic_rapid_view_question_feedback_icon_correct, context.theme)
                } else {
                    correctIconRes = ResourcesCompat.getDrawable(resources, R.drawable.ic_rapid_view_question_feedback_icon_wrong, context.theme)
                }

                val dropDownIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_temp_expand_down, context.theme)
                dropDownIcon?.setTint(context.getThemeColor(R.attr.assessmentSummaryViewTextPrimaryColor))

                ixnoRiaFeedbackLayout.findViewById<TextView>(R.id.ixnoRiaFeedbackText).setCompoundDrawablesWithIntrinsicBounds(null, null, dropDownIcon, null)
                ixnoRiaFeedbackLayout.findViewById<ImageView>(R.id.ixnoRiaFeedbackIcon).setImageDrawable(correctIconRes)
                ixnoRiaFeedbackLayout.setOnClickListener { view ->
                    openIxnoRiaFeedbackDialog(this, title, it, isCorrect, view)
                }
                ixnoRiaFeedbackLayout.callOnClick()
            } else {
                ixnoRiaFeedbackLayout.hide()
            }
        } ?: kotlin.run { feedbackContainer.hide() }
    }

    /**
     * Redraws attempts, score and switches for every part whose type is in ALLOWED_TYPES, then
     * settles the table switch or bottom bar, and hides score details on challenging questions.
     * setData calls it last, so it sees the buttons setData configured.
     */
    fun updateAllViews() {
        // The card-wide feedback from getFeedback decides whether the panel opens at all. An item
        // with no feedback anywhere keeps the panel as it was.
        getFeedback()?.let { feedBack ->
            handleFeedBackState(feedBack)
        }
        assessmentDataList.filter { it.assessmentType in ALLOWED_TYPES }
            .forEach { assessmentData ->
            var assignFeedback: FeedBack

            assessmentCardUpdates[assessmentData.viewPosition]?.getAssessment()
            when (assessmentData.assessmentType) {
                1 -> {
                    (assessmentData as McqData).let {
                        val questionAttemptedStatus = assessmentData.questionAttemptedStatus
                        // The !! makes a non-null feedback map a precondition for multiple-choice
                        // parts. An id missing from that map gives null feedback, which skips the
                        // attempts, button and status updates.
                        showQuestionStatus(questionAttemptedStatus, assessmentData.quizFeedBackMapper!![assessmentData.id], displayItem.pointsEarned, assessmentData.isAnsweredCorrect)
                    }
                }
                2, 3, 21 -> {
                    (assessmentData as FibFrData).let {
                        // Fill-in parts use the card-wide feedback chosen by getFeedback rather
                        // than a lookup of their own id, so every fill-in part on a card shows the
                        // same attempts and status.
                        getFeedback()?.let { it ->
                            assignFeedback = it
                            updateAttemptsText(assignFeedback)
                            attemptsText.visibility =
                                if (assignFeedback.noOfAttemptLeft == -2) View.GONE else View.VISIBLE
                            if (attemptsText.visibility == View.VISIBLE && isQuizType()) {
                                attemptsText.visibility = View.GONE
                            }

                            updateShowAnswerButton(assignFeedback, assignFeedback.isAnswered)
                            updateStatusIcon(assignFeedback)
                            showAttemptStatus(assignFeedback)
                            if (displayItem.points > 0) {
                                var textColor = ContextCompat.getColor(context, R.color.problem_statement_score_title_color)
                                // Unanswered fill-in parts show only the earned number in the
                                // title color. Answered ones show the earned string in the
                                // correctness color.
                                val span = if (assessmentData.isAnswered) {
                                    val scoreText = context.resources.getString(
                                        R.string.earned_assessment_point,
                                        "" + formatPoints(displayItem.pointsEarned)
                                    )
                                    val spannable = SpannableString(scoreText)

                                    textColor = ContextCompat.getColor(
                                        context, if (assignFeedback.isCorrect) {
                                            if (displayItem.pointsEarned == 0F) R.color.assessment_past_due_color else R.color.assessment_points_update
                                        } else {
                                            R.color.assessment_past_due_color
                                        }
                                    )
                                    spannable
                                } else {
                                    SpannableString("" + formatPoints(displayItem.pointsEarned))
                                }
                                span.setSpan(ForegroundColorSpan(textColor), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                scoreText.text = span
                                if (displayItem.isDuePassed) {
                                    val span =
                                        SpannableString(context.resources.getQuantityString(R.plurals.past_due_earned_assessment_points, displayItem.pointsEarned.toInt(), formatPoints(displayItem.pointsEarned)))
                                    scoreText.append(span)
                                } else {
                                    val span =
                                        SpannableString(context.resources.getQuantityString(R.plurals.earned_assessment_points, displayItem.points, displayItem.points))
                                    scoreText.append(span)
                                }
                                ViewUtils2.show(scoreText)
                            }

                            if (!"nongraded".equals(displayItem.grading, ignoreCase = true)) {
                                if (isQuizType()) {
                                    if ("do".equals(displayItem.playMode, ignoreCase = true)) {
                                        focusFeedbackTitle()
                                    }
                                }
                            } else focusFeedbackTitle()
                            // Runs after the score block, so the tablet feedback switch for a
                            // wrong answer is wired last for this part.
                            bindFibFrData(assessmentData)
                        }
                    }
                }
                5, 20 -> {
                    (assessmentData as GraphData).let {
                        (assessmentData).quizFeedBackMapper?.let { map ->
                            updateGraphFeedback(assessmentData, map[displayItem.id], displayItem.pointsEarned)
                        }
                    }
                }
                7 -> {
                    (assessmentData as TableData).let {
                        // Table parts restore the switch from their saved state and point its
                        // listener back at onFeedBackSwitchChanged, replacing any listener set by
                        // another part type earlier in this loop.
                        updateTabletSwitchStyle()
                        binding.assessmentFeedback.feedbackSwitch.isChecked = assessmentData.isFeedbackSwitchChecked
                        binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { buttonView, isChecked -> onFeedBackSwitchChanged(this, buttonView, isChecked) }
                        (assessmentData as TableData).let {
                            (assessmentData).quizFeedBackMapper?.let { map ->
                                showTableScore(assessmentData, map[assessmentData.id], displayItem.pointsEarned)
                            }
                        }
                    }
                }
                28 -> {
                    (assessmentData as VocabData).let {
                        (assessmentData as VocabData).quizFeedBackMapper?.let { map ->
                            showVocabScore(assessmentData, map[assessmentData.id], displayItem.pointsEarned)
                        }
                    }
                }
                23, 24 -> {
                    (assessmentData as MatchingData).quizFeedBackMapper?.let { feedBack ->
                        updateMatchingFeedback(assessmentData, assessmentData.isAnswered, feedBack[assessmentData.id], displayItem.pointsEarned, assessmentData.isAnsweredCorrect)
                    }
                }
                25, 26 -> {
                    (assessmentData as CodeInputData).let {
                        (assessmentData as CodeInputData).quizFeedBackMapper?.let { feedBack ->
                            updateCodeInputFeedback(assessmentData, feedBack[assessmentData.id], displayItem.pointsEarned)
                        }
                    }
                }
            }
        }

        // Tables decide the final switch state. With all tables answered, it shows only when some
        // table is wrong on a first-time card. With any table unanswered, nothing changes unless a
        // multipart table has a next entry pending; then the next-entry button shows and the
        // switch follows the same rule. Tablets toggle the switch itself, phones the whole switch
        // bar.
        if (hasTableAssessment()) {
            if (resources.getBoolean(R.bool.isTabletType)) {
                if (areAllQuizzesAnswered()) {
                    ViewUtils2.hide(binding.assessmentFeedback.feedbackSwitch)
                    if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) {
                        ViewUtils2.show(binding.assessmentFeedback.feedbackSwitch)
                    }
                } else {
                    if (canShowNextEntry()) {
                        ViewUtils2.hide(binding.assessmentFeedback.feedbackSwitch)
                        ViewUtils2.show(checkButton)
                        if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) ViewUtils2.show(binding.assessmentFeedback.feedbackSwitch)
                    }
                }

            } else {
                if (areAllQuizzesAnswered()) {
                    ViewUtils2.hide(bottomBar)
                    if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) ViewUtils2.show(bottomBar)
                } else {
                    if (canShowNextEntry()) {
                        ViewUtils2.hide(bottomBar)
                        ViewUtils2.show(checkButton)
                        if (!areAllTablesCorrect() && !displayItem.isPreviousAttemptQuestion) ViewUtils2.show(bottomBar)
                    }
                }

                // On phones, a non-null but empty interactiveIds list hides the switch bar
                // entirely.
                displayItem.interactiveIds?.let { ids ->
                    if (ids.isEmpty()) ViewUtils2.hide(bottomBar)
                }
            }

        }
        // Challenging questions keep the feedback container but hide attempts, score and the
        // container's content.
        if (displayItem.isChallengingQuestion) {
            ViewUtils2.hideAll(attemptsText, scoreText, actionLayout, challengeFrame)
        }

    }

    /**
     * Routes a table switch change to setTableFeedbackChecked on the given card.
     */
    private fun onFeedBackSwitchChanged(assessmentCardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
        assessmentCardLayout.setTableFeedbackChecked(isChecked)
    }

    /**
     * Test kinds show feedback only for answered items. Other kinds also show it once isAttempted
     * is set, which submitAnswers does.
     */
    private fun handleFeedBackState(feedback: FeedBack) {
        val isReviewAssessment =
            "chaptertest".equals(assessmentId, ignoreCase = true) ||
                    "quiz".equals(assessmentId, ignoreCase = true) ||
                    "test".equals(assessmentId, ignoreCase = true)

        if (isReviewAssessment) {
            if (displayItem.isAnswered) {
                showFeedback(feedback, feedback.isCorrect)
            }
        } else {
            if (displayItem.isAnswered || displayItem.isAttempted) {
                showFeedback(feedback, feedback.isCorrect)
            }
        }
    }

    /**
     * Sets the earned-of-total points line before any answer is drawn. Zero-point items also get
     * it, since the check is >= 0, unless the item is non-graded, which hides it again. Example:
     * 1.5 earned of 2 fills the plural for quantity 2 with "1.5" and 2.
     */
    private fun updatePointsText() {
        if (displayItem.points >= 0) {
            scoreText.text = context.resources.getQuantityString(
                if (displayItem.isDuePassed) {
                    R.plurals.past_due_assessment_points
                } else {
                    R.plurals.assessment_points
                }, displayItem.points, formatPoints(displayItem.pointsEarned), displayItem.points
            )
            ViewUtils2.show(scoreText)
        }

        if ("nongraded".equals(displayItem.grading, ignoreCase = true)) { focusFeedbackTitle() }
    }

    /**
     * Only GLP and ILP items change the show-answer button; learning-aid, previous-attempt,
     * challenging and quiz items leave it as it is. Limited tries (maxTries above 0) hide it.
     * Unlimited tries show it until the part is answered, enabled only after more than one try.
     * Table and graph parts use hintButton and copy its visibility onto their button layout.
     */
    private fun updateShowAnswerButton(feedback: FeedBack, isAnsweredStatus: Boolean, isTableOrGraph: Boolean = false) {
        val mode = learningMode
        if (ProgramKind.GLP != mode && ProgramKind.ILP != mode) {
            return
        }
        if (displayItem.isLearningAidQuestion) { return }
        if (displayItem.isPreviousAttemptQuestion || displayItem.isChallengingQuestion || isQuizType()) { return }
        val targetButton = if (isTableOrGraph) hintButton else seeAnswerButton
        if (feedback.maxTries > 0) {
            targetButton.visibility = View.GONE
        } else {
            // Example: triesUsed 2 enables the button with the pressed drawable. triesUsed 1
            // leaves it visible but disabled, with the disabled text color.
            if (feedback.triesUsed > 1) {
                targetButton.isEnabled = true
                targetButton.isClickable = true
                targetButton.background = ContextCompat.getDrawable(context, R.drawable.button_show_answer_pressed)
                targetButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentShowAnswerButtonTextColor))
            } else {
                targetButton.isEnabled = false
                targetButton.isClickable = false
                targetButton.background = ContextCompat.getDrawable(context, R.drawable.button_show_answer_disabled)
                targetButton.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSecondaryButtonDisabledTextColor))
            }
            if (isAnsweredStatus) {
                targetButton.visibility = View.GONE
            } else {
                targetButton.visibility = View.VISIBLE
                actionButtonShown = true
            }
        }
        if (isTableOrGraph) {
            feedbackLayout.visibility = targetButton.visibility
            if (seeAnswerButton.visibility == View.VISIBLE) seeAnswerButton.visibility = View.GONE
        }
    }

    /**
     * Contract met by every part view handed to bindCardView. bindCardView also casts the same
     * object to AssessmentHandler and to View, so an implementer that is not both makes that cast
     * throw ClassCastException.
     */
    interface AssessmentViewHost {
        fun bindItem(
            displayItem: SingleDisplayItem,
            assessmentData: AssessmentData,
            assessmentCardItemUpdate: Refreshable
        )

        fun setCardPosition(cardPositionData: CardPositionData)

        fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener)

        fun setPlatformType(platformType: ProgramKind?)
    }

    /**
     * Gives the passed view the quiz button drawable, full opacity and clickability. The text
     * color always goes to submitButton, whatever view is passed.
     */
    private fun styleQuizButton(showButton: View) {
        showButton.background = ContextCompat.getDrawable(showButton.context, R.drawable.cite_assessment_quiz_button)
        submitButton.setTextColor(ContextCompat.getColor(showButton.context, R.color.assessment_button_text_color))
        showButton.isEnabled = true
        showButton.isClickable = true
        showButton.alpha = 1.0f
    }

    /**
     * Screen-space rectangle of the view. Example: a 200 x 80 px view at screen position (100,
     * 400) gives Rect(100, 400, 300, 480).
     */
    private fun getBoundingBox(view: View): Rect {
        val loc = getScreenLocation(view)
        val x = loc[0]
        val y = loc[1]
        return Rect(x, y, x + view.width, y + view.height)
    }

    /**
     * Whole numbers print without decimals; others print with one decimal, rounded half-up by
     * String.format in the default locale. For example, 4.0 gives "4", 2.5 gives "2.5" and 2.75
     * gives "2.8", while a comma locale prints "2,5".
     */
    private fun formatPoints(points: Float): String {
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

    /**
     * Only hides the score text. Callers use it to drop the score line for zero-point items,
     * non-graded items and quiz items in 'do' play mode.
     */
    private fun focusFeedbackTitle() {
        ViewUtils2.hide(scoreText)
    }

    /**
     * True when every table part is answered, and also when the card has no table parts.
     */
    private fun areAllQuizzesAnswered(): Boolean {
        val statuses = assessmentDataList
            .filter { it.assessmentType == 7 }
            .map { it.isAnswered }
        return !statuses.contains(false)
    }

    /**
     * Casts each type 7 part to TableData. True when none is wrong, including when there are none.
     */
    private fun areAllTablesCorrect(): Boolean {
        val corrects = assessmentDataList
            .filter { it.assessmentType == 7 }
            .map { (it as TableData).isCorrect }
        return !corrects.contains(false)
    }

    // Only the answered state of the last item counts.
    private fun hasAnsweredDisplayItem(): Boolean {
        // A null or empty list leaves the result false.
        var answered = false
        displayItem.assessmentDataList?.forEach {
            answered = it.isAnswered
        }
        return answered
    }

    /**
     * True only when the last table part is a multipart table with a next entry pending. A card
     * with no table gives false.
     */
    private fun canShowNextEntry(): Boolean {
        val tableData = assessmentDataList
            .filter { it.assessmentType == 7 }
            .map { it as TableData }
            .lastOrNull()
        return tableData != null && tableData.isMultipartTable && tableData.isShowNextEntry
    }

    /**
     * Case-insensitive. A null assessmentId counts as not a test, because String?.equals returns
     * false for null.
     */
    private fun isNotTestType(): Boolean {
        return !assessmentId.equals("chaptertest", ignoreCase = true) &&
                !assessmentId.equals("quiz", ignoreCase = true) &&
                !assessmentId.equals("test", ignoreCase = true)
    }

    private fun hasTableAssessment(): Boolean {
        return assessmentDataList.any { it.assessmentType == 7 }
    }

    /**
     * A null assessmentId is not a quiz.
     */
    private fun isQuizType(): Boolean = assessmentId.equals("quiz", ignoreCase = true)

    /**
     * Wires a part view in a fixed order: position, then program kind when set, then data with
     * this card as its Refreshable, then the listener. After that the view is registered under
     * childPosition in both maps and appended to cardContainer. Its index equals childPosition
     * only because setData reads childPosition from the current child count just before.
     */
    private fun bindCardView(view: AssessmentViewHost, assessmentData: AssessmentData, displayItem: SingleDisplayItem, cardPosition: Int, childPosition: Int) {
        view.setCardPosition(CardPositionData(cardPosition, childPosition))
        learningMode?.let { view.setPlatformType(it) }
        view.bindItem(displayItem, assessmentData, this)
        view.setOnItemListener(onAssessmentItemsListener)
        assessmentCardUpdates[childPosition] = view as AssessmentHandler
        viewCache[childPosition] = view as View
        cardContainer.addView(view as View)
    }

    // Returns the type of the last item of type 7, 5 or 20, or -1 if there is none.
    private fun findLastInteractiveIndex(): Int {
        // Example: part types [6, 7, 1, 5] give 5, because the graph comes last; [1, 6] gives -1.
        var lastInteractiveIndex = -1
        assessmentDataList.map { it.assessmentType }.forEach { type ->
            if (type == 7 || type == 5 || type == 20) lastInteractiveIndex = type
        }
        return lastInteractiveIndex
    }

    /**
     * Last part with exactly this type, or null. Same result as findLastByType and
     * getAssessmentAt.
     */
    private fun findLastAssessmentOfType(type: Int): AssessmentData? {
        var last: AssessmentData? = null
        assessmentDataList.forEach { if (it.assessmentType == type) last = it }
        return last
    }

    /**
     * Last table (7) or graph (5, 20) part. The edit button uses it to pick which editor to open.
     */
    private fun findLastInteractiveAssessment(): AssessmentData? {
        var last: AssessmentData? = null
        assessmentDataList.forEach {
            if (it.assessmentType == 7 || it.assessmentType == 5 || it.assessmentType == 20) last = it
        }
        return last
    }

    /**
     * Calls focusFeedbackTitle after 150 ms on a single-thread scheduled executor created anew for
     * each call.
     */
    private fun setAutoFocusForFeedbackTitle() {
        Executors.newSingleThreadScheduledExecutor().schedule(Runnable {
            focusFeedbackTitle()
        }, 150, TimeUnit.MILLISECONDS)
    }

    // Picks the last incorrect feedback of the feedback-bearing items, else the last one;
    // if there is none, or the last item is of type 28, the item's inline feedback is used.
    private fun getFeedback(): FeedBack? {

        // Feedback maps of all feedback-bearing parts are merged by key, so a later part's entry
        // replaces an earlier one with the same key.
        val feedHashMap = HashMap<String, FeedBack>()
        val allFeedbacks = ArrayList<FeedBack?>()
        // After the map pass, this holds the type of the last part in the list, whatever its kind.
        var type = -1

        assessmentDataList.map { data -> type = data.assessmentType ; val feedback = if (type in ALLOWED_TYPES) data.quizFeedBackMapper else null
            feedback?.takeIf { it.isNotEmpty() }
        }.forEach { it?.let { feedHashMap.putAll(it) } }

        if (feedHashMap.entries.isNotEmpty()) {
            // Entries come out in HashMap iteration order, so "last" below means last in that
            // order, not in part order.
            for ((_, value) in feedHashMap) {
                allFeedbacks.add(value)
            }
        }

        // Example: merged feedback {a: correct, b: wrong} on a card whose last part is a table
        // gives b. If both were correct, the last entry in iteration order is returned. When the
        // list is empty, the inline feedback is returned, and it may be null.
        return if (allFeedbacks.isNotEmpty() && type != 28) allFeedbacks.findLast { it != null && !it.isCorrect } ?: allFeedbacks.last()
        else {
            allFeedbacks.add(displayItem.inlineFeedback)
            allFeedbacks.lastOrNull()
        }
    }

    /**
     * The clear-all accessibility label follows its enabled state. onDismiss calls this only when
     * accessibility is on.
     */
    private fun updateClearAllDescription() {
        if (clearAllButton.isEnabled) {
            clearAllButton.contentDescription = context.getString(R.string.a11y_clear_all_button_enable)
        } else {
            clearAllButton.contentDescription = context.getString(R.string.a11y_clear_all_button)
        }
    }

    /**
     * Adds one row per test case, with as many cells as there are headers. The cells are: test
     * values, correctness icon, argument with feedback popup, output with correct code, and user
     * output for any column from the fifth on. A null value skips its cell, so that row ends up
     * shorter.
     */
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
           for (columnIndex in 0 until columnCount) {
               val cell = when (columnIndex) {
                    0 -> feedbackTableItem.testvalues?.let { buildCell(it, false) }
                    1 -> buildCorrectnessCell(feedbackTableItem.isCorrect)
                    2 -> feedbackTableItem.argument?.let { buildValueCell(it, feedbackTableItem.popupfeedback) }
                    3 -> feedbackTableItem.correctcode?.let { buildCell(it, false) }
                    else -> feedbackTableItem.userinputcode?.let { buildCell(it, false) }
                }
                cell?.let { tableRow.addView(it) }
            }
            tableRow.layoutParams = layoutParams
            binding.assessmentFeedback.codeInputFeedbackTestTable.addView(tableRow)
        }
    }

    /**
     * Gives the edit button wrap-content width, 42 dp height and the standard side padding. Used
     * when submit is hidden for test kinds and edit stands alone.
     */
    private fun configureNavButton() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            QuestionContentHelper.dpToPx(42)
        )
        editButton.layoutParams = layoutParams
        editButton.setPadding(context.resources.getDimension(R.dimen.assessment_button_padding_left_right).toInt(), 0,
            context.resources.getDimension(R.dimen.assessment_button_padding_left_right).toInt(), 0)
    }

    /**
     * Builds a table value cell with a "more feedback" icon
     * */
    private fun buildValueCell(value: String, popupMessage: String?): View {
        // The cell is a frame holding the value text at the start and a "more feedback" icon at
        // the bottom end.
        val context = this.context
        val cellLayout = FrameLayout(context)
        val rowParams = TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        cellLayout.setBackgroundResource(R.drawable.code_input_feedback_table_cell)

        val displayMetrics = context.resources.displayMetrics

        // Cell width comes from an integer resource read as dp and converted to pixels with the
        // display density.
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
        // 10 dp rounded to pixels: density 2.0 gives 20 px, and density 2.625 gives 26 px (26.75
        // truncated).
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
        // Tapping the icon opens a FeedbackPopup with this case's popup message. The popup is
        // placed from the whole cell's on-screen rectangle, not the icon's.
        icon.setOnClickListener {
            val boundingBox = getBoundingBox(cellLayout)

            val popup = FeedbackPopup.create()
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
        // A null view is ignored. Otherwise the role description that accessibility services
        // announce becomes the heading string.
        headingTxt?.let {
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setRoleDescription(resources.getString(R.string.accessibility_heading))
                }
            })
        }
    }

    /**
     * Build a header or body text cell for the table
     * */
    private fun buildCell(value: String, isHeader: Boolean): View {
        // Header and body cells share width, text size, color and padding. Headers are bold and
        // have no background of their own, because the header row carries that background.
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

            // An empty header, the one above the correctness icons, narrows to the icon cell
            // width.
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
        // Added to the test table before any test-case row. bindFeedback clears the table first,
        // so repeated binding does not stack extra headers.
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
        // Centered correct or incorrect icon whose description states the result, so screen
        // readers announce correctness rather than an unlabeled image.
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
        // The first argument is the correctness title from showFeedback; a null title hides the
        // title view. Three layouts follow: code-input or compile feedback, structured popup
        // content, or title only.
        if (message != null) {
            feedbackTextView.text = AppHelper.fromHtml(message)
            feedbackTextView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentViewProblemStmtTextColor))
        } else {
            hide(feedbackTextView)
        }

        val textDataList = feedback?.textDataList

        // Code input and compile feedback: the title is recolored by correctness, the structured
        // area is hidden, and compiler output and test cases fill the code feedback section. Any
        // optional field that is null leaves its views as they were.
        if ("codeInput".equals(mcqFeedbackObject?.getQuestionType(), ignoreCase = true) ||
            "codeCompile".equals(mcqFeedbackObject?.getQuestionType(), ignoreCase = true)
        ) {
            showAll(binding.assessmentFeedback.codeInputFeedback, expandIcon)
            hide(challengeFrame)

            message?.let {
                feedbackTextView.setTextColor(ContextCompat.getColor(context,
                    if (isTrue) R.color.assessment_points_update else R.color.assessment_past_due_color))
            }

            // Only compile feedback whose compile type matches the 'compile' string resource gets
            // the correct or incorrect icon beside the title. All other code feedback clears the
            // compound drawables.
            if ("codeCompile".equals(mcqFeedbackObject?.getQuestionType(), ignoreCase = true)
                && (mcqFeedbackObject?.codeCompileType).equals(resources.getString(R.string.compile), ignoreCase = true)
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

            // Compiler feedback scrolls horizontally in place and is not focusable. Its touch
            // listener keeps parents from taking horizontal drags.
            mcqFeedbackObject?.compilerFeedback?.let {
                if (it.isNotEmpty()) {
                    show(binding.assessmentFeedback.codeInputFeedbackMessage)
                    binding.assessmentFeedback.codeInputFeedbackMessage.setText(it, TextView.BufferType.SPANNABLE)
                    binding.assessmentFeedback.codeInputFeedbackMessage.setHorizontallyScrolling(true)
                    binding.assessmentFeedback.codeInputFeedbackMessage.movementMethod = ScrollingMovementMethod()
                    binding.assessmentFeedback.codeInputFeedbackMessage.isFocusable = false
                    binding.assessmentFeedback.codeInputFeedbackMessage.setOnTouchListener { view, event -> onFeedbackTouch(view, event) }
                } else {
                    hide(binding.assessmentFeedback.codeInputFeedbackMessage)
                }
            }

            if (mcqFeedbackObject != null) {
                mcqFeedbackObject.compilerMessages?.let {
                    if (it.isNotEmpty()) {
                        showAll(binding.assessmentFeedback.codeInputCompilerTitle, binding.assessmentFeedback.codeInputCompilerMessage)
                        // A run of the compile type keeps the compiler messages but hides their
                        // title. User-input runs also hide the title text and expand icon.
                        if ("codeCompile".equals(mcqFeedbackObject.getQuestionType(), ignoreCase = true)
                            && mcqFeedbackObject.codeCompileType.equals(resources.getString(R.string.run), ignoreCase = true)
                        ) {
                            hide(binding.assessmentFeedback.codeInputCompilerTitle)
                        }
                        binding.assessmentFeedback.codeInputCompilerMessage.setText(it)
                        binding.assessmentFeedback.codeInputCompilerMessage.setHorizontallyScrolling(true)
                        binding.assessmentFeedback.codeInputCompilerMessage.movementMethod = ScrollingMovementMethod()
                        binding.assessmentFeedback.codeInputCompilerMessage.isFocusable = false
                        binding.assessmentFeedback.codeInputCompilerMessage.setOnTouchListener { view, event -> onCompilerMessagesTouch(view, event) }
                        if (mcqFeedbackObject.isCodeCompileRunUserInputType) {
                            hideAll(feedbackTextView, expandIcon)
                        }
                    } else {
                        hideAll(binding.assessmentFeedback.codeInputCompilerTitle, binding.assessmentFeedback.codeInputCompilerMessage)
                    }
                }
            }

            mcqFeedbackObject?.testCaseFeedbackTable?.let {
                if (it.size > 0) {
                    // Cleared before rebuilding, so a second binding does not append a second
                    // header and a second set of rows.
                    binding.assessmentFeedback.codeInputFeedbackTestTable.removeAllViewsInLayout()
                    val headerList = ArrayList<String>()
                    headerList.add("Test values")
                    headerList.add("")
                    headerList.add("Argument")
                    headerList.add("Output with correct code")
                    headerList.add("Output with your code")

                    addHeaderRow(headerList = headerList)
                    addTestCaseRows(headerList = headerList, fbList = it)

                    showAll(binding.assessmentFeedback.codeInputTestCaseTable, binding.assessmentFeedback.codeInputFeedbackTestTableParent)
                    // Same touch rule as the compiler views, but applied to this card's own parent
                    // rather than the table's parent. Returning false lets the table still scroll.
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

            // A 'blocked' or 'hide' run status hides compiler output, its title, the title text
            // and the expand icon, overriding what was shown above. A null status matches neither
            // value.
            if ((mcqFeedbackObject?.codeCompileRunStatus).equals("blocked")
                || (mcqFeedbackObject?.codeCompileRunStatus).equals("hide")) {
                hideAll(
                    binding.assessmentFeedback.codeInputCompilerTitle,
                    binding.assessmentFeedback.codeInputCompilerMessage
                )
                hideAll(feedbackTextView, expandIcon)
            }
        } else if (textDataList != null && textDataList.isNotEmpty()) {
            // Structured content turns interaction off, so header taps toggle expansion in
            // onClick. The content views themselves are made non-focusable.
            interactionEnabled = false
            showAll(challengeFrame, expandIcon)
            displayLayout = DisplayCardUtil.buildDisplayView(context, textDataList)
            displayLayout?.setOnClickListener(this)
            challengeFrame.removeAllViews()
            challengeFrame.addView(displayLayout)
            hide(binding.assessmentFeedback.codeInputFeedback)

            displayLayout?.isFocusable = false
            challengeFrame.isFocusable = false
            feedbackContainer.isFocusable = false
        } else {
            // Title-only feedback sets interactionEnabled, which makes onClick ignore taps on the
            // feedback header.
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
        // Builds the panel's spoken label from the title text, the part number when the item has
        // more than one part, and, if the expand icon shows, the expand or collapse wording plus
        // the button word. Example: selectedIndex 2 on a 3-part item appends the part string
        // followed directly by 2.
        val headingTxt = feedbackTextView.text
        val buttonText = resources.getString(R.string.text_button)

        val partText = if (displayItem.partsTotal > 1) {
            resources.getString(R.string.a11y_part) + selectedIndex
        } else {
            ""
        }

        var expandStateText = ""
        if (contentVisible) expandStateText = resources.getString(R.string.a11y_expand_button)
        else expandStateText = resources.getString(R.string.a11y_collapse_button)

        if (expandIcon.visibility == View.VISIBLE) {
            actionLayout.contentDescription = "$headingTxt $expandStateText $partText $buttonText"
        } else {
            actionLayout.contentDescription = "$headingTxt $partText"
        }
    }

    /**
     * Apply Enabled Style: the submit button's enabled look, clickable at full opacity.
     * */
    private fun View.applyEnabledStyle() {
        // Text color is set on submitButton whatever view this runs on. The callers in this class
        // apply it to submitButton itself.
        background = ContextCompat.getDrawable(context, R.drawable.assessment_submit_button)
        submitButton.setTextColor(ContextCompat.getColor(context, R.color.d5_submit_button_text))
        isEnabled = true
        isClickable = true
        alpha = 1f
    }

    /**
     * JvmName keeps this extension from clashing on the JVM with the one-argument
     * applyDisabledStyle below, since both would otherwise compile to a method that takes a View.
     */
    @JvmName("applyDisabledStyleOnView")
    private fun View.applyDisabledStyle() = applyDisabledStyle(this)

    /**
     * Apply Disabled Style
     * */
    private fun applyDisabledStyle(view: View) {
        // Dims to 0.9 alpha and disables clicks. The text color again goes to submitButton.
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
        // Margins are raw pixels: top 15 and bottom 16 always, left and right as passed. Views
        // without margin params are left alone.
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
        // Only the window width in pixels is read. Medium split-screen windows get 37 px side
        // margins on the answer buttons, tablets outside multi-window get 75 px, and everything
        // else keeps its layout margins.
        val displayWidthRatio = DisplayUtils.getDisplayMetrics2(context).widthPixels
        if (DeviceDisplayState.isMultiWindowMode) {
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

    /**
     * Fill-in parts get the feedback switch only on tablet layouts or in multi-window mode, and
     * only for a wrong answer on a first-time card. The switch stores its state on the part and
     * redraws the part through its handler.
     */
    private fun bindFibFrData(data: FibFrData) {
        if (context.resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode) {
            //show only for wrong cards
            if (!displayItem.isPreviousAttemptQuestion && data.isAnswered && !data.isAnsweredCorrect) {
                binding.assessmentFeedback.feedbackSwitch.setThumbResource(R.drawable.tablet_sorting_feedback_switch_thumb)
                binding.assessmentFeedback.feedbackSwitch.setTrackResource(R.drawable.tablet_feedback_switch_track)
                binding.assessmentFeedback.feedbackSwitch.visibility = View.VISIBLE
                binding.assessmentFeedback.feedbackSwitch.isChecked = data.isFeedbackSwitchChecked
                binding.assessmentFeedback.feedbackSwitch.setOnCheckedChangeListener { _, isChecked ->
                    data.isFeedbackSwitchChecked = isChecked
                    assessmentCardUpdates[data.viewPosition]?.reset()
                }
            }
        }
    }

    /**
     * Replaces the node's spoken description with the given text and flags the node as a heading.
     * A null target is ignored, and any target that is not a View throws ClassCastException.
     */
    private fun setAccessibilityLabel(tableHeading: Any?, headingText: String) {
        tableHeading?.let {
            ViewCompat.setAccessibilityDelegate(it as View, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.contentDescription = headingText
                    info.isHeading = true
                }
            })
        }

    }

    /**
     * Shows the attempt-history icon only for GLP or ILP parts that are neither learning aids nor
     * challenging, have a non-empty triesAvailable list and at least one try; every other path
     * hides it. Example: a wrong first try shows it dimmed to 0.5 and unclickable. A second try
     * enables it and tags it with the part id, which onClick hands to the listener.
     */
    private fun updateStatusIcon(feedBack: FeedBack) {
        feedBack.triesAvailable?.let {
            if (it.size != 0) {
                if (feedBack.triesUsed > 0) {
                    if (learningMode == ProgramKind.GLP || learningMode == ProgramKind.ILP) {
                        if (!displayItem.isLearningAidQuestion && !displayItem.isChallengingQuestion) {
                            if (feedBack.triesUsed == 1 && feedBack.isCorrect) {
                                statusIcon.visibility = View.GONE
                            }else{
                                statusIcon.visibility = View.VISIBLE
                            }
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
                            return
                        }
                    }
                }
            }
        }
        statusIcon.visibility = View.GONE
    }

    /**
     * Negative positions and children that are not MultipleChoiceView are ignored. getChildAt
     * returns null past the end, and the type check skips that too.
     */
    fun resetChoiceAt(cardPosition: Int) {
        if (cardPosition >= 0){
            val childAt = cardContainer.getChildAt(cardPosition)
            if ( childAt is MultipleChoiceView) {
                childAt.resetChoiceView()
            }
        }
    }

    /**
     * Announces the feedback title to accessibility services, unless a theme change is in
     * progress.
     */
    fun resetView() {
        if (!accessibilityThemeChange) {
            feedbackTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * Uses the span's viewIndex both as the index into assessmentDataList and as the handler key;
     * the two agree when every part added exactly one view. Only multiple-choice, fill-in and
     * vocabulary parts take the span, and their handler gets the updated part.
     */
    fun onClickableSpanEvent(clickableSpanEvent: EquationSpanData) {
        val position = clickableSpanEvent.viewIndex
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

    /**
     * Routes a chosen option to the fill-in view at the span's viewIndex. Other view types, an
     * empty container or an index past the end do nothing.
     */
    fun bindChoice(
        response: String,
        tdxChoice: TdxChoice?,
        selectIndex: Int,
        clickableSpanEvent: EquationSpanData
    ) {
        if (cardContainer.childCount > 0) {
            when (val childAt = cardContainer.getChildAt(clickableSpanEvent.viewIndex)) {
                is FibFrCardView -> {
                    childAt.onChoiceSelected(tdxChoice, selectIndex, clickableSpanEvent)
                }
            }
        }
    }

    /**
     * Hands an entered equation to the part view at the span's viewIndex, with a separate method
     * for each supported view type. Only multiple-choice views receive the bitmap.
     */
    fun setImage(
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

    /**
     * Free-text entries reach only FibFrCardView parts; any other child is ignored.
     */
    fun bindTextEntry(textEntry: String, clickableSpanEvent: EquationSpanData) {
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

    /**
     * Called by part views through Refreshable; it only hides the feedback container.
     */
    override fun onRefresh() {
        hideHintContainer()
    }

    /**
     * Recomputes submit and clear-all from the current input of every part. Each part that counts
     * adds one flag saying whether it has input, and any false disables submit. Example: a
     * matching part with a filled bin plus a vocabulary part with no selected blank give [true,
     * false]. Submit is then disabled, and clear-all is shown but disabled.
     */
    override fun onDismiss() {
        val responses = mutableListOf<Boolean>()
        var isCodeInputType = false
        var isMatchingAssessment = false
        var isVocab = false

        assessmentDataList.forEach {
            when (it.assessmentType) {
                1 -> {
                    // Only multiple-choice parts not yet answered correctly count, by whether a
                    // choice is selected.
                    if (it is McqData && !it.isAnsweredCorrect) {
                        responses.add(it.isChoiceSelected)
                    }
                }
                2, 3, 21 -> {
                    if (it is FibFrData) {
                        // A fill-in part counts only once it has entries, and is then true only if
                        // none of them is false.
                        if (it.answeredQuestionsMap.isNotEmpty()) {
                            responses.add(!it.answeredQuestionsMap.containsValue(false))
                        }
                    }
                }
                5, 20 -> {
                    if (it is GraphData) {
                        val graphCardView = cardContainer.getChildAt(it.viewPosition)
                        if (graphCardView is SdGraphCardView) {
                            responses.add(graphCardView.hasSavedInput())
                        }
                    }
                }
                // Plain text parts add no flag.
                6 -> {
                }
                7 -> {
                    if (it is TableData) {
                        it.dataMapper?.let { mapper ->
                            responses.add(checkInputsAnswered(mapper, true))
                        }
                    }
                }
                23 -> {
                    if( it is MatchingData)
                    {
                        val selectedBins: ArrayList<MatchingBins> = arrayListOf()
                        it.matchingBins?.let { matchingChoiceBins ->
                            for (i in 0 until matchingChoiceBins.size())
                            {
                                // A type 23 part counts as filled when any bin-type cell in any
                                // row holds a choice, meaning an index other than -1.
                                selectedBins.addAll(matchingChoiceBins[i].filter { bin ->
                                    bin.contentType?.contains(
                                        "bin",
                                        true
                                    ) == true && bin.userSelectedChoiceIndex != -1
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
                        // A type 24 part counts as filled when any bin holds at least one choice.
                        // A null bin list adds no flag.
                        val selectedBins: ArrayList<MatchingBins>? = it.bins?.filterTo(arrayListOf()) { bin ->
                            bin.userSelectedChoiceIndexes.isNotEmpty()
                        }
                        if(selectedBins != null)
                            responses.add(selectedBins.isNotEmpty())
                        isMatchingAssessment = true
                    }
                }
                25, 26 -> {
                    if( it is CodeInputData) {
                        responses.add(it.isCodeInputEntered)
                        isCodeInputType = it.inputType.contains("codeCompile")
                    }
                }
                28 -> {
                    if(it is VocabData){
                        val selectedSentences: ArrayList<VocabSentence> = arrayListOf()
                        // A vocabulary part counts as filled when some sentence has a blank term
                        // with a selected index above -1.
                        it.sentences
                            ?.filterTo(selectedSentences) { sentence ->
                                sentence.terms
                                    ?.filterTo(ArrayList()) { term -> term.getType() == "blank" }
                                    ?.any { term -> term.getUserSelectedIndex() > -1 } == true
                            }
                        responses.add(selectedSentences.isNotEmpty())
                        isVocab = true
                    }
                }
                else -> {
                    // Any type not listed above throws, so every part type that can appear on a
                    // card must have a branch here.
                    throw IllegalStateException("Unknown assessment type encountered")
                }
            }
        }

        // Practice kinds show submit for unanswered cards without code-compile input. Any part
        // without input disables submit, although an accounting table re-enables it.
        if(isNotTestType())
        {
            if(!isCodeInputType && !displayItem.isAnswered())
                show(submitButton)

            if(isMatchingAssessment || isVocab)
                show(clearAllButton)

            if(responses.contains(false)){
                submitButton.applyDisabledStyle()
                assessmentDataList.forEach {data->
                    // Enable for accounting tables
                    if(data.assessmentType == 7 && data is TableData && data.isAccountingTable)
                        submitButton.applyEnabledStyle()
                }
                clearAllButton.isEnabled = false
            }else{
                // When every part has input, submit stays visible only while some part is
                // unanswered, the card has interactive parts and there is no code-compile input.
                // GLP and ILP also require a changed attempt before enabling it.
                if(!allAnswered(assessmentDataList) && !containsOnlyText &&
                    !isCodeInputType)
                    show(submitButton)
                else
                    hide(submitButton)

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
            // Test kinds never show submit here, and clear-all is enabled only when every part has
            // input.
            if(isMatchingAssessment || isVocab){
                show(clearAllButton)
                clearAllButton.isEnabled = !responses.contains(false)
            }
            if(isCodeInputType)//Hides submit button in CI cards
                hideSubmitButton()
        }

        when {
            // Challenging and previous-attempt cards never show submit or clear-all, overriding
            // everything above.
            displayItem.isChallengingQuestion -> {
                hideSubmitButton()
                hide(clearAllButton)
            }
            displayItem.isPreviousAttemptQuestion -> {
                hideSubmitButton()
                hide(clearAllButton)
            }
        }
        if(isAccessibilityEnabled(context)){
            updateClearAllDescription()
        }
    }

    /**
     * Asks a vocabulary view to show feedback for the question id carried by the span; other views
     * are ignored.
     */
    fun onClickableSpanEventDetails(clickableSpanEvent: EquationSpanData) {
        if (cardContainer.childCount > 0) {
            when (val childAt = cardContainer.getChildAt(clickableSpanEvent.viewIndex)) {
                is VocabCardView -> {
                    childAt.showFeedbackFor(clickableSpanEvent.questionId)
                }
            }
        }
    }

    /**
     * Replaces the table card at the given position with a new TableCardView built from the new
     * interaction map, then recomputes submit state. The old handler is dropped and the old view
     * removed before the new one is inserted at the same index, so later parts keep their
     * positions.
     */
    fun bindInteractionData(
        dataMapper: HashMap<String, InteractionData>,
        cardPositionData: CardPositionData
    ) {
        val viewForPosition = cardContainer.getChildAt(cardPositionData.viewPosition)
        if (viewForPosition is TableCardView) {

            val assessmentItem = assessmentDataList[cardPositionData.viewPosition]
            if (assessmentItem is TableData) {
                // A fresh view is built instead of updating the old one. The part's dataMapper is
                // replaced first, so bindItem already sees the new answers.
                val tableView = TableCardView(context)
                assessmentItem.dataMapper = dataMapper
                tableView.setCardPosition(
                    CardPositionData(
                        selectedIndex,
                        assessmentItem.viewPosition
                    )
                )
                tableView.bindItem(displayItem, assessmentItem, this)
                tableView.setOnItemListener(onAssessmentItemsListener)
                tableView.baseTableView.setTableData(assessmentItem, dataMapper)
                assessmentCardUpdates.remove(assessmentItem.viewPosition)
                cardContainer.removeViewAt(assessmentItem.viewPosition)
                assessmentCardUpdates[assessmentItem.viewPosition] = tableView
                viewCache[assessmentItem.viewPosition] = tableView
                cardContainer.addView(tableView, assessmentItem.viewPosition)
                onDismiss()
            }
        }
    }

    /**
     * Pushes the current graph data into the graph view at that position and recomputes submit
     * state; other views are ignored.
     */
    fun updateCardPosition(cardPositionData: CardPositionData) {
        val viewForPosition = cardContainer.getChildAt(cardPositionData.viewPosition)
        if (viewForPosition is SdGraphCardView) {
            val assessmentItem = assessmentDataList[cardPositionData.viewPosition]
            if (assessmentItem is GraphData) {
                viewForPosition.setAssessment(assessmentItem)
                onDismiss()
            }
        }
    }

    /**
     * Serves the feedback switch until a per-type listener replaces it.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        setTableFeedbackChecked(isChecked)
    }


    /**
     * Matches the clicked view by reference against the alias fields, so each branch stands for
     * one real button. Clear-all resets and submit submits. The feedback header toggles expansion,
     * and edit opens the graph or table editor. Next-entry shows the next table entry, and
     * continue submits as a skip. The status icon passes its tag on, and either show-answer button
     * opens the confirmation dialog.
     */
    override fun onClick(v: View) {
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
            if (!interactionEnabled) {
                toggleExpanded()
            }
        } else if (id == editButton) {
            // Only the last table or graph part is edited. Tables also send their current
            // interaction map along with the positions.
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
            // Next entry: the feedback is hidden and cleared, and the edit button takes the
            // next-entry button's place.
            hideHintContainer()

            // Remove the feedback
            displayItem.inlineFeedback = null
            nextButton.visibility = View.GONE
            editButton.visibility = View.VISIBLE

            // 7: table
            val assessmentData = findLastAssessmentOfType(7)
            if (assessmentData is TableData) {
                val tvPositionData = assessmentData
                if (cardContainer.getChildAt(tvPositionData.viewPosition) is TableCardView) {
                    tvPositionData.isShowNextEntry = false

                    if (tvPositionData.isAccountingTable) {
                        // The part's correct answers are filled in, skipping ids in its exclusion
                        // list, by the parser that matches its table kind.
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

                    // Rows before the new question count as completed: rowCount 10 with a 3-row
                    // new question gives 7.
                    tvPositionData.completedRowCount = tvPositionData.rowCount - tvPositionData.newQuestion.rowCount
                    tvPositionData.isNewQuestionAvailable = false

                    val tableCard = TableCardView(context)
                    val cardPositionData = CardPositionData(selectedIndex, tvPositionData.viewPosition)
                    tableCard.setCardPosition(cardPositionData)
                    tableCard.bindItem(displayItem, assessmentData, this)
                    tableCard.setOnItemListener(onAssessmentItemsListener)

                    // Accounting tables get an AssessmentTableView set as the card's child; other
                    // tables get a TableScrollView added to it. Either one becomes baseTableView
                    // before any data is set.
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
                    // The table view works on a copy of the map whose entries are shared, so
                    // adding or replacing entries in the view does not change the part's own map.
                    val dataMapperCopy: HashMap<String, InteractionData> = if (dataMapper != null) HashMap(dataMapper) else HashMap()
                    tableCard.baseTableView.setTableData(tvPositionData, dataMapperCopy)
                    assessmentCardUpdates.remove(tvPositionData.viewPosition)
                    cardContainer.removeViewAt(tvPositionData.viewPosition)
                    assessmentCardUpdates.put(tvPositionData.viewPosition, tableCard)
                    viewCache.put(tvPositionData.viewPosition, tableCard)
                    cardContainer.addView(tableCard, tvPositionData.viewPosition)
                    // Submit state is recomputed only when the part already had a map.
                    if (dataMapper != null) {
                        onDismiss()
                    }
                }
            }
        } else if (id == nextButton2) {
            // Continue submits the current answers marked as a skip.
            answerRevealed = true
            submitAnswers()
        } else if (id == questionMark) {
            val speaker_tag = v.getTag();
            val tagString = speaker_tag?.toString()
            // An empty or missing tag does nothing. Otherwise the tag holds the part id that
            // updateStatusIcon stored.
            if (!TextUtils.isEmpty(tagString)) {
                onAssessmentItemsListener.onAudioPlayRequested(tagString)
            }
        } else if (id == showAnswerButton || id == seeAnswerButton) {
            // The listener passed here is dialogClickListener, so this dialog's positive result is
            // handled by onSubmitDialogClick.
            DialogManager.getInstance().showDialog(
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
     * Must run before setData, which copies this index into every part.
     */
    fun setCardPosition(cardPosition: Int) {
        selectedIndex = cardPosition
    }

    fun setChoiceBottomSheetUpdateListener(listener: DragAndDropView) {
        choiceBottomSheetUpdateListener = listener
    }

    fun setCiteQuestionStatus(citeQuestionStatus: String) {
        this.citeQuestionStatus = citeQuestionStatus
    }

    /**
     * Rebuilds the card for a new item. Each part's viewPosition is the child count before its
     * view is added, so it matches the part's index in cardContainer. A type that adds no view
     * leaves the next part on the same position. Types 1, 23 to 26 and 28 also set the points line
     * first.
     */
    fun setData(displayItem: SingleDisplayItem) {
        adjustLayoutMargins()
        // Views are cleared, but the handler and view maps keep old entries until a new part
        // reuses the key.
        cardContainer.removeAllViewsInLayout()
        // IxnoRia questions that are not learning aids label submit as "check answer" and draw the
        // card flat and transparent.
        if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
            submitButton.setText(context.resources.getString(R.string.check_answer))
        }
        ViewUtils2.show(actionButtonLayout)
        hideHintContainer()
        this.displayItem = displayItem
        // Runs before the parts are built and reads the new item's button commands.
        updateGotItButton()
        val list = displayItem.assessmentDataList
        assessmentDataList = list
        var multipleChoice: MultipleChoiceView? = null
        for (item in assessmentDataList) {
            val type = item.assessmentType
            val childCount = cardContainer.childCount
            item.cardPosition = selectedIndex
            item.viewPosition = childCount
            if (displayItem.isIxnoRiaQuestion && !displayItem.isLearningAidQuestion) {
                cardView?.setBackgroundColor(Color.TRANSPARENT)
                cardView?.setElevation(0F)
            }
            when (type) {
                1 -> {
                    updatePointsText()
                    multipleChoice = MultipleChoiceView(context)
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
                    fibFrCardView.setEmbeddedQuiz(this.embeddedQuiz)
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
                    // Type 6 text parts are plain TextViews with no handler, so submitAnswers and
                    // updateAllViews skip them.
                    val textView = TextView(context)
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
                    val fibFrCellData: List<CellData> = item.fibFrComponents
                    var stringBuilder: SpanTextBuilder? = null
                    // Cell components are rendered when present. Otherwise the statement is used,
                    // or the problem statement components when the statement is null, as a
                    // spannable.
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
                        // a stepped (PUF) question's statement comes as its components, drawn as the question sheet draws them
                        val text = item.statement ?: item.problemStatementComponents?.takeIf { it.isNotEmpty() }?.let {
                            QuestionTextRenderer.getShared().buildSpannableDefault(it, QuestionContentHelper.getPrimaryTextColorRes()) }
                        // Only a SpannableStringBuilder result is shown; any other text leaves the
                        // view empty.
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
                    if (stringBuilder != null) {
                        val cardSpannable = stringBuilder.build()
                        QuestionContentHelper.applyStickerColorFilter(cardSpannable, context)
                        textView.setText(cardSpannable)
                    }
                    // A fixed 25 px of extra line spacing replaces the resource spacing set
                    // earlier.
                    textView.setLineSpacing(25F, 1F)
                    textView.setTextColor(ContextCompat.getColor(context, R.color.assessment_question))

                    // The theme color overrides the fixed color set just before.
                    textView.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentSummaryViewTextPrimaryColor))
                    // LinkMovementMethod lets clickable spans in the text respond to taps, and the
                    // transparent highlight hides the tap highlight.
                    textView.setMovementMethod(LinkMovementMethod.getInstance())
                    textView.setHighlightColor(Color.TRANSPARENT)
                    textView.setFocusable(false)
                    viewCache.put(childCount, textView)
                    cardContainer.addView(textView)
                }

                else -> {
                }
            }
        }
        // Buttons follow the last table or graph part only. Cards without one recompute submit
        // through onDismiss instead.
        val interactiveIndex = findLastInteractiveIndex()
        // 5 and 20: graph, 7: table
        if (interactiveIndex == 20 || interactiveIndex == 5) {
            val assessmentData = findLastAssessmentOfType(interactiveIndex)
            if (assessmentData is GraphData) {
                val gvPositionData = assessmentData as GraphData
                // An answered graph hides edit, next and submit. An unanswered graph shows edit
                // and, for practice kinds, submit, which is enabled only when there is saved input
                // and, for GLP or ILP, a changed attempt.
                if (gvPositionData.isAnswered) {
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
                            // Test kinds hide submit and size the edit button to stand alone.
                            ViewUtils2.hide(submitButton)
                            configureNavButton()
                        }
                    }
                }
            }
        } else if (interactiveIndex == 7) {
            val assessmentData = findLastAssessmentOfType(7)
            if (assessmentData is TableData) {
                // Table buttons start hidden. A pending next entry shows next, and a static table
                // shows nothing. Any other unanswered table shows edit, plus submit for practice
                // kinds.
                ViewUtils2.hideAll(editButton, nextButton, submitButton)
                feedbackSwitch.isChecked = assessmentData.isFeedbackSwitchChecked
                if (!assessmentData.isAnswered) {
                    ViewUtils2.hideAll(editButton, nextButton, submitButton)

                    editButton.setText(context.getString(R.string.edit_table))
                    if (assessmentData.isShowNextEntry) {
                        ViewUtils2.show(nextButton)
                        actionButtonShown = true
                    } else if (assessmentData.isStatic) {
                    } else {
                        ViewUtils2.show(editButton)
                        if (isNotTestType()) {
                            ViewUtils2.show(submitButton)
                            actionButtonShown = true
                            // Submit is enabled when every input has an answer and the table is
                            // either an accounting table or has an entry for every map id.
                            // Example: 4 map ids with 4 filled entries enable it; 3 entries
                            // disable it. Accounting tables are enabled either way.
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
        // Runs last, so score and feedback are drawn after the buttons above are set.
        updateAllViews()
        // With no action button shown, submit is sized to wrap its text at 42 dp high with the
        // standard side padding.
        if (!actionButtonShown) {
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

        // With accessibility on, an attempted or answered item queues focusFeedbackTitle, unless a
        // theme change is under way.
        if (ActivityUtils.isAccessibilityEnabled(context) && (displayItem.isAttempted || displayItem.isAnswered) && !accessibilityThemeChange) {
            setAutoFocusForFeedbackTitle()
        }
        // Continue parts that are not learning aids turn submit into an enabled continue button,
        // overriding everything above. A click on it still goes through submitAnswers.
        if (displayItem.isContinuePart && !displayItem.isLearningAidQuestion) {
            submitButton.setVisibility(View.VISIBLE)
            submitButton.applyEnabledStyle()
            submitButton.setText(context.resources.getString(R.string.continue_button))
        }
    }

    fun setEmbeddedQuiz(isEmbeddedQuiz: Boolean) {
        embeddedQuiz = isEmbeddedQuiz
    }

    /**
     * Runs after the first init block has inflated the binding, so these lookups find views in the
     * inflated layout and reassign the fields. This block is where the click listeners, the
     * switch's two-label track and the dialog listener are set up.
     */
    init {
        // RecyclerView params, so the card fills the list width and wraps its height when used as
        // a list item.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scoreText = findViewById(R.id.text_assessment_score_title)
        submitButton = findViewById(R.id.button_assessment_submit)
        submitButton.setOnClickListener(this)
        editButton = findViewById(R.id.button_assessment_edit)
        editButton.setOnClickListener(this)
        seeAnswerButton = findViewById(R.id.button_assessment_see_answer)
        seeAnswerButton.setOnClickListener(this)
        checkButton = findViewById(R.id.button_assessment_next_entry)
        checkButton.setOnClickListener(this)
        answerContainer = findViewById(R.id.assessment_button_layout)
        clearAllButton = findViewById(R.id.button_assessment_clear_all)
        clearAllButton.setOnClickListener(this)
        cardContainer = findViewById(R.id.view_frame_holder_list)
        attemptsText = findViewById(R.id.no_of_attempts)
        statusIcon = findViewById(R.id.attempt_history)
        statusIcon.setOnClickListener(this)
        feedbackContainer = findViewById(R.id.assessment_feedback)
        feedbackTextView = findViewById(R.id.feedback_title)
        challengeFrame = findViewById(R.id.feedback_dynamic_content_description)
        challengeFrame.setOnClickListener(this)
        expandIcon = findViewById(R.id.feedback_expand_collapse_button)
        expandIcon.setImageResource(R.drawable.ic_collapse)
        actionLayout = findViewById(R.id.feedback_content_container)
        actionLayout.setOnClickListener(this)
        bottomBar = findViewById(R.id.feedback_switch_layout)
        feedbackSwitch = findViewById(R.id.feedback_switch)
        feedbackSwitch.setThumbResource(R.drawable.feedback_switch_thumb)
        // The track drawable draws both switch labels; textOn and textOff carry the same two
        // strings for the switch itself.
        feedbackSwitch.setTrackDrawable(
            SwitchLabelDrawable(
                context,
                R.string.switch_my_answers,
                R.string.switch_correct_answers
            )
        )
        feedbackSwitch.textOn = context.getString(R.string.switch_correct_answers)
        feedbackSwitch.textOff = context.getString(R.string.switch_my_answers)
        feedbackSwitch.showText = true
        feedbackSwitch.isChecked = false
        feedbackSwitch.setSwitchTextAppearance(context, R.style.feedbackSwitchTextAppearance)
        // This card listens until a part-specific listener replaces it in the score methods.
        feedbackSwitch.setOnCheckedChangeListener(this)
        cardView = findViewById(R.id.rootAssessmentCardView)
        ixnoRiaFeedbackLayout = findViewById(R.id.ixnoRiaFeedbackLayout)
        hintButton = findViewById(R.id.table_assessment_see_answer)
        feedbackLayout = findViewById(R.id.table_assessment_button_layout)
        hintButton.setOnClickListener(this)
        continueButton = findViewById(R.id.button_skip_part)
        continueButton.setOnClickListener(this)
        // Shared by the submit and show-answer dialogs through showAnswerDialogListener.
        dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            onSubmitDialogClick(context, dialog, which)
        }
        // The click handler names the same views and listener under its own names.
        resetButton = clearAllButton
        nextButton = checkButton
        nextButton2 = continueButton
        showAnswerButton = hintButton
        feedbackHeaderLayout = challengeFrame
        correctIncorrectButton = actionLayout
        showAnswerDialogListener = dialogClickListener
        questionMark = statusIcon
    }

    /**
     * Must run before setData, because bindCardView passes this listener to every part view.
     */
    fun setOnItemListener(onAssessmentItemsListener: AssessmentEventListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    /**
     * GLP and ILP turn on the attempt-based rules for buttons and the status icon.
     */
    fun setPlatformType(platformType: ProgramKind) {
        learningMode = platformType
    }

    fun setQuizType(quizType: String) {
        assessmentId = quizType
    }

    fun setIxnoRiaFeedbackButtonClickListener(listener: ActionListener) {
        feedbackDialogListener = listener
    }

    /**
     * Stored as learningAidMode. While it is true, the IxnoRia dialog reports learning mode and
     * treats the item as unanswered.
     */
    fun setSeeResult(isSeeResult: Boolean) {
        learningAidMode = isSeeResult
    }

    /**
     * Disables the choices of the last multiple-choice view built; cards without one do nothing.
     */
    fun refreshController() {
        controller?.disableChoices()
    }

    /**
     * Shared type lists and helpers. Several take the card as a parameter, so switch listeners
     * created in the score methods can reach its handlers.
     */
    companion object AssessmentUtils {
        // Assessment types whose views are refreshed in updateAllViews
        private val ALLOWED_TYPES = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)

        /**
         * Same type list as ALLOWED_TYPES. allAnswered and hasQuizFeedback use it to pick parts
         * that carry an answer, and type 6 (plain text) is in neither list.
         */
        private val itemTypeIds = intArrayOf(1, 3, 2, 7, 5, 21, 20, 23, 24, 25, 26, 28)

        /**
         * Each switch handler stores the new state on the part's data and asks the part's handler
         * to redraw; the switch view itself is not read.
         */
        private fun onVocabFeedbackSwitchChanged(vocabData: VocabData, cardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
            vocabData.isFeedbackSwitchChecked = isChecked
            cardLayout.assessmentCardUpdates[vocabData.viewPosition]?.reset()
        }

        private fun onCodeInputFeedbackSwitchChanged(codeInputData: CodeInputData, cardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
            codeInputData.isFeedbackSwitchChecked = isChecked
            cardLayout.assessmentCardUpdates[codeInputData.viewPosition]?.reset()
        }

        /**
         * Every matching bin is expanded before the redraw, so all bins are open afterwards.
         */
        private fun onMatchingFeedbackSwitchChanged(matchingData: MatchingData, cardLayout: AssessmentCardLayout, buttonView: CompoundButton, isChecked: Boolean) {
            matchingData.bins?.forEach { it.isExpanded = true }
            matchingData.isFeedbackSwitchChecked = isChecked
            cardLayout.assessmentCardUpdates[matchingData.viewPosition]?.reset()
        }

        /**
         * Opens the IxnoRia feedback dialog on the hosting activity, or does nothing when no
         * activity is found. The dialog gets the title, the message, correctness, the learning-aid
         * mode, and whether the item's last part is answered outside that mode. It always uses the
         * light reader theme.
         */
        private fun openIxnoRiaFeedbackDialog(
            cardAssessmentView: AssessmentCardLayout,
            correctnessTitle: String,
            feedback: FeedBack,
            isCorrect: Boolean,
            v: View,
        ) {
            cardAssessmentView.context.unwrapActivity()?.let { activity ->
                val answered = cardAssessmentView.hasAnsweredDisplayItem() && !cardAssessmentView.learningAidMode
                val isLearningMode = cardAssessmentView.learningAidMode
                val dialog =
                    QuestionFeedbackDialog.newInstance(
                        IxnoRiaQuestionFeedback(correctnessTitle, feedback.feedbackMessage, answered, isLearningMode, isCorrect),
                        ReaderTheme.LIGHT,
                    )
                cardAssessmentView.feedbackDialogListener?.let {
                    dialog.setListener(it)
                }
                dialog.show(activity.supportFragmentManager, "feedbackDialog")
            }
        }

        fun getAssessmentTypes(): IntArray? = ALLOWED_TYPES

        /**
         * True when at least one table part is answered, whatever its correctness. False when
         * there are no table parts.
         */
        @JvmStatic
        fun areTablesCorrect(list: List<AssessmentData>): Boolean {
            val dataList = list.filter {
                it.assessmentType == 7
            }
            val isAnswered = dataList.map { it.isAnswered }
            return isAnswered.contains(true)
        }

        /**
         * Scans forward and keeps the last match. Same result as findLastByType, which scans
         * backward and stops early.
         */
        @JvmStatic
        fun getAssessmentAt(list: List<AssessmentData>, type: Int): AssessmentData? {
            var last: AssessmentData? = null
            list.forEach {
                if (it.assessmentType == type) {
                    last = it
                }
            }
            return last
        }

        /**
         * Moves accessibility focus to the card's feedback content container.
         */
        private fun setAutoFocusForFeedbackTitle(card: AssessmentCardLayout) {
            card.actionLayout.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null
            )
        }

        /**
         * While a finger moves, the parent is told not to intercept, so the horizontally scrolling
         * compiler text keeps the gesture. Lifting or cancelling hands control back. Returning
         * false lets the view scroll normally.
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

        /**
         * Same touch rule as above, for the compiler messages view.
         */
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


        /**
         * Scans backward and returns the last part of the given type, or null.
         */
        fun findLastByType(
            assessmentDataList: List<AssessmentData>,
            type: Int
        ): AssessmentData? {
            for (i in assessmentDataList.indices.reversed()) {
                val data = assessmentDataList[i]
                if (data.assessmentType == type) return data
            }
            return null
        }

        /**
         * True when every part whose type is in itemTypeIds is answered. Text parts are ignored,
         * and an empty list gives true. Example: an answered MCQ plus an unanswered table gives
         * false.
         */
        fun allAnswered(assessmentDataList: List<AssessmentData>): Boolean {
            val answered = ArrayList<Boolean>()
            assessmentDataList.forEach { assessmentData ->
                if (itemTypeIds.contains(assessmentData.assessmentType)) {
                    answered.add(assessmentData.isAnswered)
                }
            }
            return !answered.contains(false)
        }

        /**
         * Walks the map in HashMap order. Choice inputs count as answered when the selected
         * position is not -1, and text inputs when the equation label is non-empty; other types
         * keep the previous result. The walk stops at the first unanswered input in both modes. So
         * with true it returns true only if all inputs are answered, and with false only if an
         * answered input comes first. A null or empty map gives false. Example: {choice at 2,
         * empty text} with true gives false.
         */
        fun checkInputsAnswered(
            dataMapper: HashMap<String, InteractionData>?,
            checkIfAllInputsAreAnswered: Boolean
        ): Boolean {
            var hasAnswer = false
            var inputAnswered = false
            if (!dataMapper.isNullOrEmpty()) {
                for (interactionId in dataMapper.keys) {
                    val interactionData = dataMapper[interactionId]
                    if (interactionData != null) {
                        if ("inputlist".equals(interactionData.getType(), true) ||
                            "inlinechoiceinteraction".equals(interactionData.getType(), true)
                        ) {
                            inputAnswered = -1 != interactionData.getSelectedChoicePosition()
                        } else if ("inputfield".equals(
                                interactionData.getType(),
                                true
                            ) ||
                            "textentryinteraction".equals(interactionData.getType(), true) ||
                            "textinput".equals(interactionData.getType(), true)
                        ) {
                            inputAnswered =
                                !TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())
                        }
                        if (inputAnswered && !checkIfAllInputsAreAnswered) {
                            hasAnswer = true
                            break
                        } else if (!inputAnswered) {
                            break
                        }
                    }
                }
            }

            return if (checkIfAllInputsAreAnswered) inputAnswered else hasAnswer
        }

        /**
         * True when any part whose type is in itemTypeIds has a non-empty feedback map; parts of
         * other types never count.
         */
        fun hasQuizFeedback(assessmentDataList: List<AssessmentData>): Boolean {
            val quizFeedbackDataList = ArrayList<AssessmentData>()
            assessmentDataList.forEach { data ->
                if (itemTypeIds.contains(data.assessmentType)) {
                    quizFeedbackDataList.add(data)
                }
            }
            var hasQuizzFeedbackMapper = false
            quizFeedbackDataList.forEach { assessmentData ->
                assessmentData.quizFeedBackMapper?.let { submitData ->
                    if (!submitData.isNullOrEmpty()) {
                        hasQuizzFeedbackMapper = true
                    }
                }
            }
            return hasQuizzFeedbackMapper
        }

    }
}
