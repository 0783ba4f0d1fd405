/*
 * Loads a saved code answer and submits compile or run requests, then reports to the screen
 * through View2. Nothing happens unless the Android View passed in also implements View2. Each
 * request picks the ACS API service for GLP and the default service otherwise, subscribes on the
 * io scheduler and delivers on the main thread. It wraps the request in setLoading(true) and
 * setLoading(false) on both success and error. Fetch and submit subscriptions live in separate
 * fields, so each call passes only its own earlier subscription to dispose.
 */
package app.codeinput2

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.common.presenter.BasePresenter
import com.dratetia.assessment.models.AnswerData
import assessment.ui2.AddLogger
import assessment.ui2.ProgramKind
import app.di2.AssessmentSdk
import app.codeinput2.CodeInputContract.View2
import observer.ApiObserver
import retrofit2.HttpException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
class CodeInputPresenter(private val view: View)
    : BasePresenter(), CodeInputContract {

    private val tag = CodeInputPresenter::class.java.simpleName
    private var answerSubscription: Disposable? = null
    private var submitSubscription: Disposable? = null
    private var disposables: CompositeDisposable? = null

    /**
     * Maps a failure to a non-null ServerErrorResponse. Only an HttpException is read, with its
     * error body parsed by Gson. Other throwables, a body that fails to parse (logged under tag)
     * or a missing body, for which fromJson returns null, all give an empty ServerErrorResponse().
     */
    private fun Throwable.parseError(): ServerErrorResponse {
        var errorResponse: ServerErrorResponse? = null
        if (this is HttpException) {
            try {
                val string = response()?.errorBody()?.string()
                val gson = Gson()
                errorResponse = gson.fromJson(
                    string,
                    ServerErrorResponse::class.java
                )
            } catch (e: Exception) {
                AddLogger.logError(tag, e.toString())
            }
        }
        return errorResponse ?: ServerErrorResponse()
    }

    override fun fetchAnswer(attemptId: String, activityId: String, questionId: String?, platformType: ProgramKind?) {
        if (view is View2) {
            view.setLoading(true)
            // The earlier fetch subscription goes to the base class's dispose before the field is
            // overwritten by the new one.
            dispose(disposables, answerSubscription)
            // GLP uses the ACS service. Null or any other kind uses the default service, with
            // identical arguments.
            answerSubscription = (if (platformType == ProgramKind.GLP) AssessmentSdk.getInstance().getAcsApiService()
                .fetchCodeCompileGetAnswer(attemptId, activityId, questionId)
            else AssessmentSdk.getInstance().getApiService()
                .fetchCodeCompileGetAnswer(attemptId, activityId, questionId))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    ApiObserver<ShowAnswer>() {
                    override fun onNext(response: ShowAnswer) {
                        super.onNext(response)
                        (view as View2).setLoading(false)
                        (view as View2).showAnswer(response)
                    }

                    // Clears loading, maps the failure through parseError, shows it, then asks the
                    // Android View for a new layout pass.
                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                        (view as View2).setLoading(false)
                        val response = exception.parseError()
                        (view as View2).showServerError(response)
                        view.requestLayout()
                    }
                })
            // The subscription joins the composite only when disposables is non-null.
            answerSubscription?.let { disposables?.add(it) }
        }
    }

    override fun submitAnswer(attemptId: String, activityId: String, questionId: String?, platformType: ProgramKind?, answerData: AnswerData?) {
        if (view is View2) {
            view.setLoading(true)
            // With null answerData nothing is disposed or sent, and the loading state set above
            // stays on.
            answerData?.let {
                dispose(disposables, submitSubscription)
                // a non-empty input list goes to the user-input endpoint
                submitSubscription = (when (platformType) {
                    ProgramKind.GLP -> {
                        if (it.codeCompileRequestItem != null)
                            AssessmentSdk.getInstance().getAcsApiService()
                                .submitCodeCompileData(attemptId, activityId, questionId, it.codeCompileRequestItem)
                        else if (it.codeRunRequestItem?.input?.isNotEmpty() == true)
                            AssessmentSdk.getInstance().getAcsApiService()
                                .submitCodeCompileRunDataUserInput(attemptId, activityId, questionId, it.codeRunRequestItem)
                        else
                            AssessmentSdk.getInstance().getAcsApiService()
                                .submitCodeCompileRunData(attemptId, activityId, questionId, it.codeRunRequestItem)
                    }
                    else -> {
                        // Same three-way choice on the default API service.
                        if (it.codeCompileRequestItem != null)
                            AssessmentSdk.getInstance().getApiService()
                                .submitCodeCompileData(attemptId, activityId, questionId, it.codeCompileRequestItem)
                        else if (it.codeRunRequestItem?.input?.isNotEmpty() == true)
                            AssessmentSdk.getInstance().getApiService()
                                .submitCodeCompileRunDataUserInput(attemptId, activityId, questionId, it.codeRunRequestItem)
                        else
                            AssessmentSdk.getInstance().getApiService()
                                .submitCodeCompileRunData(attemptId, activityId, questionId, it.codeRunRequestItem)
                    }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(object :
                        ApiObserver<JsonElement>() {
                        override fun onNext(response: JsonElement) {
                            super.onNext(response)
                            (view as View2).setLoading(false)
                            (view as View2).showSubmitResult(response)
                        }

                        // Unlike fetchAnswer, the error is not parsed, and the view gets
                        // showSubmitError() with no details.
                        override fun onError(exception: Throwable) {
                            super.onError(exception)
                            (view as View2).setLoading(false)
                            (view as View2).showSubmitError()
                        }
                    })
                submitSubscription?.let { disposables?.add(it) }
            }
        }
    }
}
