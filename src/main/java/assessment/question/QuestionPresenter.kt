package assessment.question

import app.assessment.display.AssessmentDisplayMapper
import app.assessment.display.QuestionContentHelper
import app.assessment.display.QuestionDisplayBuilder
import app.di2.AssessmentSdk
import assessment.ui2.ProgramKind
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.common.presenter.BasePresenter
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.revelassessment.model.AssignmentAsset
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads a CITE question of an assignment (its activity in the attempt) and hands its cards to the
 * callbacks: onStart when the request starts, onItemsReady with the cards, onFailure on an error.
 */
class QuestionPresenter private constructor(private val callbacks: AssessmentView.AssessmentViewCallbacks) :
    BasePresenter(), AssessmentView {

    private val disposables = CompositeDisposable()
    private var request: Disposable? = null

    override fun onDestroy() {
        dispose(disposables)
    }

    override fun showAssignment(assignmentAsset: AssignmentAsset, answerData: AnswerData?, displayItems: DisplayItems?) {
        val attemptId = assignmentAsset.assignmentId
        val activityId = assignmentAsset.activityId
        if (attemptId == null || activityId == null) {
            callbacks.onFailure()
            return
        }
        dispose(disposables, request)
        callbacks.onStart()
        val sdk = AssessmentSdk.getInstance()
        val details = if (assignmentAsset.platformType == ProgramKind.GLP) {
            sdk.acsApiService.fetchCiteAssessmentDetails(attemptId, activityId)
        } else {
            sdk.citeAssessmentService.fetchCiteAssessmentDetails(attemptId, activityId)
        }
        request = details
            .map { response: JsonElement -> toDisplayItems(response, assignmentAsset.questionContentType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items -> callbacks.onItemsReady(items, assignmentAsset) }, { callbacks.onFailure() })
        request?.let { disposables.add(it) }
    }

    /** The CITE status back end declares no request, so there is no status to fetch. */
    override fun fetchCiteAssessmentStatusData(cardId: String?) {
    }

    companion object {
        @JvmStatic
        fun create(callbacks: AssessmentView.AssessmentViewCallbacks): AssessmentView = QuestionPresenter(callbacks)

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
