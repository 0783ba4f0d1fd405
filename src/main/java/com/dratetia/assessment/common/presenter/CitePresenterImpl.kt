/*
 * Loads assessment summaries and attempt details with RxJava and reports them to a view that
 * implements CitePresenterView. Each load first checks for maintenance downtime and then picks a
 * service by platform type. It runs the request on the io scheduler and delivers either the result
 * or a parsed ServerErrorResponse on the main thread. Summary and details requests keep separate
 * subscriptions, so one can be replaced without touching the other, and onDestroy disposes both.
 */
package com.dratetia.assessment.common.presenter

import android.view.View
import observer.ApiObserver
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest
import assessment.ui2.AddLogger
import assessment.ui2.ProgramKind as AttemptState
import retrofit2.HttpException
import app.di2.AssessmentSdk

/**
 * The view is a plain View, and both load methods do nothing unless it also implements
 * CitePresenterView; after an error, requestLayout is called on it.
 */
class CitePresenterImpl( private val view: View) : BasePresenter(), CitePresenter {
    private var compositeDisposable: io.reactivex.disposables.CompositeDisposable? = null
    private var fetchSubscription: io.reactivex.disposables.Disposable? = null
    private var detailsSubscription: io.reactivex.disposables.Disposable? = null
    private val logTag = CitePresenterImpl::class.java.simpleName

    /**
     * Always returns a non-null ServerErrorResponse. For an HttpException it parses the error body
     * JSON with Gson. When the body is missing or fails to parse, or the error is not HTTP (for
     * example a timeout), it falls back to a default instance.
     */
    private fun parseErrorResponse(exception: Throwable): ServerErrorResponse {
        var error: ServerErrorResponse? = null
        if (exception is HttpException) {
            try{
                val response = exception.response()
                val body = response?.errorBody()?.string()
                error = Gson().fromJson(body,ServerErrorResponse::class.java) }
            catch (e:Exception){
                AddLogger.logError(logTag, e.toString())
            }
        }
        if(error == null){
            error = ServerErrorResponse()
        }
        return error
    }

    override fun loadSummary(urn: String, platformType: AttemptState?,policyUrl:String?){
        if(view is CitePresenter.CitePresenterView) {
            // During maintenance downtime the view goes down the expired-session path and no
            // request is made.
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                view.onSessionExpired()
                return
            }
            // The previous summary subscription goes to the base dispose before fetchSubscription
            // is replaced below.
            dispose(compositeDisposable, fetchSubscription)

            // Only GLP uses acsApiService; any other value, including null, uses
            // citeAssessmentService, each with the same urn and a request wrapping policyUrl.
            val requestSrv = if (platformType == AttemptState.GLP) {
                AssessmentSdk.getInstance().acsApiService.fetchCiteAssessmentSummary(
                    urn,
                    CiteAssessmentRequest(policyUrl)
                )
            } else {
                AssessmentSdk.getInstance().citeAssessmentService.fetchCiteAssessmentSummary(
                    urn,
                    CiteAssessmentRequest(policyUrl)
                )
            }

            // Work runs on the io scheduler and callbacks run on the Android main thread, so the
            // view can be updated directly.
            fetchSubscription = requestSrv.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<AssessmentSummaryResponse>() {
                    override fun onNext(response: AssessmentSummaryResponse) {
                        super.onNext(response)
                        view.onSummaryLoaded(response)
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        val error = parseErrorResponse(exception)
                        view.showError(error)
                        view.requestLayout()
                    }
                })

            fetchSubscription?.let { compositeDisposable?.add(it) }
        }
    }

    override fun onDestroy() {
        dispose(compositeDisposable)
        fetchSubscription?.dispose()
        detailsSubscription?.dispose()
    }

    override fun loadAttemptDetails(attemptId: String, activityId: String, platformType: AttemptState?,
        isTrySimilar: Boolean) {
        if(view is CitePresenter.CitePresenterView) {
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                view.onSessionExpired()
                return
            }
            dispose(compositeDisposable, detailsSubscription)

            // There are four endpoints. GLP with isTrySimilar uses the attempt-details call on
            // acsApiService, and GLP without it uses the plain details call. Other platform types
            // use the same pair on citeAssessmentService.
            val requestSrv = if (platformType == AttemptState.GLP) {
                if(isTrySimilar) {
                    AssessmentSdk.getInstance().acsApiService.fetchCiteAttemptAssessmentDetails(
                        attemptId,
                        activityId
                    )
                } else {
                    AssessmentSdk.getInstance().acsApiService.fetchCiteAssessmentDetails(
                        attemptId,
                        activityId
                    )
                }
            } else {
                if(isTrySimilar) {
                    AssessmentSdk.getInstance().citeAssessmentService.fetchCiteAttemptAssessmentDetails(
                        attemptId,
                        activityId
                    )
                } else {
                    AssessmentSdk.getInstance().citeAssessmentService.fetchCiteAssessmentDetails(
                        attemptId,
                        activityId
                    )
                }
            }

            detailsSubscription = requestSrv.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<JsonElement>() {

                    // The payload is handed on unparsed as JsonElement for the view to interpret.
                    override fun onNext(response: JsonElement) {
                        super.onNext(response)
                        view.onDetailsLoaded(response)
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        val error = parseErrorResponse(exception)
                        view.showError(error)
                        view.requestLayout()
                    }
                })

            detailsSubscription?.let { compositeDisposable?.add(it) }
        }
    }
}
