/*
 * Hosts one embedded assessment question inside a FrameLayout. It either renders the question at
 * once from data given to bindAssessment, or fetches it through a CitePresenter and renders it
 * when the presenter calls back. The network path runs loadQuestion, onSummaryLoaded, loadSummary
 * and onDetailsLoaded in that order, and the loading flag stops a second request from starting
 * while one is in flight. renderAssessmentType swaps a matching child view into embeddedContainer;
 * some types are then converted to display items on the IO scheduler and bound back on the main
 * thread by ResultObserver. Fields such as itemType, attemptId, showSimilar and retrying are
 * shared state written by these callbacks and read by later rendering steps.
 */
package app.choice2

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat

import embedded.assessment.EmbeddedAssessmentView
import assessment.journal.JournalAssessmentView

import com.google.gson.JsonElement
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryItems
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.common.presenter.CitePresenter
import com.dratetia.assessment.common.presenter.CitePresenterImpl
import com.dratetia.assessment.models.DisplayItems

import data.listener.AssessmentDataListener

import app.assessment.display.QuestionContentHelper
import app.assessment.display.QuestionDisplayBuilder
import app.assessment.display.AssessmentDisplayMapper
import app.callbacks.WrapperViewListener
import app.di2.AssessmentSdk
import cite.writing.mapper.QuestionItemMapper
import ui.binding.EmbeddedAssessmentContainerBinding

import assessment.ui2.AddLogger
import assessment.ui2.AppHelper
import assessment.ui2.DialogManager
import assessment.ui2.DisplayUtils
import assessment.ui2.ProgramKind
import assessment.ui2.QuestionTextRenderer
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import schedulers.IoScheduler
import mainthread.MainThreadScheduler

import org.json.JSONObject

/**
 * Container that orchestrates assessment summary/question loading, maintenance handling,
 * and assessment rendering inside embedded assessments.
 */
class EmbeddedAssessmentContainer constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes), CitePresenter.CitePresenterView, WrapperViewListener {
    /**
     * Read only by loadQuestion; when it is null, no network load starts.
     */
    private var urn: String? = null
    private var binding: EmbeddedAssessmentContainerBinding
    /**
     * Matched case-insensitively against summary item ids in filterSummaryItems, and used as the
     * fallback assessment id wherever embeddedAssessmentData has none.
     */
    private var assessmentItemId: String? = null
    private var courseId: String? = null
    private var attemptId: String? = null
    private var assessmentStatus: String? = null
    private var platformType: ProgramKind? = null
    private var policyUrl: String? = null
    private val logTag = EmbeddedAssessmentContainer::class.java.simpleName
    /**
     * Starts as the type of the last summary item matching assessmentItemId and is passed to the
     * parser in onDetailsLoaded. It is then replaced with "puf" or "pre_puf" before any child view
     * receives it.
     */
    private var itemType: String? = null
    /**
     * When its cachedModelData is set, rendering can use that model instead of a parsed response.
     * Its assessmentId and attemptId take precedence over ids read from a response.
     */
    var embeddedAssessmentData: EmbeddedAssessmentData? = null
    /**
     * Guards loadQuestion and loadSummary against overlapping requests. It is cleared by each
     * presenter callback, by bindAssessment when a type is given, and on detach.
     */
    private var loading: Boolean = false
    private var embeddedAssessmentDataListener: AssessmentDataListener? = null
    private var presenter: CitePresenter? = null
    /**
     * Read from the details response by setTrySimilar and copied onto each DisplayItems in
     * renderAssessment. A response without the flag leaves the previous value in place.
     */
    private var showSimilar: Boolean = false
    /**
     * Set only by onRetry and forwarded to loadAttemptDetails. While it is set, the standard
     * question types skip cachedModelData. It is cleared when details arrive or an error is shown.
     */
    private var retrying: Boolean = false
    /**
     * Stays -1 until bindAssessment supplies a value; it is passed to each new
     * EmbeddedAssessmentView.
     */
    private var position: Int
    /**
     * Stays -1 until bindAssessment supplies a value; it is passed only to AssessmentButtonView
     * bindings.
     */
    private var embeddedButtonColor: Int

