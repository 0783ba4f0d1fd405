/*
 * Renders one embedded journal question and carries it from an editable response to a submitted,
 * read-only answer. bindDisplayItem picks the layout from the item's summary and prompt status. A
 * not-started or in-progress item goes through bindInitialState and the character counter, and a
 * completed one goes through bindCompletedState. Typing runs afterTextChanged into
 * updateCharacterCount, which enables Submit and Save Draft by the item's minimum and maximum
 * lengths. Button taps build a PostBodyRequest and an AssignmentAsset for the presenter, whose
 * callbacks (showAnswerResult, showPufAnswerResult, showSubmitError, showDraftSaved,
 * showDraftError) share the displayItem, hasPendingRequest and lastTextLength state with the
 * handlers.
 */
package assessment.journal

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse
import com.dratetia.assessment.citeassessment.model.feedback.Body
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody
import com.dratetia.assessment.citeassessment.model.table.PufJournalContent
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.common.widget.model.CiteGAEventData
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl

import app.assessment.display.AssessmentDisplayMapper
import app.assessment.display.QuestionContentHelper
import app.callbacks.ActionType
import app.callbacks.AssessmentType
import app.di2.AssessmentSdk

import accessibility.AccessibilityUtils as AccessibilityAnnouncer
import assessment.presenter.AssessmentItemPresenter
import assessment.presenter.AssessmentPresenter
import assessment.ui2.AppHelper
import assessment.ui2.DialogManager
import assessment.ui2.DisplayUtils
import assessment.ui2.ProgramKind
import assessment.ui2.SpanTextBuilder
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2

import cite.writing.mapper.QuestionItemMapper
import data.listener.AssessmentDataListener
import ui.binding.CiteJournalViewBinding
import writing.presenter.WritingMode

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * Embedded journal question: shows the prompt, takes a typed response and submits it
 * or saves it as a draft through [AssessmentPresenter].
 */
