/*
 * Declares the calls a screen makes to load an assessment summary and attempt details, and the
 * callbacks through which results, errors and session expiry come back.
 */
package com.dratetia.assessment.common.presenter

import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import assessment.ui2.ProgramKind as AttemptState

interface CitePresenter {
    fun loadSummary(urn:String,platformType: AttemptState?,policyUrl: String?)
    fun onDestroy()

    fun loadAttemptDetails(attemptId:String, activityId: String, platformType: AttemptState?, isTrySimilar:Boolean)

    /**
     * The implementation invokes these callbacks on the Android main thread.
     */
    interface CitePresenterView {
        fun onSummaryLoaded(response: AssessmentSummaryResponse?)
        fun showError(errorResponse: ServerErrorResponse)
        fun onSessionExpired()

        // Receives the raw details payload as JsonElement, which may be null.
        fun onDetailsLoaded(response: JsonElement?)
    }
}