    /**
     * Receives the value produced by parseResponse on the main thread and hands it to the
     * container's render method for the given type. It keeps the original response so that ids and
     * grading can be read from it.
     */
    private class ResultObserver internal constructor(
        private val response: Any?,
        private val type: String?,
        private val container: EmbeddedAssessmentContainer,
        private val view: View
    ) : Observer<Any> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(result: Any) {
            var displayItem: DisplayItems? = null
            var questionId: String? = null
            var questionAttemptId: String? = null

            // For DisplayItems results, grading comes from the response settings, itemAttemptId
            // becomes questionId and attemptId becomes questionAttemptId. Any response that is not
            // a PufAssessmentQuestionsResponse is cast to AssessmentQuestionsResponse.
            if (result is DisplayItems) {
                displayItem = result as DisplayItems
                when (response) {
                    is PufAssessmentQuestionsResponse -> {
                        displayItem.setGrading(response.settings?.grading)
                        questionId = response.itemAttemptId
                        questionAttemptId = response.attemptId
                    }
                    else -> {
                        val prePufResponse = response as AssessmentQuestionsResponse
                        displayItem.setGrading(prePufResponse.settings?.grading)
                        questionId = prePufResponse.itemAttemptId
                        questionAttemptId = prePufResponse.attemptId
                    }
                }
            }
            // The type names here mirror parseResponse. "journalInteraction" receives the
            // CiteWritingDisplayItem built there, and "notSupportedView" receives DisplayItems
            // used only for its ids. A type not listed, whose parse result is Unit, binds nothing.
            when (type) {
                "multipleChoiceInteraction",
                "multipleChoiceInput",
                "inlineChoiceInput",
                "textEntryInput",
                "accountingTableInteraction",
                "inlineChoiceInteraction",
                "textEntryInteraction",
                "simpleTextEntryInput",
                "table",
                "xycursor",
                "xygraph",
                "sdGrapherInteraction",
                "codeInput",
                "codeCompile" ->
                    container.renderAssessment(view as EmbeddedAssessmentView, displayItem, questionId, questionAttemptId)

                "journalInteraction" ->
                    container.renderJournal(view as JournalAssessmentView, result as CiteWritingDisplayItem)

                "notSupportedView" -> container.bindNotSupportedView(view as NotSupportedView, questionId, questionAttemptId)
            }
        }