class JournalAssessmentView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    AssessmentPresenter.AssessmentView,
    TextWatcher,
    View.OnClickListener {

    /**
     * String keys compared case-insensitively against fields of the bound item and server content,
     * plus the type values written into outgoing request bodies.
     */
    companion object {
        /**
         * Type stamped on every SubmissionContentItem, for both submissions and drafts.
         */
        private const val JOURNAL_INTERACTION_TYPE = "journalInteraction"
        /**
         * Part types that tell a final submission apart from a draft in the request body.
         */
        private const val PART_TYPE_SUBMISSION = "submission"
        private const val PART_TYPE_SAVE_DRAFT = "savedraft"
        /**
         * Content type whose entries are read as posts by the findLatestPostTime methods.
         */
        private const val TYPE_DISCUSSION_POST = "discussionpost"
        /**
         * Prompt values that select bindInitialState or bindCompletedState. The prompt is
         * rewritten to completed on a successful submit and to notstarted on a submit error.
         */
        private const val PROMPT_NOT_STARTED = "notstarted"
        private const val PROMPT_IN_PROGRESS = "inprogress"
        private const val PROMPT_COMPLETED = "completed"
        /**
         * Summary value meaning the item loaded; any other value shows the server error message
         * instead of the question.
         */
        private const val SUMMARY_SUCCESS = "success"
    }

    /**
     * Inflated in init with the themed context and attached to this layout.
     */
    private val binding: CiteJournalViewBinding

    /**
     * Item currently bound, null until bindDisplayItem runs. This view mutates its hint, prompt,
     * state and conversationItems after submissions and draft saves.
     */
    private var displayItem: CiteWritingDisplayItem? = null
    /**
     * Read from displayItem.itemIndex and itemCount in bindInitialState. In updateCharacterCount,
     * a value of 0 or less on one side means that side has no limit, and both at 0 shows a bare
     * count.
     */
    private var minimumCharacters: Int = 0
    private var maximumCharacters: Int = 0
    /**
     * Length seen by the last full run of updateCharacterCount; a non-empty text of the same
     * length makes the next run return early.
     */
    private var lastTextLength: Int = 0
    /**
     * True while the instructions are shown; toggleInstructions reads it before onClick flips it.
     */
    private var instructionsVisible: Boolean = true
    /**
     * Set when a submission starts and cleared by the result and error callbacks or by the early
     * exits in onClick. While it is set, repeated Submit taps send nothing.
     */
    private var hasPendingRequest: Boolean = false
    /**
     * Last non-null displayItem.hint, which holds the submitted text; restored in preference to
     * the draft.
     */
    private var savedResponse: String? = null
    /**
     * Last non-null txtUserResponse found in the item's state; when it equals savedResponse, the
     * draft button shows as already saved.
     */
    private var savedDraftText: String? = null

    /**
     * Created in init by ensurePresenter and destroyed when the view is detached.
     */
    private var presenter: AssessmentPresenter? = null
    private var isLoaded: Boolean = false

    private var colorCode: Int? = null
    private var embeddedAssessmentDataListener: AssessmentDataListener? = null

    private var platformType: ProgramKind? = null
    /**
     * Formats submission timestamps given in milliseconds on a 12-hour clock with an AM/PM marker,
     * in the device locale.
     */
    private val dateFormat = SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.getDefault())

    /**
     * The themed wrapper makes the inflated layout resolve the assessment style attributes,
     * including those read later through the buttons' contexts by
     * QuestionContentHelper.getThemeColor.
     */
    init {
        val themedContext: Context = ContextThemeWrapper(
            context,
            QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
        )
        val inflater = LayoutInflater.from(themedContext)
        binding = CiteJournalViewBinding.inflate(inflater, this, true)
        // The presenter must exist before any click can reach submitAnswer or saveDraft.
        ensurePresenter()
        binding.submit.setOnClickListener(this)
        binding.instructorMessageToggle.setOnClickListener(this)
        // Every edit calls afterTextChanged, including a programmatic setText and the clipping
        // delete in updateCharacterCount.
        binding.userResponse.addTextChangedListener(this)
        binding.saveDraft.setOnClickListener(this)
        // Returning false leaves the touch to the EditText so focus and cursor placement still
        // happen; only the finger-up event notifies the listener.
        binding.userResponse.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                embeddedAssessmentDataListener?.onLoading()
            }
            false
        }
        // Sets the toggle's content description from its initial label.
        updateToggleDescription()
    }

    /**
     * Disabled look and state for Submit; a disabled, non-clickable view does not deliver taps to
     * onClick.
     */
    private fun styleSubmitDisabled(submitButton: Button) {
        submitButton.background = ContextCompat.getDrawable(submitButton.context, R.drawable.assessment_submit_button_disabled)
        submitButton.setTextColor(
            QuestionContentHelper.getThemeColor(submitButton.context, R.attr.assessmentPrimaryButtonDisabledTextColor)
        )
        submitButton.isAllCaps = false
        submitButton.isEnabled = false
        submitButton.isClickable = false
        submitButton.alpha = .9f
    }

    /**
     * Disabled look for Save Draft, used both when nothing can be saved and after a draft has been
     * stored.
     */
    private fun styleSaveDraftDisabled(saveDraftButton: Button) {
        saveDraftButton.background = ContextCompat.getDrawable(saveDraftButton.context, R.drawable.button_show_answer_disabled)
        saveDraftButton.setTextColor(
            QuestionContentHelper.getThemeColor(saveDraftButton.context, R.attr.assessmentSecondaryButtonDisabledTextColor)
        )
        saveDraftButton.isEnabled = false
        saveDraftButton.isClickable = false
        saveDraftButton.alpha = .9f
    }

    /**
     * Prepares the editable layout. The restored text is chosen in order: the item's hint, then
     * the response in its state, then nothing. For example, hint "abc" with state "abc" shows
     * "abc" with Draft Saved disabled. Hint "abcd" with state "abc" shows "abcd" with Save Draft
     * enabled.
     */
    private fun bindInitialState(displayItem: CiteWritingDisplayItem) {
        // Both fields keep their previous value when the item's value is null, so they can carry
        // over from an earlier bind.
        displayItem.hint?.let { savedResponse = it }
        extractUserResponse(displayItem.state)?.let { savedDraftText = it }

        bindHeader(displayItem)
        ViewUtils2.showAll(binding.userResponse, binding.parentCount)
        ViewUtils2.hideAll(binding.savedResponse, binding.earnedPoints, binding.submittedAt)

        // Instructions double as the input hint; null or empty instructions fall back to a generic
        // prompt string.
        val hint = if (displayItem.instructions.isNullOrEmpty()) {
            resources.getString(R.string.write_response)
        } else {
            displayItem.instructions
        }
        binding.userResponse.hint = hint
        // Multi-line text input that wraps lines instead of scrolling sideways.
        binding.userResponse.inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_VARIATION_FILTER or
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
        binding.userResponse.isSingleLine = false
        binding.userResponse.ellipsize = null
        binding.userResponse.setHorizontallyScrolling(false)

        // Submit starts disabled, and the character counter decides afterwards.
        styleSubmitDisabled(binding.submit)

        // itemIndex and itemCount are taken as the lower and upper character bounds.
        minimumCharacters = displayItem.itemIndex
        maximumCharacters = displayItem.itemCount
        binding.responseCount.text = resources.getString(
            R.string.journal_input_count_min,
            0,
            minimumCharacters
        )

        // Reset before setText so the watcher fired by setText runs a full count for the restored
        // text and stores its length. The updateCharacterCount call that bindDisplayItem makes
        // next sees the same non-zero length and returns early. That keeps the Draft Saved label
        // chosen below. With no restored text, that later call runs fully at length 0.
        lastTextLength = 0
        if (!TextUtils.isEmpty(savedResponse)) {
            binding.userResponse.setText(savedResponse, TextView.BufferType.EDITABLE)
            // Comes after setText because the watcher has just enabled Save Draft for the
            // non-empty text; these lines override that result.
            if (savedResponse.equals(savedDraftText)) {
                binding.saveDraft.setText(R.string.button_draft_saved)
                styleSaveDraftDisabled(binding.saveDraft)
            } else {
                binding.saveDraft.setText(R.string.button_save_draft)
                enableSaveDraftButton(binding.saveDraft)
            }
        } else if (!TextUtils.isEmpty(savedDraftText)) {
            binding.userResponse.setText(savedDraftText, TextView.BufferType.EDITABLE)
            binding.saveDraft.setText(R.string.button_draft_saved)
            styleSaveDraftDisabled(binding.saveDraft)
        } else {
            styleSaveDraftDisabled(binding.saveDraft)
            binding.saveDraft.setText(R.string.button_save_draft)
        }
    }

    /**
     * Fills the parts shared by the editable and completed layouts: title, rendered prompt,
     * instructions, and possible points or practice label.
     */
    private fun bindHeader(displayItem: CiteWritingDisplayItem) {
        // activityUrn is parsed as HTML for the title, which is marked as a heading for screen
        // readers.
        binding.titleNew.text = AppHelper.fromHtml(displayItem.activityUrn)
        ViewCompat.setAccessibilityHeading(binding.titleNew, true)

        binding.problemStatement.renderData(displayItem.activities, true)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 0, 0, 0)
        }
        // renderData may add no child. When it adds one, the first rendered block loses its
        // padding and margins so it lines up with the title.
        if (binding.problemStatement.childCount > 0) {
            val renderedBlock = binding.problemStatement.getChildAt(0)
            renderedBlock.setPadding(0, 0, 0, 0)
            renderedBlock.layoutParams = params
        }

        setInstructionsText(displayItem)

        // Any sourceUrl other than "nongraded", case ignored and null included, counts as graded
        // and shows possible points from columnCount. "nongraded" shows the practice label
        // instead.
        if (!"nongraded".equals(displayItem.sourceUrl, ignoreCase = true)) {
            // Plural form chosen by columnCount: 1 picks the singular string and 5 the plural one.
            // A count of 0 hides the title just below.
            val pointsText = context.resources.getQuantityString(
                R.plurals.journal_assessment_points,
                displayItem.columnCount,
                displayItem.columnCount
            )
            binding.pointsTitle.text = pointsText
            ViewUtils2.show(binding.pointsTitle)
            if (displayItem.columnCount > 0) {
                ViewUtils2.show(binding.pointsTitle)
            } else {
                ViewUtils2.hide(binding.pointsTitle)
            }
            ViewUtils2.hide(binding.practiceLabelLayout.practiceLabelLayout)
        } else {
            ViewUtils2.hide(binding.pointsTitle)
            ViewUtils2.show(binding.practiceLabelLayout.practiceLabelLayout)
        }
    }

    /**
     * Read-only layout for an item already submitted: the input, buttons and counter are hidden,
     * and the saved answer, time, sample answers and earned points are shown.
     */
    private fun bindCompletedState(displayItem: CiteWritingDisplayItem) {
        bindHeader(displayItem)
        ViewUtils2.hideAll(binding.assessmentJournalButtonLayout, binding.userResponse, binding.parentCount)
        displayItem.state?.let { showSampleAnswers(it) }

        // The first conversation item supplies the text and its millisecond timestamp. An empty
        // list falls back to the hint, and a null list leaves the saved text as it was.
        val items = displayItem.conversationItems
        if (items != null) {
            if (items.isNotEmpty()) {
                val item = items[0]
                binding.savedResponse.text = item.getContent()
                val timestamp = item.getTimestamp()
                binding.submittedAt.text = resources.getString(
                    R.string.submitted_at,
                    dateFormat.format(Date(timestamp))
                )
            } else {
                binding.savedResponse.text = displayItem.hint
            }
        }
        // rowCount is passed as the earned points.
        updatePoints(displayItem.rowCount, displayItem.sourceUrl)
        ViewUtils2.showAll(binding.savedResponse, binding.submittedAt)
    }

    /**
     * Releases the presenter and stops any audio the rendered prompt is playing when the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePresenter()
        binding.problemStatement.stopAudio()
    }

    /**
     * Also clears the Submit guard so the flag does not outlive the attachment it was set in.
     */
    private fun releasePresenter() {
        isLoaded = false
        hasPendingRequest = false
        presenter?.onDestroy()
    }

    /**
     * Journal items are bound through bindDisplayItem, so this presenter callback does nothing
     * here.
     */
    override fun showItem(
        activity: CiteWritingDisplayItem?,
        writerType: WritingMode?,
        assignmentArgs: Bundle?
    ) = Unit

    /**
     * Success path for a submission: hides every progress and maintenance view, clears the Submit
     * guard and swaps the input for the read-only answer. The shown text is read from the
     * EditText, which still holds it after being hidden. With a response, it fills earned points,
     * the time of the last discussion post and any sample answers. It also sets prompt to
     * completed, so a later bindDisplayItem takes the completed layout.
     */
    override fun showAnswerResult(
        writerType: WritingMode?,
        response: AnswerResponse?,
        assignmentAsset: AssignmentAsset?
    ) {
        hasPendingRequest = false
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        ViewUtils2.hide(binding.embeddedProgressView.maintenanceLayout)
        ViewUtils2.hideAll(
            binding.embeddedProgressView.submitProgressBar,
            binding.embeddedProgressView.submitProgressBarText
        )
        ViewUtils2.hideAll(
            binding.userResponse,
            binding.assessmentJournalButtonLayout,
            binding.parentCount
        )
        ViewUtils2.showAll(binding.savedResponse, binding.submittedAt)
        binding.savedResponse.text = binding.userResponse.text.toString()

        if (response != null) {
            val points = response.getPointsEarned().toInt()
            updatePoints(points, displayItem?.sourceUrl)

            val item = response.getAssessmentItem()
            if (item != null) {
                val body = item.getBody()
                if (body != null) {
                    // Also rebuilds displayItem.conversationItems from the posts in the body.
                    val postedDate = findLatestPostTimeFromBody(body)
                    binding.submittedAt.text = resources.getString(
                        R.string.submitted_at,
                        dateFormat.format(Date(postedDate))
                    )
                    // Sends a focus event from the response area so screen readers move to the
                    // result.
                    binding.writeResponseLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            displayItem?.prompt = PROMPT_COMPLETED
            response.getState()?.let { showSampleAnswers(it) }
        }
    }

    /**
     * Same flow as showAnswerResult for the PUF response model, whose posts sit in steps,
     * interfaces and inline contents rather than in body parts.
     */
    override fun showPufAnswerResult(
        writerType: WritingMode?,
        pufAnswerResponse: PufAnswerResponse?,
        assignmentAsset: AssignmentAsset?
    ) {
        hasPendingRequest = false
        ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
        ViewUtils2.hide(binding.embeddedProgressView.maintenanceLayout)
        ViewUtils2.hideAll(
            binding.embeddedProgressView.submitProgressBar,
            binding.embeddedProgressView.submitProgressBarText
        )
        ViewUtils2.hideAll(
            binding.userResponse,
            binding.assessmentJournalButtonLayout,
            binding.parentCount
        )
        ViewUtils2.showAll(binding.savedResponse, binding.submittedAt)
        binding.savedResponse.text = binding.userResponse.text.toString()

        if (pufAnswerResponse != null) {
            val points = pufAnswerResponse.pointsEarned.toInt()
            updatePoints(points, displayItem?.sourceUrl)

            val item = pufAnswerResponse.assessmentItem
            if (item != null) {
                val body = item.body
                if (body != null) {
                    val postedDate = findLatestPostTimeFromPuf(body)
                    binding.submittedAt.text = resources.getString(
                        R.string.submitted_at,
                        dateFormat.format(Date(postedDate))
                    )
                    binding.writeResponseLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
            displayItem?.prompt = PROMPT_COMPLETED
            pufAnswerResponse.state?.let { showSampleAnswers(it) }
        }
    }

    /**
     * Journal items show no comments, so these callbacks are empty.
     */
    override fun showComments(response: List<Comment>) = Unit

    override fun showLoadError(writerType: WritingMode?) = Unit

    /**
     * Clears the Submit guard and resets prompt to notstarted so another attempt can be made. The
     * typed text stays because the input was never hidden on this path.
     */
    override fun showSubmitError(writerType: WritingMode?) {
        hasPendingRequest = false
        displayItem?.prompt = PROMPT_NOT_STARTED
        val embed = binding.embeddedProgressView
        ViewUtils2.hide(embed.progressBarLayout)
        ViewUtils2.hide(embed.maintenanceLayout)
        ViewUtils2.hideAll(embed.submitProgressBar, embed.submitProgressBarText)
        DialogManager.getInstance().showDialog(
            context,
            resources.getString(R.string.label_server_error),
            resources.getString(R.string.message_server_error),
            null,
            DialogManager.DialogType.OTHERS,
            false
        )
    }

    /**
     * Draft stored: the button stays disabled with its saved label until the next edit that
     * changes the length, which re-enables it in updateCharacterCount.
     */
    override fun showDraftSaved() {
        val embed = binding.embeddedProgressView
        ViewUtils2.hide(embed.progressBarLayout)
        ViewUtils2.hide(embed.maintenanceLayout)
        ViewUtils2.hideAll(embed.submitProgressBar, embed.submitProgressBarText)
        styleSaveDraftDisabled(binding.saveDraft)
        binding.saveDraft.setText(R.string.button_draft_saved)
    }

    /**
     * Only the progress views are hidden and an error dialog shown; Save Draft keeps whatever
     * state it had.
     */
    override fun showDraftError() {
        val embed = binding.embeddedProgressView
        ViewUtils2.hide(embed.progressBarLayout)
        ViewUtils2.hide(embed.maintenanceLayout)
        ViewUtils2.hideAll(embed.submitProgressBar, embed.submitProgressBarText)
        DialogManager.getInstance().showDialog(
            context,
            resources.getString(R.string.label_server_error),
            resources.getString(R.string.message_server_error),
            null,
            DialogManager.DialogType.OTHERS,
            false
        )
    }

    override fun showCommentError() = Unit

    override fun trackEvent(
        assessmentActionType: ActionType?,
        assessmentType: AssessmentType?,
        assignmentAsset: AssignmentAsset?,
        citeGAEventData: CiteGAEventData
    ) = Unit

    /**
     * Dispatches the three buttons by view id; each branch first hides the soft keyboard.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.submit -> {
                ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(context))
                // A second tap while a submission is outstanding does nothing.
                if (hasPendingRequest) {
                    return
                }
                hasPendingRequest = true
                // An exception while reading the maintenance flag lets the submission continue. An
                // active maintenance window shows a toast and releases the guard.
                try {
                    if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                        Toast.makeText(
                            context,
                            resources.getString(R.string.under_maintenance_message),
                            Toast.LENGTH_LONG
                        ).show()
                        hasPendingRequest = false
                        return
                    }
                } catch (e: Exception) {
                    // maintenance status unavailable; go on with the submission
                }

                // Offline, the guard is released at once and a connectivity dialog is shown, with
                // no request sent.
                if (DisplayUtils.isNetworkConnected(context)) {
                    val embed = binding.embeddedProgressView
                    ViewUtils2.hide(embed.progressBarLayout)
                    ViewUtils2.hide(embed.maintenanceLayout)
                    // Sets the journal background and shows the spinner with the "submission in
                    // progress" text until a presenter callback hides them.
                    embed.progressBarLayout.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.writing_view_comment_input_bg
                    )
                    embed.progressBarText.text = resources.getText(R.string.journal_submission_in_progress)
                    ViewUtils2.showAll(embed.submitProgressBar, embed.submitProgressBarText)
                    embed.submitProgressBarText?.let {
                        it.text = resources.getText(R.string.journal_submission_in_progress)
                    }

                    // Request and asset are built from the bound item. The response is trimmed, so
                    // "  hi  " is sent as "hi".
                    val item = displayItem ?: return
                    val userResponse = binding.userResponse.text.toString().trim()
                    // One submission part holding one journalInteraction item with the trimmed
                    // text and the item's id.
                    val requestBody = PostBodyRequest().apply {
                        type = PART_TYPE_SUBMISSION
                        contentItems = ArrayList()
                        contentItems?.add(SubmissionContentItem().apply {
                            type = JOURNAL_INTERACTION_TYPE
                            this.userResponse = userResponse
                            this.id = item.id
                        })
                    }

                    // Storing the text in hint lets a later bindInitialState restore it as
                    // savedResponse.
                    item.hint = userResponse
                    // assignmentId comes from responseText, both activityId and assessmentId come
                    // from explanation, and questionContentType comes from note.
                    val asset = AssignmentAsset().apply {
                        assignmentId = item.responseText
                        activityId = item.explanation
                        assessmentId = item.explanation
                        platformType = this@JournalAssessmentView.platformType
                        questionContentType = item.note
                    }
                    presenter?.submitAnswer(asset, requestBody, WritingMode.JOURNAL)
                } else {
                    hasPendingRequest = false
                    DialogManager.getInstance().showMessageDialog(
                        context,
                        resources.getString(R.string.error_connectivity_journal),
                        DialogManager.DialogType.OTHERS,
                        false
                    )
                }
            }

            // toggleInstructions acts on the current value, so the flag is flipped only after it
            // runs.
            R.id.instructorMessageToggle -> {
                ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(context))
                toggleInstructions()
                instructionsVisible = !instructionsVisible
            }

            R.id.saveDraft -> {
                ViewUtils2.hideKeyboard(QuestionContentHelper.unwrapActivity(context))
                // During maintenance only a toast is shown and nothing is sent.
                if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                    Toast.makeText(
                        context,
                        resources.getString(R.string.under_maintenance_message),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Same progress display as submit but with the draft text. The request differs
                // only in its savedraft part type and in a smaller asset.
                if (DisplayUtils.isNetworkConnected(context)) {
                    val embed = binding.embeddedProgressView
                    ViewUtils2.hide(embed.progressBarLayout)
                    ViewUtils2.hide(embed.maintenanceLayout)
                    embed.progressBarText.text = resources.getText(R.string.journal_save_draft)
                    ViewUtils2.showAll(embed.submitProgressBar, embed.submitProgressBarText)
                    embed.submitProgressBarText?.let {
                        it.text = resources.getText(R.string.journal_save_draft)
                    }

                    val item = displayItem ?: return
                    val userResponse = binding.userResponse.text.toString().trim()
                    val requestBody = PostBodyRequest().apply {
                        type = PART_TYPE_SAVE_DRAFT
                        contentItems = ArrayList()
                        contentItems?.add(SubmissionContentItem().apply {
                            type = JOURNAL_INTERACTION_TYPE
                            this.userResponse = userResponse
                            this.id = item.id
                        })
                    }
                    // Only assignmentId, assessmentId and platformType are set for a draft.
                    val asset = AssignmentAsset().apply {
                        assignmentId = item.responseText
                        assessmentId = item.explanation
                        platformType = this@JournalAssessmentView.platformType
                    }
                    presenter?.saveDraft(asset, requestBody)
                    // Copies the text into the item's state right after the request is handed
                    // over, so a later rebind reads it as savedDraftText. This happens whatever
                    // the save outcome.
                    setUserResponse(item, userResponse)
                } else {
                    DialogManager.getInstance().showMessageDialog(
                        context,
                        resources.getString(R.string.error_connectivity_journal),
                        DialogManager.DialogType.OTHERS,
                        false
                    )
                }
            }
        }
    }

    /**
     * Walks every part and content item and returns the last non-null txtUserResponse. Parts
     * holding "a" then "b" yield "b"; a null state or no responses yields null.
     */
    private fun extractUserResponse(state: State?): String? {
        var response: String? = null
        state?.parts?.forEach { part ->
            part.contentItems?.forEach { contentItem ->
                val userResponse = contentItem.txtUserResponse
                if (userResponse != null) {
                    response = userResponse
                }
            }
        }
        return response
    }

    /**
     * Scans steps, then interfaces, content lists and inline contents for PufJournalContent of
     * type discussionpost, case ignored. The returned time comes from the last such post in
     * iteration order and is 0 when none matches. Each matching post with an author is added to a
     * fresh list that becomes displayItem.conversationItems. A post without an author still sets
     * the time but is left out of the list.
     */
    private fun findLatestPostTimeFromPuf(body: PufAssessmentQuestionBody): Long {
        var latestTime: Long = 0
        val steps = body.steps
        val conversationItems = LinkedList<ConversationItem>()
        if (steps != null && steps.isNotEmpty()) {
            for (j in steps.indices) {
                val step = steps[j]
                val interfaceItem = step.`interface`
                if (interfaceItem != null) {
                    val contentItems = interfaceItem.contentList
                    if (contentItems != null && contentItems.isNotEmpty()) {
                        for (k in contentItems.indices) {
                            val contentListItem = contentItems[k]
                            val citeContents = contentListItem.inlineContents
                            if (citeContents != null && citeContents.isNotEmpty()) {
                                for (i in citeContents.indices) {
                                    val inline = citeContents[i]
                                    if (inline is PufJournalContent) {
                                        val type = inline.type
                                        if (type != null && TYPE_DISCUSSION_POST.equals(type, ignoreCase = true)) {
                                            val mapper = QuestionItemMapper.getInstance()
                                            latestTime = mapper.parseTimestamp(inline.createdAt)
                                            val author = inline.author
                                            if (author != null) {
                                                val authorName = mapper.getAuthorName(author)
                                                conversationItems.add(
                                                    ConversationItemImpl.create(
                                                        inline.postId,
                                                        authorName,
                                                        inline.message,
                                                        mapper.parseTimestamp(inline.createdAt)
                                                    )
                                                )
                                            }
                                            // Assigned on every match, but always the same list
                                            // object, so the item ends up holding every collected
                                            // post.
                                            displayItem?.conversationItems = conversationItems
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return latestTime
    }

    /**
     * Body-parts counterpart of findLatestPostTimeFromPuf with the same rules. The last
     * discussionpost sets the time, the result is 0 when none matches, and authored posts replace
     * displayItem.conversationItems.
     */
    private fun findLatestPostTimeFromBody(body: Body): Long {
        var latestTime: Long = 0
        val parts = body.getParts()
        val conversationItems = LinkedList<ConversationItem>()
        if (parts != null && parts.isNotEmpty()) {
            for (j in parts.indices) {
                val part = parts[j]
                val content = part.getContent()
                if (content != null && content.isNotEmpty()) {
                    for (k in content.indices) {
                        val contentItem = content[k]
                        val type = contentItem.getType()
                        if (type != null && TYPE_DISCUSSION_POST.equals(type, ignoreCase = true)) {
                            val mapper = QuestionItemMapper.getInstance()
                            latestTime = mapper.parseTimestamp(contentItem.getCreatedAt())
                            val author = contentItem.getAuthor()
                            if (author != null) {
                                val authorName = mapper.getAuthorName(author)
                                conversationItems.add(
                                    ConversationItemImpl.create(
                                        contentItem.getPostId(),
                                        authorName,
                                        contentItem.getMessage(),
                                        mapper.parseTimestamp(contentItem.getCreatedAt())
                                    )
                                )
                            }
                            displayItem?.conversationItems = conversationItems
                        }
                    }
                }
            }
        }
        return latestTime
    }

    /**
     * Writes the same text into every content item of every part of the item's state; a null state
     * or null parts change nothing.
     */
    private fun setUserResponse(displayItem: CiteWritingDisplayItem, userResponse: String?) {
        displayItem.state?.parts?.forEach { part ->
            part.contentItems?.forEach { contentItem ->
                contentItem.txtUserResponse = userResponse
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * The only watcher hook used. It runs after every edit, including setText and the clipping
     * delete.
     */
    override fun afterTextChanged(s: Editable?) {
        updateCharacterCount()
    }

    /**
     * The content description is the visible label followed directly by a string resource, with no
     * separator added.
     */
    private fun updateToggleDescription() {
        binding.instructorMessageToggle.contentDescription = binding.instructorMessageToggle.text.toString() +
            resources.getString(R.string.text_button)
    }

    /**
     * Shows or hides the instructions and separator by the flag's value before the caller flips
     * it, then relabels the toggle and refreshes its description.
     */
    private fun toggleInstructions() {
        if (instructionsVisible) {
            ViewUtils2.hide(binding.instructorMessage)
            ViewUtils2.hide(binding.questionSeparator)
            binding.instructorMessageToggle.text = resources.getString(R.string.show_instructions)
        } else {
            ViewUtils2.show(binding.instructorMessage)
            ViewUtils2.show(binding.questionSeparator)
            binding.instructorMessageToggle.text = resources.getString(R.string.hide_instructions)
        }
        updateToggleDescription()
    }

    /**
     * Each content item either shows its sample answer or hides the section, so with several items
     * the last one processed decides visibility. An item whose sample answer has a null content
     * list leaves the section as it was.
     */
    private fun showSampleAnswers(state: State) {
        state.parts?.forEach { part ->
            part.contentItems?.forEach { item ->
                val sampleAnswer = item.sampleAnswer
                if (sampleAnswer != null) {
                    val contentItems = sampleAnswer.contentList
                    if (contentItems != null) {
                        val spannable = AssessmentDisplayMapper.buildStatementText(contentItems)
                        QuestionContentHelper.applyStickerColorFilter(spannable, context)
                        binding.sampleAnswerContent.setText(spannable, TextView.BufferType.SPANNABLE)
                        ViewUtils2.showAll(binding.sampleAnswerTitle, binding.sampleAnswerContent)
                    }
                } else {
                    ViewUtils2.hideAll(binding.sampleAnswerTitle, binding.sampleAnswerContent)
                }
            }
        }
    }

    /**
     * tertiaryText may be a plain String or a SpanTextBuilder. An empty String, an empty built
     * text or any other type falls back to the default instruction.
     */
    private fun setInstructionsText(displayItem: CiteWritingDisplayItem) {
        val tertiaryText = displayItem.tertiaryText
        if (tertiaryText is String && !TextUtils.isEmpty(tertiaryText)) {
            binding.instructorMessage.text = tertiaryText
        } else if (tertiaryText is SpanTextBuilder) {
            val spanned = tertiaryText.build()
            QuestionContentHelper.applyStickerColorFilter(spanned, context)
            val instructionText = if (TextUtils.isEmpty(spanned)) {
                resources.getString(R.string.default_journal_instruction)
            } else {
                spanned
            }
            binding.instructorMessage.setText(instructionText, TextView.BufferType.SPANNABLE)
            // Makes link spans in the built text respond to taps.
            binding.instructorMessage.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.instructorMessage.text = resources.getString(R.string.default_journal_instruction)
        }
    }

    /**
     * Updates the counter, the Submit state, a screen-reader announcement and the Save Draft state
     * from the current length. Both bounds under 1 shows a bare count. A length of at least min
     * with max above 0 uses the max format, and everything else uses the min format. With min 10
     * and max 50, length 5 shows the min count and disables Submit, while 20 shows the max count
     * and enables it. With min 10 and max 0, length 12 enables Submit.
     */
    private fun updateCharacterCount() {
        val text = binding.userResponse.text.toString()
        val currentLength = text.length
        // Same-length non-empty edits skip the update; an empty text always runs so the disabled
        // states are applied.
        if (currentLength > 0 && currentLength == lastTextLength) {
            return
        }

        if (minimumCharacters >= 1 || maximumCharacters >= 1) {
            if (currentLength >= minimumCharacters && maximumCharacters > 0) {
                if (currentLength <= maximumCharacters && minimumCharacters <= currentLength) {
                    binding.responseCount.text = resources.getString(
                        R.string.journal_input_count_max,
                        currentLength,
                        maximumCharacters
                    )
                    if (currentLength > 0) {
                        enableSubmitButton(binding.submit)
                    } else {
                        styleSubmitDisabled(binding.submit)
                    }
                    // Reaching the maximum, such as the 50th character with max 50, installs a
                    // LengthFilter that stops further typing. It replaces any other filters on the
                    // field.
                    if (currentLength == maximumCharacters) {
                        binding.userResponse.filters = arrayOf<InputFilter>(
                            InputFilter.LengthFilter(maximumCharacters)
                        )
                    }
                    val voiceOverText = resources.getString(
                        R.string.journal_input_count_max,
                        currentLength,
                        maximumCharacters
                    )
                    // screen readers speak "/" as "slash" in the count
                    AccessibilityAnnouncer.announceForAccessibility(this, voiceOverText.replace("/", "slash"))
                } else if (currentLength > maximumCharacters) {
                    // Text longer than the maximum, such as a 60-character paste with max 50, is
                    // cut back to 50. The delete notifies this watcher again, so a nested run
                    // handles the clipped length before this one continues.
                    val editable = binding.userResponse.text
                    if (editable != null && editable.isNotEmpty() && currentLength > 0) {
                        val clipped = binding.userResponse.text.delete(maximumCharacters, currentLength)
                        binding.responseCount.text = resources.getString(
                            R.string.journal_input_count_max,
                            clipped.length,
                            maximumCharacters
                        )
                    }
                    if (currentLength > 0) {
                        enableSubmitButton(binding.submit)
                    } else {
                        styleSubmitDisabled(binding.submit)
                    }
                    val voiceOverText = resources.getString(
                        R.string.journal_input_count_max,
                        currentLength,
                        maximumCharacters
                    )
                    AccessibilityAnnouncer.announceForAccessibility(this, voiceOverText.replace("/", "slash"))
                }
            } else {
                // Below the minimum, or with no maximum: Submit is enabled only when there is no
                // maximum and the minimum is met.
                binding.responseCount.text = resources.getString(
                    R.string.journal_input_count_min,
                    currentLength,
                    minimumCharacters
                )
                if (maximumCharacters <= 0 && currentLength >= minimumCharacters) {
                    enableSubmitButton(binding.submit)
                } else {
                    styleSubmitDisabled(binding.submit)
                }
                val voiceOverText = resources.getString(
                    R.string.journal_input_count_min,
                    currentLength,
                    minimumCharacters
                )
                AccessibilityAnnouncer.announceForAccessibility(this, voiceOverText.replace("/", "slash"))
            }
        } else {
            // Neither bound set: any non-empty text can be submitted.
            binding.responseCount.text = resources.getString(
                R.string.journal_input_count_min_max,
                currentLength
            )
            if (currentLength > 0) {
                enableSubmitButton(binding.submit)
            } else {
                styleSubmitDisabled(binding.submit)
            }
            val voiceOverText = resources.getString(
                R.string.journal_input_count_min_max,
                currentLength
            )
            AccessibilityAnnouncer.announceForAccessibility(this, voiceOverText)
        }

        // Save Draft follows the text: any non-empty edit that reaches here re-enables it with the
        // Save Draft label, which also clears the Draft Saved state.
        lastTextLength = currentLength
        if (currentLength > 0) {
            enableSaveDraftButton(binding.saveDraft)
            binding.saveDraft.setText(R.string.button_save_draft)
        } else {
            styleSaveDraftDisabled(binding.saveDraft)
        }
    }

    /**
     * Replaces the possible-points title with earned points. Graded items show them only when
     * points is above 0, and "nongraded" items never show them.
     */
    private fun updatePoints(points: Int, sourceUrl: String?) {
        ViewUtils2.hide(binding.pointsTitle)
        if (!"nongraded".equals(sourceUrl, ignoreCase = true)) {
            val pointsText = context.resources.getQuantityString(
                R.plurals.journal_assessment_earned_points,
                points,
                points
            )
            binding.earnedPoints.text = pointsText
            if (points > 0) {
                ViewUtils2.show(binding.earnedPoints)
            } else {
                ViewUtils2.hide(binding.earnedPoints)
            }
        } else {
            ViewUtils2.hide(binding.earnedPoints)
        }
    }

    /**
     * Enabled look and state for Submit, the inverse of styleSubmitDisabled.
     */
    private fun enableSubmitButton(submitButton: Button) {
        submitButton.background = ContextCompat.getDrawable(submitButton.context, R.drawable.cite_assessment_quiz_button)
        submitButton.setTextColor(
            ContextCompat.getColor(submitButton.context, R.color.assessment_button_text_color)
        )
        submitButton.isAllCaps = false
        submitButton.isEnabled = true
        submitButton.isClickable = true
        submitButton.alpha = 1f
    }

    /**
     * Enabled look and state for Save Draft, the inverse of styleSaveDraftDisabled.
     */
    private fun enableSaveDraftButton(saveDraftButton: Button) {
        saveDraftButton.background = ContextCompat.getDrawable(
            saveDraftButton.context,
            R.drawable.button_try_similar_pressed
        )
        saveDraftButton.setTextColor(
            QuestionContentHelper.getThemeColor(saveDraftButton.context, R.attr.assessmentShowAnswerButtonTextColor)
        )
        saveDraftButton.isAllCaps = false
        saveDraftButton.isEnabled = true
        saveDraftButton.isClickable = true
        saveDraftButton.alpha = 1f
    }

    /**
     * Entry point that binds an item; it must run before a button press can build a request. A
     * summary other than success hides the question and shows the server error message with the
     * spinner hidden. Otherwise the prompt chooses the layout, and a prompt matching none of the
     * three values leaves the views as they were.
     */
    fun bindDisplayItem(
        citeWritingDisplayItem: CiteWritingDisplayItem,
        platformType: ProgramKind?,
    ) {
        this.displayItem = citeWritingDisplayItem
        this.platformType = platformType

        if (SUMMARY_SUCCESS.equals(citeWritingDisplayItem.summary, ignoreCase = true)) {
            ViewUtils2.showAll(binding.writingView, binding.assessmentJournalButtonLayout)
            ViewUtils2.hide(binding.embeddedProgressView.progressBarLayout)
            ViewUtils2.hide(binding.embeddedProgressView.maintenanceLayout)

            when {
                PROMPT_NOT_STARTED.equals(citeWritingDisplayItem.prompt, ignoreCase = true) ||
                    PROMPT_IN_PROGRESS.equals(citeWritingDisplayItem.prompt, ignoreCase = true) -> {
                    bindInitialState(citeWritingDisplayItem)
                    // This explicit run covers the empty case. When restored text was already
                    // counted by the watcher, it returns early; see bindInitialState.
                    updateCharacterCount()
                }

                PROMPT_COMPLETED.equals(citeWritingDisplayItem.prompt, ignoreCase = true) -> {
                    bindCompletedState(citeWritingDisplayItem)
                }
            }
        } else {
            ViewUtils2.hideAll(binding.writingView, binding.assessmentJournalButtonLayout)
            ViewUtils2.show(binding.embeddedProgressView.progressBarLayout)
            ViewUtils2.hide(binding.embeddedProgressView.progressBar)
            ViewUtils2.hide(binding.embeddedProgressView.maintenanceLayout)
            binding.embeddedProgressView.progressBarText.text =
                resources.getString(R.string.message_server_error)
        }
    }

    fun setColorCode(colorCode: Int) {
        this.colorCode = colorCode
    }

    /**
     * Listener notified through onLoading when the user lifts a finger on the response field.
     */
    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener) {
        this.embeddedAssessmentDataListener = embeddedAssessmentDataListener
    }

    /**
     * Creates the presenter only if none exists; called from init.
     */
    private fun ensurePresenter() {
        if (presenter == null) {
            presenter = AssessmentItemPresenter.create(this)
        }
    }
}
