/*
 * Fetches an assessment summary on a background thread and turns it into a CiteAssessment for the
 * view. launchAssessment subscribes to the summary request, and the observer's callbacks drive the
 * view: loading is shown on start, the built assessment on each response, loading is hidden on
 * completion, and a fixed server-error message is shown on failure. The active subscription is
 * kept both in request and in the composite disposables, and both are handed to the inherited
 * dispose before each new request starts.
 */
package app.assessment

import android.text.TextUtils
import app.di2.AssessmentSdk
import observer.ApiObserver
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.citeassessment.model.Items
import com.dratetia.assessment.citeassessment.model.Settings
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest
import com.dratetia.assessment.common.presenter.BasePresenter
import assessment.ui2.ProgramKind
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class AssessmentPresenter(val view: AssessmentContract.AssessmentView) :
    BasePresenter(), AssessmentContract {

    private var request: Disposable? = null
    private val disposables = CompositeDisposable()

    /**
     * A null response still yields an object with type "practice", a null attempt id, empty item
     * ids and a null play mode. For example, deliveryMode "SUMMATIVE" gives "quiz", while
     * "formative" or a missing setting gives "practice".
     */
    private fun buildAssessment(response: ACSAssessmentSummaryResponse?): CiteAssessment {
        val citeAssessment = CiteAssessment()
        val settings: Settings? = response?.settings
        val deliveryMode: String? = if (response != null && settings != null) {
            settings.deliveryMode
        } else {
            null
        }
        if (!TextUtils.isEmpty(deliveryMode) && deliveryMode.equals("summative", ignoreCase = true)) {
            citeAssessment.tdxQuizType = "quiz"
        } else {
            citeAssessment.tdxQuizType = "practice"
        }
        citeAssessment.attemptId = response?.attemptId
        val assessmentItemList = ArrayList<String>()
        if (response != null) {
            val itemList = response.items
            if (itemList != null) {
                // Items with a null itemId are skipped, so itemIds can be shorter than the
                // response's items but keeps their order.
                for (items: Items in itemList) {
                    val itemId = items.itemId
                    if (itemId != null) {
                        assessmentItemList.add(itemId)
                    }
                }
            }
        }
        citeAssessment.itemIds = assessmentItemList
        citeAssessment.platformType = ProgramKind.GLP
        citeAssessment.currentQuestionNo = 0
        citeAssessment.playMode = response?.settings?.playMode
        return citeAssessment
    }

    override fun launchAssessment(assessmentId: String, policyURL: String) {
        dispose(disposables, request)
        // The request runs on the io scheduler and its callbacks arrive on the Android main
        // thread, so every view call below happens on the UI thread.
        request = AssessmentSdk.getInstance().acsApiService.fetchAssessmentSummary(assessmentId, CiteAssessmentRequest(policyURL))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<ACSAssessmentSummaryResponse>() {
                override fun onNext(response: ACSAssessmentSummaryResponse) {
                    super.onNext(response)
                    view.showAssessment(buildAssessment(response))
                }

                override fun onStart() {
                    super.onStart()
                    view.showLoading()
                }

                override fun onComplete() {
                    super.onComplete()
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The throwable's details are not shown; the view always gets the same
                    // server-error string, read from the SDK's context.
                    val errorMessage = AssessmentSdk.getInstance().context
                        .getString(R.string.message_server_error)
                    view.showError(errorMessage)
                }
            })
        // subscribeWith returns the observer itself, which is added to the composite so it is
        // covered by the next dispose call.
        request?.let { disposables.add(it) }
    }
}