        /**
         * Exceptions thrown while parsing on the IO scheduler arrive here on the main thread. They
         * are shown as a parse error with the same strings as the catch in onDetailsLoaded.
         */
        override fun onError(e: Throwable) {
            AddLogger.logError(container.logTag, e.toString())
            container.showServerError(ServerErrorResponse().apply {
                this.errorAuditGuid = container.resources.getString(R.string.parse_error_message)
                this.errorMessage = container.resources.getString(R.string.parse_error_title)
            })
        }
    }

    /**
     * The layout is inflated and attached first, so binding is usable by every later call. The
     * answerShown flag is set on a shared renderer instance, so it affects every user of that
     * instance, not only this container.
     */
    init {
        binding = EmbeddedAssessmentContainerBinding.inflate(LayoutInflater.from(context), this, true)
        position = -1
        embeddedButtonColor = -1
        QuestionTextRenderer.getShared().answerShown = true
        createPresenterIfNeeded()
    }

    /**
     * Resets the visible state to the content area, leaving the maintenance card up when the SDK
     * reports downtime. It then clears the loading flag and destroys the presenter;
     * onDetachedFromWindow calls it.
     */
    private fun releaseResources() {
        ViewUtils2.hide(binding.stateContainer.loadingView)
        ViewUtils2.hide(binding.stateContainer.errorLayout)
        ViewUtils2.show(binding.embeddedContainer)
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            ViewUtils2.show(binding.stateContainer.summaryCard)
        } else {
            ViewUtils2.hide(binding.stateContainer.summaryCard)
        }
        loading = false
        presenter?.onDestroy()
    }

    private fun loadQuestion() {
        // Without a urn nothing is requested and the view state is left unchanged.
        val secUrn = urn ?: return
        val localUrn = secUrn
        // A request already in flight is not started again.
        if (loading) return
        if (DisplayUtils.isNetworkConnected(context)) {
            loading = true
            ViewUtils2.show(binding.stateContainer.loadingView)
            ViewUtils2.show(binding.stateContainer.loadingContainer)
            ViewUtils2.hide(binding.embeddedContainer)
            binding.stateContainer.titleText.text = resources.getString(R.string.loading_question)
            // Starts the load chain with the urn, platform type and policy URL; a loaded summary
            // is consumed by onSummaryLoaded.
            presenter?.loadSummary(localUrn, platformType, policyUrl)
        } else {
            // With no connection only a dialog is shown. loading stays false, so a later call can
            // try again.
            DialogManager.getInstance().showMessageDialog(
                context,
                resources.getString(R.string.error_connectivity_mcq),
                DialogManager.DialogType.OTHERS,
                false
            )
        }
    }

    /**
     * Requests the attempt's question details once the summary has supplied attemptId; the details
     * are consumed by onDetailsLoaded. onRetry reuses this with retrying set.
     */
    private fun loadSummary() {
        if (loading) return
        if (DisplayUtils.isNetworkConnected(context)) {
            // The connectivity check comes first, so a missing attemptId or assessmentItemId
            // returns silently, without a dialog and without setting loading.
            val tempAttemptId = attemptId ?: return
            val tempAsmId = assessmentItemId ?: return
            loading = true
            presenter?.loadAttemptDetails(tempAttemptId, tempAsmId, platformType, retrying)
        } else {
            DialogManager.getInstance().showMessageDialog(
                context,
                resources.getString(R.string.error_connectivity_mcq),
                DialogManager.DialogType.OTHERS,
                false
            )
        }
    }

    /**
     * Walks every step, interface content list and inline item of a PUF response, skipping any
     * null level, and returns the last supported type name or null. For example, inline items
     * textEntryInput then sorting yield "sorting". The name keeps its original casing while
     * renderAssessmentType matches exactly, so a name differing only in case reaches the
     * not-supported branch.
     */
    private fun findInteractionType(
        assessmentQuestionsResponse: PufAssessmentQuestionsResponse?
    ): String? {
        var interaction: String? = null
        val structure = assessmentQuestionsResponse?.assessmentItem?.body?.steps
        if (structure != null) {
            for (step in structure) {
                val pufAssessmentQuestionInterface = step.`interface` ?: continue
                val contents = pufAssessmentQuestionInterface.contentList
                if (contents != null) {
                    for (pufAssessmentQuestionContentList in contents) {
                        val inlineInteractions = pufAssessmentQuestionContentList.inlineContents
                        if (inlineInteractions != null) {
                            for (pufAssessmentQuestionItem in inlineInteractions) {
                                val type = pufAssessmentQuestionItem.type
                                // Type names are matched case-insensitively; the last supported one wins
                                if (type != null && ("multipleChoiceInput".equals(type, ignoreCase = true) ||
                                            "multipleChoiceInteraction".equals(type, ignoreCase = true) ||
                                            "inlineChoiceInput".equals(type, ignoreCase = true) ||
                                            "textEntryInput".equals(type, ignoreCase = true) ||
                                            "inlineChoiceInteraction".equals(type, ignoreCase = true) ||
                                            "textEntryInteraction".equals(type, ignoreCase = true) ||
                                            "sorting".equals(type, ignoreCase = true) ||
                                            "matching".equals(type, ignoreCase = true) ||
                                            "journalInteraction".equals(type, ignoreCase = true) ||
                                            "codeInput".equals(type, ignoreCase = true) ||
                                            "codeCompile".equals(type, ignoreCase = true) ||
                                            "simpleTextEntryInput".equals(type, ignoreCase = true) ||
                                            "vocabulary".equals(type, ignoreCase = true) ||
                                            "sharedWritingInteraction".equals(type, ignoreCase = true))
                                ) {
                                    interaction = type
                                }
                            }
                        }
                    }
                }
            }
        }
        return interaction
    }

    /**
     * Keeps the summary items whose itemId equals assessmentItemId ignoring case, and sets
     * itemType to the type of the last kept item. A null or unmatched items list returns an empty
     * list, which onSummaryLoaded treats as an error. A null assessmentItemId matches only items
     * whose itemId is also null.
     */
    private fun filterSummaryItems(
        assessmentSummaryResponses: AssessmentSummaryResponse
    ): List<AssessmentSummaryItems> {
        val filteredSummaryItems = ArrayList<AssessmentSummaryItems>() // List to hold filtered items
        val items = assessmentSummaryResponses.items
        items?.let { tempItems ->
            val tempItemsList = tempItems.filter { itemToCheck ->
                assessmentItemId.equals(itemToCheck.itemId, ignoreCase = true)
            }

            tempItemsList.forEach { itemToAdd ->
                filteredSummaryItems.add(itemToAdd)
                itemType = itemToAdd.type
            }
        }
        return filteredSummaryItems
    }

    /**
     * Reuses an existing presenter and creates one, with this view as its callback target, only
     * when none exists.
     */
    private fun createPresenterIfNeeded() {
        presenter = presenter?:CitePresenterImpl(this)
    }

    /**
     * Does nothing for a null item. Ids from embeddedAssessmentData win over ids read from the
     * question response. The container registers itself as the view's WrapperViewListener, the
     * interface whose onRetry is overridden here.
     */
    private fun renderAssessment(
        embeddedAssessmentView: EmbeddedAssessmentView,
        displayItem: DisplayItems?,
        questionId: String? = null,
        questionAttemptId: String? = null
    ) {
        if (displayItem != null) {
            displayItem.setTrySimilar(showSimilar)
            embeddedAssessmentView.setWrapperViewListener(this)
            embeddedAssessmentView.bindDisplayItems(
                displayItem, embeddedAssessmentData?.attemptId ?: questionAttemptId,
                embeddedAssessmentData?.assessmentId ?: questionId, platformType, itemType
            )
        }
    }

    /**
     * Fills the writing item with container context: a "success" marker, attempt id, assessment
     * id, itemType and courseId, each preferring embeddedAssessmentData where it has a value. A
     * null item shows the failure variant instead.
     */
    private fun renderJournal(
        embeddedJournalView: JournalAssessmentView,
        citeWritingDisplayItem: CiteWritingDisplayItem?
    ) {
        if (citeWritingDisplayItem != null) {
            citeWritingDisplayItem.summary = "success"
            citeWritingDisplayItem.responseText = embeddedAssessmentData?.attemptId ?: attemptId
            citeWritingDisplayItem.explanation = embeddedAssessmentData?.assessmentId ?: assessmentItemId
            citeWritingDisplayItem.note = itemType
            citeWritingDisplayItem.feedbackText = courseId
            // userInput is copied into hint only when there is no cached model and the item has no
            // hint of its own.
            if (embeddedAssessmentData?.cachedModelData == null && citeWritingDisplayItem.hint == null) {
                citeWritingDisplayItem.hint = embeddedAssessmentData?.userInput
            }
            embeddedJournalView.bindDisplayItem(citeWritingDisplayItem, platformType)
        } else {
            showJournalFailure(embeddedJournalView)
        }
    }

    /**
     * Binds a placeholder item marked "failure" that carries the container's own ids and an empty
     * hint, so the journal view still receives the identifiers.
     */
    private fun showJournalFailure(embeddedJournalView: JournalAssessmentView) {
        val citeWritingDisplayItem = CiteWritingDisplayItem()
        citeWritingDisplayItem.summary = "failure"
        citeWritingDisplayItem.responseText = attemptId
        citeWritingDisplayItem.explanation = assessmentItemId
        citeWritingDisplayItem.note = itemType
        citeWritingDisplayItem.feedbackText = courseId
        citeWritingDisplayItem.hint = ""
        embeddedJournalView.bindDisplayItem(citeWritingDisplayItem, platformType)
    }

    /**
     * Expects a JSON object whose "state" object holds a boolean "showSimilar". A missing level or
     * a wrong type throws, is logged at debug level and leaves showSimilar unchanged; the caller
     * goes on parsing.
     */
    private fun setTrySimilar(response: JsonElement) {
        try {
            val jsonObject = response.asJsonObject
            val state = jsonObject.getAsJsonObject("state")
            showSimilar = state.get("showSimilar").asBoolean
        } catch (exception: Exception) {
            AddLogger.logDebug(logTag, exception.message)
        }
    }

    /**
     * Passes the data listener, when one is set, and the ids to the not-supported view. Ids from
     * embeddedAssessmentData win, and the question ids are null when no parsed response is
     * involved.
     */
    private fun bindNotSupportedView(
        embeddedNotSupportedView: NotSupportedView, questionId: String? = null,
        questionAttemptId: String? = null
    ) {
        embeddedAssessmentDataListener?.let {
            embeddedNotSupportedView.setEmbeddedAssessmentDataListener(it)
        }
        embeddedNotSupportedView.setAssessmentIds(embeddedAssessmentData?.assessmentId?:questionId,
            embeddedAssessmentData?.attemptId?:questionAttemptId)
    }

    /**
     * Converts the response off the main thread with parseResponse and delivers the result to
     * ResultObserver on the main thread. A null response does nothing and leaves the freshly added
     * view unbound. That is the case when bindAssessment renders a standard type without cached
     * data.
     */
    private fun fetchAssessmentData(response: Any?, view: View, type: String?) {
        response?.let {
            Observable.fromCallable {
                parseResponse(
                    type,
                    response
                )
            }
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(ResultObserver(response, type, this, view))
        }
    }

    /**
     * Determines interaction type and creates view for parsing
     *
     * @param assessmentType
     * @param response
     */
    private fun renderAssessmentType(assessmentType: String?, response: Any?) {
        // Each branch first clears embeddedContainer, so only one question view is shown at a
        // time. Matching is exact and case-sensitive; null and unrecognised names both produce a
        // NotSupportedView.
        when (assessmentType) {
            "multipleChoiceInteraction",
            "multipleChoiceInput",
            "inlineChoiceInput",
            "textEntryInput",
            "accountingTableInteraction",
            "inlineChoiceInteraction",
            "textEntryInteraction",
            "simpleTextEntryInput",
            "table",
            "xycursor",
            "xygraph",
            "sdGrapherInteraction",
            "codeInput",
            "codeCompile" -> {
                binding.embeddedContainer.removeAllViews()
                val embeddedAssessmentView = EmbeddedAssessmentView(
                    context, position = position
                )
                binding.embeddedContainer.addView(embeddedAssessmentView)
                embeddedAssessmentDataListener?.let {
                    embeddedAssessmentView.setEmbeddedAssessmentDataListener(it)
                }
                embeddedAssessmentData?.let {
                    embeddedAssessmentView.setColorCode(embeddedAssessmentData!!.assessmentBackgroundColor)
                }
                // Cached DisplayItems are reused unless a retry is in progress. A cached model of
                // another class becomes null after the safe cast, and renderAssessment then binds
                // nothing.
                when (embeddedAssessmentData?.cachedModelData != null && !retrying) {
                    true -> renderAssessment(embeddedAssessmentView, embeddedAssessmentData!!.cachedModelData as? DisplayItems?)
                    false -> fetchAssessmentData(response, embeddedAssessmentView, assessmentType)
                }
            }

            "journalInteraction" -> {
                binding.embeddedContainer.removeAllViews()
                val embeddedJournalView =
                    JournalAssessmentView(context)
                binding.embeddedContainer.addView(embeddedJournalView)
                embeddedAssessmentDataListener?.let {
                    embeddedJournalView.setEmbeddedAssessmentDataListener(it)
                }
                embeddedAssessmentData?.let {
                    embeddedJournalView.setColorCode(embeddedAssessmentData!!.assessmentBackgroundColor)
                }
                // Unlike the branch above, a cached writing item is used even during a retry. A
                // cached value that is not a CiteWritingDisplayItem renders nothing.
                when (embeddedAssessmentData?.cachedModelData != null) {
                    true -> (embeddedAssessmentData!!.cachedModelData as? CiteWritingDisplayItem)?.let {
                        renderJournal(embeddedJournalView, it)
                    }

                    false -> fetchAssessmentData(response, embeddedJournalView, assessmentType)
                }
            }

            "sorting" -> {
                binding.embeddedContainer.removeAllViews()
                val assessmentButtonView = AssessmentButtonView(context)
                binding.embeddedContainer.addView(assessmentButtonView)
                embeddedAssessmentDataListener?.let {
                    assessmentButtonView.setEmbeddedAssessmentDataListener(it)
                }
                // These button-style types are not parsed here. The view gets the cached model
                // when present, otherwise the raw response, plus a fixed label and the container's
                // ids, itemType, courseId and button color.
                assessmentButtonView.bindAssessment(
                    embeddedAssessmentData?.assessmentId ?: assessmentItemId,
                    embeddedAssessmentData?.cachedModelData ?: response,
                    embeddedAssessmentData?.assessmentType ?: assessmentType, "Sorting question",
                    platformType, itemType, embeddedAssessmentData?.attemptId ?: attemptId, courseId,
                    embeddedButtonColor
                )
            }

            "matching" -> {
                binding.embeddedContainer.removeAllViews()
                val assessmentButtonView = AssessmentButtonView(context)
                binding.embeddedContainer.addView(assessmentButtonView)
                embeddedAssessmentDataListener?.let {
                    assessmentButtonView.setEmbeddedAssessmentDataListener(it)
                }
                assessmentButtonView.bindAssessment(
                    embeddedAssessmentData?.assessmentId ?: assessmentItemId,
                    embeddedAssessmentData?.cachedModelData ?: response,
                    embeddedAssessmentData?.assessmentType ?: assessmentType, "Matching question",
                    platformType, itemType, embeddedAssessmentData?.attemptId ?: attemptId,
                    courseId, embeddedButtonColor
                )
            }

            "vocabulary" -> {
                binding.embeddedContainer.removeAllViews()
                val assessmentButtonView = AssessmentButtonView(context)
                binding.embeddedContainer.addView(assessmentButtonView)
                embeddedAssessmentDataListener?.let {
                    assessmentButtonView.setEmbeddedAssessmentDataListener(it)
                }
                assessmentButtonView.bindAssessment(
                    embeddedAssessmentData?.assessmentId ?: assessmentItemId,
                    embeddedAssessmentData?.cachedModelData ?: response,
                    embeddedAssessmentData?.assessmentType ?: assessmentType, "Vocabulary question",
                    platformType, itemType, embeddedAssessmentData?.attemptId ?: attemptId,
                    courseId, embeddedButtonColor
                )
            }

            "sharedWritingInteraction" -> {
                binding.embeddedContainer.removeAllViews()
                val assessmentButtonView = AssessmentButtonView(context)
                binding.embeddedContainer.addView(assessmentButtonView)
                embeddedAssessmentDataListener?.let {
                    assessmentButtonView.setEmbeddedAssessmentDataListener(it)
                }
                assessmentButtonView.bindAssessment(
                    embeddedAssessmentData?.assessmentId ?: assessmentItemId,
                    embeddedAssessmentData?.cachedModelData ?: response,
                    embeddedAssessmentData?.assessmentType ?: assessmentType,
                    "Shared writing question",
                    platformType, itemType, embeddedAssessmentData?.attemptId ?: attemptId,
                    courseId, embeddedButtonColor
                )
            }

            null -> {
                binding.embeddedContainer.removeAllViews()
                val embeddedNotSupportedView =
                    NotSupportedView(context)
                binding.embeddedContainer.addView(embeddedNotSupportedView)
                // With embedded data only the ids are bound, taken from embeddedAssessmentData.
                // Otherwise the response is parsed under the "notSupportedView" type to supply
                // question ids.
                when (embeddedAssessmentData != null) {
                    true -> bindNotSupportedView(embeddedNotSupportedView)
                    else -> fetchAssessmentData(response, embeddedNotSupportedView, "notSupportedView")
                }
            }

            else -> {
                binding.embeddedContainer.removeAllViews()
                val embeddedNotSupportedView =
                    NotSupportedView(context)
                binding.embeddedContainer.addView(embeddedNotSupportedView)
                when (embeddedAssessmentData != null) {
                    true -> bindNotSupportedView(embeddedNotSupportedView)
                    else -> fetchAssessmentData(response, embeddedNotSupportedView, "notSupportedView")
                }
            }
        }
    }

    /**
     * Switches to the error layout and picks its text by priority: message with errorGuid, then
     * errorMessage with errorAuditGuid, then the generic server error strings. It does not reset
     * loading or retrying; showError does that before calling it.
     */
    private fun showServerError(errorResponse: ServerErrorResponse) {
        ViewUtils2.hide(binding.embeddedContainer)
        ViewUtils2.show(binding.stateContainer.loadingView)
        ViewUtils2.hide(binding.stateContainer.loadingContainer)
        ViewUtils2.show(binding.stateContainer.errorLayout)
        ViewUtils2.hide(binding.stateContainer.summaryCard)
        if (errorResponse.errorGuid.isNotEmpty()) {
            binding.stateContainer.titleText.text = errorResponse.message
            binding.stateContainer.subtitleText.text = errorResponse.errorGuid
        } else if (errorResponse.errorAuditGuid.isNotEmpty()) {
            binding.stateContainer.titleText.text = errorResponse.errorMessage
            binding.stateContainer.subtitleText.text = errorResponse.errorAuditGuid
        } else {
            binding.stateContainer.titleText.text = resources.getString(R.string.label_server_error)
            binding.stateContainer.subtitleText.text = resources.getString(R.string.message_server_error)
        }
        binding.stateContainer.footerText.text = AppHelper.getCurrentDateString()
    }

    /**
     * Reloads only after bindAssessment has set both embeddedAssessmentData and courseId. It skips
     * the summary request and asks for the details again with the stored ids. retrying is set so
     * that fresh data replaces cached standard items.
     */
    override fun onRetry() {
        if (embeddedAssessmentData != null && courseId != null) {
            retrying = true
            ViewUtils2.show(binding.stateContainer.loadingView)
            ViewUtils2.show(binding.stateContainer.loadingContainer)
            ViewUtils2.hide(binding.stateContainer.summaryCard)
            ViewUtils2.hide(binding.embeddedContainer)
            loadSummary()
        }
    }

    /**
     * Clears both request flags so a later load or retry is not blocked, then shows the error.
     */
    override fun showError(errorResponse: ServerErrorResponse) {
        loading = false
        retrying = false
        showServerError(errorResponse)
    }

    /**
     * Shows the maintenance card filled from the SDK's maintenanceDowntimeData JSON. "title"
     * becomes the heading, and the first two entries of the "paragraph" array become the two body
     * lines, all parsed as legacy HTML. Missing data is treated as "{}", which yields empty texts.
     */
    override fun onSessionExpired() {
        ViewUtils2.hide(binding.embeddedContainer)
        ViewUtils2.hide(binding.stateContainer.loadingView)
        ViewUtils2.hide(binding.stateContainer.loadingContainer)
        ViewUtils2.hide(binding.stateContainer.titleText)
        ViewUtils2.show(binding.stateContainer.summaryCard)
        // Only the dark secondary theme recolors the card and its texts; in any other theme the
        // layout's colors stay.
        if (ThemeState.secondaryTheme == "DARK") {
            binding.stateContainer.summaryCard.setCardBackgroundColor(
                context.resources.getColor(
                    R.color.maintenance_bg_color_dark
                )
            )
            binding.stateContainer.maintenanceTitle?.setTextColor(
                context.resources.getColor(R.color.mojo_assessment_summary_text_primary_color_dark)
            )
            binding.stateContainer.maintenanceBody1?.setTextColor(
                context.resources.getColor(R.color.mojo_assessment_summary_text_primary_color_dark)
            )
            binding.stateContainer.maintenanceBody2?.setTextColor(
                context.resources.getColor(R.color.mojo_assessment_summary_text_primary_color_dark)
            )
        }
        val jsonObject = JSONObject(AssessmentSdk.getInstance().maintenanceDowntimeData ?: "{}")
        binding.stateContainer.maintenanceTitle?.text = HtmlCompat.fromHtml(
            jsonObject.optString("title"),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        val jsonArray = jsonObject.optJSONArray("paragraph")
        binding.stateContainer.maintenanceBody1?.text = HtmlCompat.fromHtml(
            jsonArray?.optString(0) ?: "",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        binding.stateContainer.maintenanceBody2?.text = HtmlCompat.fromHtml(
            jsonArray?.optString(1) ?: "",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    /**
     * loading is cleared before loadSummary so its guard does not block the next request. A null
     * response, or one with no item matching assessmentItemId, shows the default server error.
     * Otherwise the summary's attemptId is stored for the details request.
     */
    override fun onSummaryLoaded(response: AssessmentSummaryResponse?) {
        loading = false
        if (response != null && filterSummaryItems(response).isNotEmpty()) {
            assessmentStatus = response.assessmentStatus
            attemptId = response.attemptId
            loadSummary()
        } else {
            showServerError(ServerErrorResponse())
        }
    }

    /**
     * Switches to the content area before parsing. The summary's itemType goes into
     * parseQuestionsResponse before it is overwritten with "puf" or "pre_puf".
     */
    override fun onDetailsLoaded(response: JsonElement?) {
        loading = false
        ViewUtils2.hide(binding.stateContainer.loadingView)
        ViewUtils2.hide(binding.stateContainer.errorLayout)
        ViewUtils2.hide(binding.stateContainer.summaryCard)
        ViewUtils2.show(binding.embeddedContainer)

        if (response != null) {
            try {
                setTrySimilar(response)
                val responseClass = QuestionContentHelper.parseQuestionsResponse(response,itemType)
                when (responseClass) {
                    is PufAssessmentQuestionsResponse -> {
                        itemType = "puf"
                        // findInteractionType may return null, which renders the not-supported
                        // view.
                        renderAssessmentType(findInteractionType(responseClass), responseClass)
                    }
                    is AssessmentQuestionsResponse -> {
                        itemType = "pre_puf"
                        val interactionType = QuestionContentHelper.getInteractionType(responseClass)
                        // A pre-PUF response with an empty interaction type renders nothing,
                        // leaving the content area as it was.
                        if (!TextUtils.isEmpty(interactionType))
                            renderAssessmentType(interactionType, responseClass)
                    }
                }
            } catch (exception: Exception) {
                // Parsing or rendering failures show the parse error texts instead of leaving the
                // view blank.
                AddLogger.logError(logTag, exception.toString())
                showServerError(ServerErrorResponse().apply {
                    this.errorAuditGuid = resources.getString(R.string.parse_error_message)
                    this.errorMessage = resources.getString(R.string.parse_error_title)
                })
            }
        }
        // This runs even for a null response, so any finished details request ends the retry.
        retrying = false
    }

    /**
     * Binds the assessment type for the assessmentId
     *
     * @param urn
     * @param assessmentItemId
     * @param embeddedAssessmentData
     * @param courseId
     * @param platformType
     */
    fun bindAssessment(
        urn: String?,
        assessmentItemId: String?,
        embeddedAssessmentData: EmbeddedAssessmentData,
        courseId: String,
        platformType: ProgramKind?,
        policyUrl: String?, position: Int,
        embeddedButtonColor: Int
    ) {
        try {
            val assessmentBackgroundColor = embeddedAssessmentData.assessmentBackgroundColor
            // Background color 3 selects the dark theme; 1 and any other value, for example 2,
            // select the light one. Both theme states are global and are set before anything
            // renders.
            val theme = if (assessmentBackgroundColor == 1) "LIGHT" else if (assessmentBackgroundColor == 3) "DARK" else "LIGHT"
            ThemeState.changeSecondaryTheme(theme)
            ThemeState.setTheme(theme)

            this.urn = urn
            this.assessmentItemId = assessmentItemId
            this.embeddedAssessmentData = embeddedAssessmentData
            this.courseId = courseId
            this.platformType = platformType
            this.policyUrl = policyUrl
            this.position = position
            this.embeddedButtonColor = embeddedButtonColor
            // A known assessmentType renders straight from the given data without a network call.
            // Without one, the full load chain starts from loadQuestion using the urn.
            embeddedAssessmentData.assessmentType?.let {
                loading = false
                ViewUtils2.hide(binding.stateContainer.loadingView)
                ViewUtils2.hide(binding.stateContainer.errorLayout)
                ViewUtils2.show(binding.embeddedContainer)
                // During maintenance downtime the maintenance card is shown in place of the
                // question.
                when(AssessmentSdk.getInstance().hasMaintenanceDowntime()){
                    true ->{
                        ViewUtils2.show(binding.stateContainer.summaryCard)
                        onSessionExpired()
                    }else ->{
                    ViewUtils2.hide(binding.stateContainer.summaryCard)
                    // No response is passed, so only cached data, button types and not-supported
                    // views get content here.
                    renderAssessmentType(it, null)
                }

                }
            } ?: run {
                loadQuestion()
            }
        } catch (exception: Exception) {
            // Any exception during binding is only logged, and the view keeps its previous state.
            AddLogger.logError(logTag, exception.toString())
        }
    }

    /**
     * The listener is copied to child views when they are created or bound, so it should be set
     * before bindAssessment for new views to receive it.
     */
    fun setEmbeddedAssessmentDataListener(embeddedAssessmentDataListener: AssessmentDataListener) {
        this.embeddedAssessmentDataListener = embeddedAssessmentDataListener
    }

    /**
     * Called when container is detached from layout
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseResources()
    }

    companion object {
        /**
         * Runs on the IO scheduler. PUF responses go to the PUF builders, and everything else is
         * cast to AssessmentQuestionsResponse. "notSupportedView" shares the DisplayItems path so
         * its ids can be read, and unlisted types return Unit.
         */
        @JvmStatic
        private fun parseResponse(type: String?, response: Any?): Any {
            return when (type) {
                "multipleChoiceInteraction",
                "multipleChoiceInput",
                "inlineChoiceInput",
                "textEntryInput",
                "accountingTableInteraction",
                "inlineChoiceInteraction",
                "textEntryInteraction",
                "simpleTextEntryInput",
                "table",
                "xycursor",
                "xygraph",
                "sdGrapherInteraction",
                "codeInput",
                "codeCompile",
                "notSupportedView" -> {
                    if (response is PufAssessmentQuestionsResponse) {
                        QuestionDisplayBuilder.buildItems(response)
                    } else {
                        // fetchAssessmentData never passes a null response, so the non-null
                        // assertion holds on that path; a failure here would reach
                        // ResultObserver.onError.
                        AssessmentDisplayMapper.buildItems((response as AssessmentQuestionsResponse?)!!)
                    }
                }

                "journalInteraction" -> {
                    if (response is PufAssessmentQuestionsResponse) {
                        QuestionItemMapper.getInstance().buildPufDisplayItem(response)
                    } else {
                        QuestionItemMapper.getInstance().buildDisplayItem(response as AssessmentQuestionsResponse?)
                    }
                }
                else -> Unit
            }
        }
    }
}
