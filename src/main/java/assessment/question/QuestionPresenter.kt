/*
 * Loads or grades the cards of one CITE question. showAssignment needs both the attempt id and the
 * activity id. It cancels the previous request, tells the callbacks a request is starting, and
 * picks the ACS service for GLP assets or the CITE service otherwise. With answer data and display
 * items it posts a submission and grades the existing cards from the parsed reply; otherwise it
 * fetches the details and builds fresh cards. Either chain parses on the io scheduler and delivers
 * cards to onItemsReady, or any error to onStart, on the main thread.
 */
package assessment.question

import app.assessment.display.AssessmentDisplayMapper
import app.assessment.display.AssessmentFeedbackHelper
import app.assessment.display.QuestionContentHelper
import app.assessment.display.QuestionDisplayBuilder
import app.di2.AssessmentSdk
import assessment.ui2.ProgramKind
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.common.presenter.BasePresenter
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Submits an answer to a CITE question of an assignment (its activity in the attempt) and hands its
 * cards, graded from the answered state, to the callbacks (without an answer it loads the question):
 * onFailure when the request starts, onItemsReady with the cards, onStart on an error (the embedded
 * view's server-error path).
 */
class QuestionPresenter private constructor(private val callbacks: AssessmentView.AssessmentViewCallbacks) :
    BasePresenter(), AssessmentView {

    /**
     * Collects every request started here so onDestroy can end them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Keeps the latest request on its own, so the next showAssignment can end it before an older
     * reply reaches the callbacks.
     */
    private var request: Disposable? = null

    override fun onDestroy() {
        dispose(disposables)
    }

    override fun showAssignment(assignmentAsset: AssignmentAsset, answerData: AnswerData?, displayItems: DisplayItems?) {
        val attemptId = assignmentAsset.assignmentId
        val activityId = assignmentAsset.activityId
        // Without either id no request is made and only onStart is called, not onFailure.
        if (attemptId == null || activityId == null) {
            callbacks.onStart()
            return
        }
        dispose(disposables, request)
        callbacks.onFailure()
        val sdk = AssessmentSdk.getInstance()
        val glp = assignmentAsset.platformType == ProgramKind.GLP
        // Grading needs both the answer and the cards it was given on. If either is null the
        // answer is dropped and the question is loaded afresh.
        if (answerData != null && displayItems != null) {
            val body = PostBodyRequest().apply {
                type = "submission"
                // a code card's answer is its editors' code (codeInputRequestItem), not answerList inputs
                contentItems = if (answerData.codeInputRequestItem != null) AssessmentFeedbackHelper.buildCodeInputSubmission(answerData)
                    else AssessmentFeedbackHelper.buildSubmissionItems(ArrayList(answerData.answerList.orEmpty()),
                    displayItems, answerData.isSkipPartButtonClicked)
            }
            val submit = if (glp) sdk.acsApiService.submitData(attemptId, activityId, body)
                else sdk.citeAssessmentService.submitData(attemptId, activityId, body)
            // subscribeOn puts the submit and the map, parsing included, on an io thread; only the
            // subscribe callbacks run on the main thread.
            request = submit
                .map { response: JsonElement -> grade(displayItems, QuestionContentHelper.parseQuestionsResponse(response, assignmentAsset.questionContentType)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> callbacks.onItemsReady(items, assignmentAsset) }, { callbacks.onStart() })
            request?.let { disposables.add(it) }
            // Returning here keeps the details fetch below from also running.
            return
        }
        val details = if (glp) {
            sdk.acsApiService.fetchCiteAssessmentDetails(attemptId, activityId)
        } else {
            sdk.citeAssessmentService.fetchCiteAssessmentDetails(attemptId, activityId)
        }
        request = details
            .map { response: JsonElement -> toDisplayItems(response, assignmentAsset.questionContentType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items -> callbacks.onItemsReady(items, assignmentAsset) }, { callbacks.onStart() })
        request?.let { disposables.add(it) }
    }

    /** The CITE status back end declares no request, so there is no status to fetch. */
    override fun fetchCiteAssessmentStatusData(cardId: String?) {
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to get a presenter, typed as its
         * AssessmentView interface.
         */
        @JvmStatic
        fun create(callbacks: AssessmentView.AssessmentViewCallbacks): AssessmentView = QuestionPresenter(callbacks)

        /** Applies the graded state of the submit's answer to each card by its interaction. */
        @JvmStatic
        fun grade(items: DisplayItems, graded: Any?): DisplayItems {
            for (card in items.displayItems.orEmpty()) {
                for (data in card.assessmentDataList.orEmpty()) {
                    // A card is graded once per data entry, so a card with two McqData entries
                    // gets the MCQ response applied twice. Entry types not listed here are left as
                    // they are. MatchingData with assessmentType 24 takes the bin-matching path;
                    // any other MatchingData takes the plain one.
                    when (data) {
                        is McqData -> AssessmentFeedbackHelper.applyMcqResponse(card, graded)
                        is FibFrData -> AssessmentFeedbackHelper.applyFibResponse(card, graded, data)
                        is MatchingData -> if (data.assessmentType == 24) AssessmentFeedbackHelper.applyBinMatchingResponse(card, graded)
                            else AssessmentFeedbackHelper.applyMatchingResponse(card, graded)
                        is TableData -> AssessmentFeedbackHelper.applyTableResponse(card, graded)
                        is CodeInputData -> AssessmentFeedbackHelper.applyCodeInputResponse(card, graded)
                    }
                }
            }
            // The cards are changed in place, and the same instance is returned so the call fits
            // inside map.
            return items
        }

        /** The question's cards from its details, in the PUF or the CITE content model. */
        @JvmStatic
        fun toDisplayItems(response: JsonElement, questionContentType: String?): DisplayItems =
            when (val parsed = QuestionContentHelper.parseQuestionsResponse(response, questionContentType)) {
                is PufAssessmentQuestionsResponse -> QuestionDisplayBuilder.buildItems(parsed)
                is AssessmentQuestionsResponse -> AssessmentDisplayMapper.buildItems(parsed)
                else -> DisplayItems()
            }
    }
}
